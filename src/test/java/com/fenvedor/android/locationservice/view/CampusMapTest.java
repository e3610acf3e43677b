/*
 * Tests the campus map screen for TRA. Tapping near a building drops a pin whose bubble, when
 * tapped, opens that building's default floor, and tapping far from the buildings drops no pin.
 * The search icon opens room search, and a chosen room comes back as a pin whose bubble opens that
 * room's floor. After a configuration change the buildings are shown again. MapTaps opens the
 * screen and turns map coordinates into taps, and ReflectionHelpers reads private fields such as
 * the building list and a pin's bubble bounds.
 */
package com.fenvedor.android.locationservice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.fenvedor.android.R;
import com.fenvedor.android.TestSupport;
import com.fenvedor.android.locationservice.CampusLayoutActivity;
import com.fenvedor.android.locationservice.FloorLayoutActivity;
import com.fenvedor.android.locationservice.SearchResultActivity;
import com.fenvedor.android.locationservice.model.Building;
import com.fenvedor.android.locationservice.model.BuildingClickableIcon;
import com.fenvedor.android.locationservice.model.BuildingList;
import com.fenvedor.android.locationservice.model.ClickableIcon;
import com.fenvedor.android.locationservice.model.Room;
import com.fenvedor.android.locationservice.util.SharedPrefStore;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** A campus's buildings on its map, the browse pin and bubble, search. */
@RunWith(RobolectricTestRunner.class)
public class CampusMapTest {

	private ActivityController<CampusLayoutActivity> controller;
	private CampusLayoutActivity screen;
	private CampusView campusView;

	@Before
	public void openCampus() throws Exception {
		TestSupport.freshApp();
		// The controller is kept so a test can drive a configuration change on it.
		controller = MapTaps.openTrafalgar();
		screen = controller.get();
		campusView = screen.findViewById(R.id.campus_map);
	}

	private Building building(String code) {
		// buildingList is private and read by name through reflection, so renaming that field
		// breaks these tests.
		BuildingList buildings = ReflectionHelpers.getField(campusView, "buildingList");
		return buildings.getBuilding(code);
	}

	private void tapMap(float x, float y) throws Exception {
		MapTaps.tap(campusView, x, y);
	}

	private ArrayList<ClickableIcon> pins() {
		return MapTaps.pins(campusView.pinController);
	}

	private BuildingClickableIcon onlyPin() {
		// Asserts there is exactly one pin before casting it.
		assertEquals(1, pins().size());
		return (BuildingClickableIcon) pins().get(0);
	}

	@Test
	public void buildingTapShowsItsBubbleWhichOpensTheDefaultFloor() throws Exception {
		assertEquals("TRA", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals(2, BuildingList.class.cast(ReflectionHelpers.getField(campusView, "buildingList")).getAllBuildings().size());

		Building athletics = building("A");
		// The tap is 10 right of and 10 above A's position, about 14.1 units away and inside the
		// hit radius.
		tapMap(athletics.campusX + 10, athletics.campusY - 10);
		BuildingClickableIcon pin = onlyPin();
		assertEquals("Athletics", pin.getLabelText());
		assertTrue(pin.isBubbleVisible());

		IconBox bubble = ReflectionHelpers.getField(pin, "bubbleBounds");
		// Taps the bubble's horizontal middle, 5 units below its top edge, which is inside its
		// bounds.
		tapMap(bubble.getxCoordinate() + bubble.getWidth() / 2f, bubble.getyCoordinate() + 5);
		Intent floor = shadowOf(screen).getNextStartedActivity();
		assertEquals(FloorLayoutActivity.class.getName(), floor.getComponent().getClassName());
		// The bubble opens floor "1" of building A and passes the building's name and its campus.
		assertEquals("1", floor.getStringExtra("floorCode"));
		assertEquals("A", floor.getStringExtra("buildingCode"));
		assertEquals("Athletics", floor.getStringExtra("buildingName"));
		assertEquals("TRA", floor.getStringExtra("campusCode"));
	}

	@Test
	public void tapAwayFromBuildingsSetsNoPin() throws Exception {
		// A tap 200 units off in each direction is about 283 units from A, far outside the hit
		// radius.
		tapMap(building("A").campusX + 200, building("A").campusY + 200);
		assertTrue(pins().isEmpty());
	}

	@Test
	public void searchOpensTheSearchScreenAndItsChoiceIsPinned() throws Exception {
		screen.findViewById(R.id.search_icon).performClick();
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("TRA", search.getStringExtra("campusCode"));

		Room chosen = new Room();
		chosen.setBuildingCode("B");
		chosen.setFloorCode("1");
		chosen.setRoomNumber("B101");
		chosen.setDescription("Lecture Hall");
		// The room choice comes back through shared preferences: the room is stored first, then
		// the result arrives with no intent data.
		SharedPrefStore.getInstance(screen).storeClickedRoom(chosen);
		shadowOf(screen).receiveResult(search, Activity.RESULT_OK, null);
		// Drawing the view places the pin created from the result.
		TestSupport.draw(campusView);

		ClickableIcon pin = onlyPin();
		assertEquals("B", ((BuildingClickableIcon) pin).getBuildingCode());
		// The label stacks the room number, the description and "Floor " plus the floor code on
		// separate lines.
		assertEquals("B101\nLecture Hall\nFloor 1", pin.getLabelText());
		IconBox bubble = ReflectionHelpers.getField(pin, "bubbleBounds");
		tapMap(bubble.getxCoordinate() + bubble.getWidth() / 2f, bubble.getyCoordinate() + 5);
		Intent floor = shadowOf(screen).getNextStartedActivity();
		// The bubble of a room pin also passes that room's number, and exactly one screen is
		// started.
		assertEquals("B101", floor.getStringExtra("roomCode"));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aConfigurationChangeShowsTheBuildingsAgain() throws Exception {
		Configuration landscape = new Configuration(screen.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The retained loader hands its cursor to the new screen, which the host then shows.
		controller.configurationChange(landscape).visible();
		// The GPS icon becoming visible is taken as the sign that the new screen has shown its
		// buildings, and the new screen then holds both of them.
		TestSupport.waitFor(() -> controller.get().findViewById(R.id.gps_icon).getVisibility() == View.VISIBLE);
		assertEquals(2, controller.get().buildings.size());
	}
}
