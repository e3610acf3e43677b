/*
 * Collection of rooms parsed from a JSON array, with lookup by room number, tap hit-testing by
 * nearest room centre, and bulk conversion to ContentValues. Parsing tolerates bad input: if the
 * array itself fails to parse, the previous list stays in place, and a room that fails to parse is
 * dropped.
 */
package com.fenvedor.android.locationservice.model;

import android.content.ContentValues;
import android.util.Log;

import com.fenvedor.android.locationservice.util.SheridanUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class RoomList extends BaseModel {

	private ArrayList<Room> mCollections = new ArrayList<Room>();
	/**
	 * Hit radius around each room's floorX/floorY, in the same units as the tap coordinates.
	 */
	private final int RADIUS = 50;

	public RoomList() {
		mCollections = new ArrayList<Room>();// default
	}

	/**
	 * Failures inside parseRoomList are caught there, so a null or unparseable string leaves an
	 * empty list.
	 */
	public RoomList(String roomJsonString) {
		if (roomJsonString == null) {
			mCollections = new ArrayList<Room>();// default
		}
		parseRoomList(roomJsonString);
	}

	public RoomList(ArrayList<Room> list) {
		mCollections = list;
	}

	public ArrayList<Room> getRoomList() {
		return mCollections;
	}

	public void setRoomList(ArrayList<Room> roomList) {
		mCollections = roomList;
	}

	/**
	 * The list is replaced only once the outer array parses. Every field is required and must have
	 * the expected type, or that room is skipped.
	 */
	public void parseRoomList(final String httpResponse) {
		try {

			Log.d("Sheridan", "### parseRoomList httpresponse="+httpResponse);
			JSONArray roomsarray = new JSONArray(httpResponse);
			Log.d("Sheridan", "### parseRoomList array created");
			Log.d("Sheridan", "### parseRoomList roomsarray="+roomsarray);
	        mCollections = new ArrayList<Room>();
	        for (int roomscount=0;roomscount<roomsarray.length();roomscount++) {
	        	// A room that fails to parse is left out; the rooms after it are still read.
	        	try {
		        	JSONObject roomJson = roomsarray.getJSONObject(roomscount);
		        	Room r = new Room();
					r.setId(roomJson.getLong("id"));
					// JSON null comes back from getString as the text "null", so it is mapped to
					// Java null; only description gets this mapping.
					String description = roomJson.getString("description");
					if (description.equals("null"))
						description = null;
					r.setDescription(description);
					r.setComments(roomJson.getString("comments"));
					r.setRoomId(roomJson.getInt("roomId"));
					r.setCampusCode(roomJson.getString("campusCode"));
					r.setBuildingCode(roomJson.getString("buildingCode"));
					r.setFloorCode(roomJson.getString("floorCode"));
					r.setRoomNumber(roomJson.getString("roomNumber"));
					r.setRoomTypeCode(roomJson.getString("roomTypeCode"));
					// Read as a string and then parsed, so both plain numbers and quoted values
					// such as "12.5" are accepted.
					r.setFloorX(Float.parseFloat(roomJson.getString("floorX")));
					r.setFloorY(Float.parseFloat(roomJson.getString("floorY")));
					r.setRoomActiveString(roomJson.getString("roomActiveString"));
					r.setRoomActive(roomJson.getBoolean("roomActive"));
					r.setPhotos(roomJson.getString("photos"));
					mCollections.add(r);
	        	} catch (Exception x) {
	        		Log.d("Sheridan", "### parseRoomList room x="+x);
	        	}
	        }
		} 
		catch (Exception x) {
			Log.d("Sheridan", "### parseRoomList x="+x);
		}
	}

	/**
	 * Among rooms whose centre is within RADIUS of (x, y) according to isInCircle, returns the one
	 * with the smallest getDistance. Because the comparison is strict, the earlier room wins a
	 * tie, and null means no room is in range. If centres 10 and 30 units away both qualify, the
	 * 10-unit room is returned.
	 */
	public Room getClickedRoom(float x, float y) {
		Room closestRoom = null;
		double closestDistance = Double.MAX_VALUE, currentDistance = Double.MIN_VALUE;

		// traverse through all
		for (int i = 0; i < mCollections.size(); i++) {

			// retrieve the current room icon
			final Room currentRoom = mCollections.get(i);

			// center coordinates
			final float centerX = currentRoom.floorX;
			final float centerY = currentRoom.floorY;

			// is the current room within its circular scope?
			boolean isClicked = SheridanUtil.isInCircle(centerX, centerY, RADIUS, x, y);
			if (isClicked) {
				// Calculate its distance
				currentDistance = SheridanUtil.getDistance(centerX, centerY, x, y);
				if (currentDistance < closestDistance) {
					closestRoom = currentRoom;
					closestDistance = currentDistance;
				}
			}
		}
		return closestRoom;
	}

	/**
	 * Returns the first room whose roomNumber equals roomNum, or null; every room in the list must
	 * have a non-null roomNumber.
	 */
	public Room getRoom(String roomNum) {
		Room matchingRoom = null;
		for (Room r : mCollections) {
			if (r.roomNumber.equals(roomNum)) {
				Log.d("Sheridan", "### FOUND MATCHING ROOM room#="+roomNum + " photos="+r.getPhotos());
				matchingRoom = r;
				break;
			}
		}
		if (matchingRoom == null) {
			Log.d("Sheridan", "### ROOM NOT FOUND MATCHING ROOM room#="+roomNum);
		}
		return matchingRoom;
	}
	
	/**
	 * Builds one ContentValues per room in list order through Room.toContentValues. It returns
	 * null when the collection is null and an empty array when it is empty.
	 */
	public ContentValues[] getCollectionContentValues() {
		if (mCollections == null)
			return null;
		
		int i=0;
		ContentValues[] roomCVList = new ContentValues[mCollections.size()];
		for (Room r : mCollections) {
			roomCVList[i++] = r.toContentValues();
		}
		return roomCVList;

	}
	
	
}
