/*
 * Marker for one Room: its hit box sits at the room's floorX/floorY, its label is built from room
 * number, description and type, and equality is by roomId. Both click handlers are empty and
 * isContentExists always returns false, so behaviour here comes only from hit-testing and the
 * label.
 */
package com.fenvedor.android.locationservice.model;

import android.app.Activity;
import android.graphics.Bitmap;

public class RoomClickableIcon extends ClickableIcon implements PhotoClickableIconInterface {

	private Room room;

	public Room getRoom() { return room; }
	/**
	 * These getters read room's fields directly, so room must be non-null.
	 */
	public String getRoomNumber() { return room.roomNumber; }
	public int getRoomId() { return room.roomId; }
	public String getCampusCode() { return room.campusCode;	}

	@Override
	public String getPhotos() {
		return room.photos;
	}

	public RoomClickableIcon(Activity activity, Bitmap roomMarkerIcon, Room r) {

		super();
		// icon is assigned before setClickableIcon because the IconBox is built from it.
		icon = roomMarkerIcon;
		room = r;
		this.activity = activity;
		// The bubble starts visible, unlike the base class default of false.
		isBubbleVisible = true;

		//setClickable box for the room icon
		super.setClickableIcon(room.floorX, room.floorY);

	}

	@Override
	public String getLabelText() {
		StringBuilder label = new StringBuilder();
		if (room.roomNumber != null) {
			label.append(room.roomNumber.trim()).append("\n");
		}
		if (room.description != null) {
			label.append(room.description.trim()).append("\n");
		}
		if (room.roomTypeCode != null) {
			label.append(room.roomTypeCode.trim());
		}
		return label.toString();
	}

	@Override
	public void handleIconClick() {}

	@Override
	public boolean isEqual(ClickableIcon otherIcon) {
		if (otherIcon == null) { return false; }
		// isAssignableFrom also accepts subclasses of RoomClickableIcon.
		if (RoomClickableIcon.class.isAssignableFrom(otherIcon.getClass())) {
			Room r = ((RoomClickableIcon) otherIcon).room;
			return room.isEqual(r);
		} else { return false; }
	}

	@Override
	public void handleBubbleClick() {}

	@Override
	public ClickableIcon clone() {
		// The new object shares the activity, bitmap and Room. Bubble visibility is reset to
		// visible, and the picture and turn-by-turn bounds start null again.
		RoomClickableIcon newIcon = new RoomClickableIcon(activity, icon, getRoom());
		return newIcon;
	}

	@Override
	public boolean isContentExists() {
		return false;
	}
}
