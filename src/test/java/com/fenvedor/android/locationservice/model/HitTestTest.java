/*
 * Checks tap hit testing on the map models: BuildingList and RoomList return the entry nearest a
 * tap, or null when none lies close enough. The entries are built directly through fields and
 * setters with plain coordinates.
 */
package com.fenvedor.android.locationservice.model;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules map taps rest on: the nearest building or room within 50 units of the tap. */
@RunWith(RobolectricTestRunner.class)
public class HitTestTest {

	private static Building building(String code, float x, float y) {
		Building building = new Building();
		building.buildingCode = code;
		building.campusX = x;
		building.campusY = y;
		return building;
	}

	private static Room room(String number, float x, float y) {
		Room room = new Room();
		room.setRoomNumber(number);
		room.setFloorX(x);
		room.setFloorY(y);
		return room;
	}

	@Test
	public void theNearestBuildingWithinTheRadiusIsHit() {
		Building near = building("A", 100, 100);
		Building nearer = building("B", 140, 100);
		BuildingList buildings = new BuildingList(new ArrayList<Building>(Arrays.asList(near, nearer)));
		// The tap at 125 is 25 from A and 15 from B, so B wins. The tap at 60 is 40 from A and
		// inside the radius. The tap at 50 is exactly 50 from A and gives null, so a distance
		// equal to the radius is not a hit.
		assertSame(nearer, buildings.getClickedBuilding(125, 100));
		assertSame(near, buildings.getClickedBuilding(60, 100));
		assertNull(buildings.getClickedBuilding(50, 100));
	}

	@Test
	public void theNearestRoomWithinTheRadiusIsHit() {
		Room first = room("A101", 100, 100);
		Room second = room("A102", 100, 130);
		RoomList rooms = new RoomList(new ArrayList<Room>(Arrays.asList(first, second)));
		// (100,120) is 20 from A101 and 10 from A102, and (100,114) is 14 and 16. (160,100) is 60
		// from A101 and about 67 from A102, both outside the radius.
		assertSame(second, rooms.getClickedRoom(100, 120));
		assertSame(first, rooms.getClickedRoom(100, 114));
		assertNull(rooms.getClickedRoom(160, 100));
		assertSame(second, rooms.getRoom("A102"));
	}
}
