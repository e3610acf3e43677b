/*
 * Map icon for one building, placed at the building's campus coordinates. Its bubble label and
 * click target depend on whether setRoom attached a searched room. Clicking the icon toggles the
 * bubble. Clicking the bubble opens FloorLayoutActivity for the searched floor, or for the
 * building's default floor when no floor code is set. Both launches need the building to have at
 * least one floor.
 */
package com.fenvedor.android.locationservice.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.FloorLayoutActivity;
import com.fenvedor.android.locationservice.util.SheridanUtil;

public class BuildingClickableIcon extends ClickableIcon {

	private Building building;
	private String searchedRoomCode, searchedFloorCode;
	private String searchedRoomDescription;
	

	public Building getBuilding() { return this.building; }
	
	public BuildingClickableIcon(Activity act, Bitmap icon, Building building) {
		this.icon = icon;
		this.building = building;
		this.activity = act;
		// New icons start with the bubble shown, so the first handleIconClick hides it.
		this.isBubbleVisible = true;
		super.setClickableIcon(building.campusX, building.campusY);
	}

	public String getRoomCode() {
		return this.searchedRoomCode;
	}
	
	public String getRoomDescription() {
		return searchedRoomDescription;
	}

	public String getFloorCode() {
		return this.searchedFloorCode;
	}
	
	public String getBuildingCode() {
		return this.building.buildingCode;
	}

	/**
	 * Any one of the three room fields is enough to switch the label and the bubble target to room
	 * mode.
	 */
	public boolean representsRoom() {
		return searchedRoomCode != null || searchedFloorCode != null || searchedRoomDescription != null;
	}

	public void setRoom(String searchedRoomCode, String searchedFloorCode, String searchedRoomDescription) {
		this.searchedRoomCode = searchedRoomCode;
		this.searchedFloorCode = searchedFloorCode;
		this.searchedRoomDescription = searchedRoomDescription;
	}
	
	@Override
	public String getLabelText() {
		String labelText = "";
		if (representsRoom())
			labelText = createRoomString();
		else
			labelText = createBuildingString();
		return labelText;
	} 
	
	private String createBuildingString() {
		String text = this.building.buildingName  == null ?
				breakApartString( this.building.buildingCode) :
				breakApartString( this.building.buildingName);
		return text;
	}
	
	/**
	 * For text over 50 characters this deletes, rather than inserts, a character: the last space
	 * at or before index 50 is removed, joining the words on either side. For example, a
	 * 60-character name with spaces at 10 and 44 loses the space at 44. A space only at index 0,
	 * or no space in range, leaves the text unchanged.
	 */
	private String breakApartString(String text) {
		if (text.length() > 50) {
			int spaceIndex = text.lastIndexOf(" ", 50);
			if (spaceIndex > 0) {
				text = text.substring(0,spaceIndex) + text.substring(spaceIndex + 1);
			}
		}
		return text;
	}

	/**
	 * Lines are joined with newlines. For example, code B201, description Lab and floor 2 give
	 * B201, Lab and Floor 2 on three lines. With no room code the text starts with a newline.
	 */
	private String createRoomString() {
		StringBuilder sb = new StringBuilder();
		if (searchedRoomCode != null) {
			sb.append(searchedRoomCode);
		}
		if (searchedRoomDescription != null) {
			sb.append("\n");
			sb.append(searchedRoomDescription);
		}
		if (searchedFloorCode != null) {
			sb.append("\nFloor ");
			sb.append(searchedFloorCode);
		}
		return sb.toString();
	}

	@Override
	public void handleIconClick() {
		this.isBubbleVisible = !this.isBubbleVisible;
	}


	/**
	 * Opens the first floor marked default. Nothing opens if no floor is marked or the building
	 * has no floors.
	 */
	private void launchDefaultFloor() {
		if (!isContentExists()) return;
		for (Floor floorInfo : building.floors) {
			if (floorInfo.isDefaultFloor()) {
					launchCorrespondingFloorPlanView(floorInfo.getFloorCode());
					break;
			}
		}
	}

	private void launchSelectedFloor() {
		launchCorrespondingFloorPlanView(searchedFloorCode);
	}

	private void launchCorrespondingFloorPlanView(String floorCode) {
		if (isContentExists()) {
			Intent floorIntent = new Intent(activity,FloorLayoutActivity.class);
			floorIntent.putExtra("floorCode", floorCode);
			floorIntent.putExtra("campusCode", building.campusCode);
			floorIntent.putExtra("buildingCode", building.buildingCode);
			floorIntent.putExtra("buildingName", building.buildingName);

			// The room code extra is added only when it is non-null and non-empty.
			if (!SheridanUtil.isNullorEmpty(searchedRoomCode))
				floorIntent.putExtra("roomCode",searchedRoomCode);

			// Started for a result with request code Globals.START_FLOOR_LAYOUT_ACTIVITY, so the
			// result returns to this activity's onActivityResult.
			activity.startActivityForResult(floorIntent, Globals.START_FLOOR_LAYOUT_ACTIVITY);
		}
	}

	@Override
	public boolean isEqual(ClickableIcon otherIcon) {
		// Only another BuildingClickableIcon can match, and then only by building code.
		if (otherIcon == null || !(otherIcon instanceof BuildingClickableIcon))
			return false;
		
		return building.isEqual(((BuildingClickableIcon)otherIcon).building);
		
	}


	@Override
	public void handleBubbleClick() {
		// A null or empty floor code falls back to the default floor; otherwise the searched floor
		// code is passed as given.
		if (SheridanUtil.isNullorEmpty(searchedFloorCode))
			launchDefaultFloor();
		else
			launchSelectedFloor();
	}

    @Override
    public ClickableIcon clone() {
        // The copy shares the same Building, activity and bitmap, and the constructor gives it a
        // visible bubble.
        BuildingClickableIcon newIcon = new BuildingClickableIcon(this.activity, this.icon, this.getBuilding());
        //selected building inherits selected room-code, floor-code from itself
        newIcon.setRoom(this.getRoomCode(), this.getFloorCode(), this.getRoomDescription());
        return newIcon;
    }



	@Override
	public boolean isContentExists() {
		if (building.floors == null || building.floors.size() <= 0) return false;
		else return true;
	}
}
