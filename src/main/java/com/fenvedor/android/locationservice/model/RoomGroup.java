package com.fenvedor.android.locationservice.model;

import java.util.ArrayList;

/**
 * A group of search results: the building's name and its rooms. Groups are equal by name.
 */
public class RoomGroup {

	private String groupName;
	private ArrayList<Room> rooms = new ArrayList<Room>();

	public RoomGroup(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public ArrayList<Room> getRooms() {
		return rooms;
	}

	public void setRooms(ArrayList<Room> rooms) {
		this.rooms = rooms;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RoomGroup && groupName.equals(((RoomGroup) other).groupName);
	}

	@Override
	public int hashCode() {
		return groupName.hashCode();
	}
}
