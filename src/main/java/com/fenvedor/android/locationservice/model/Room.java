/*
 * Room record read from a JSON feed by RoomList, written to a content provider through
 * toContentValues, and passed between components as a Parcelable. isEqual compares only roomId, so
 * two objects with the same roomId but different other fields count as equal. writeToParcel and
 * Room(Parcel) share one field order that must be kept in step.
 */
package com.fenvedor.android.locationservice.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fenvedor.android.helper.Globals;

/**
 * A room object which contains room details.
 */
public class Room extends BaseModel implements Parcelable {

	/**
	 * Row id copied into ContentValues and parcels; isEqual ignores it.
	 */
	long id;
	String description;
	String comments;
	int roomId;
	String campusCode;
	String buildingCode;
	String floorCode;
	String roomNumber;
	String roomTypeCode;
	/**
	 * Room position in floor-map coordinates. RoomList uses it as the centre for tap hit-testing,
	 * and RoomClickableIcon places its hit box there.
	 */
	float floorX;
	float floorY;
	/**
	 * Copied from the feed separately from roomActive; nothing here keeps the two consistent.
	 */
	String roomActiveString;
	/**
	 * Raw string from the feed; RoomClickableIcon.getPhotos returns it unchanged.
	 */
	String photos;

	boolean roomActive;
	
	/**
	 * otherRoom must be non-null, because its roomId is read directly.
	 */
	public boolean isEqual(Room otherRoom) {
		return this.roomId == otherRoom.roomId;
	}

	/**
	 * Keys are the field names plus "expires", which comes from getExpiration with
	 * Globals.CONTENT_PROVIDER_EXPIRY. Floats and the boolean go in as their boxed types.
	 */
	public ContentValues toContentValues() {
		ContentValues roomCV = new ContentValues();

		roomCV.put("id", id);
		roomCV.put("description", description);
		roomCV.put("comments", comments);
		roomCV.put("roomId", roomId);
		roomCV.put("campusCode", campusCode);
		roomCV.put("buildingCode", buildingCode);
		roomCV.put("floorCode", floorCode);
		roomCV.put("roomNumber", roomNumber);
		roomCV.put("roomTypeCode", roomTypeCode);
		roomCV.put("floorX", floorX);
		roomCV.put("floorY", floorY);
		roomCV.put("roomActiveString", roomActiveString);
		roomCV.put("photos", photos);
		roomCV.put("roomActive", roomActive);
		roomCV.put("expires", getExpiration(Globals.CONTENT_PROVIDER_EXPIRY));
		return roomCV;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes roomActive as a single byte, 1 or 0; the order of writes must match the reads in
	 * Room(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(description);
		dest.writeString(comments);
		dest.writeInt(roomId);
		dest.writeString(campusCode);
		dest.writeString(buildingCode);
		dest.writeString(floorCode);
		dest.writeString(roomNumber);
		dest.writeString(roomTypeCode);
		dest.writeFloat(floorX);
		dest.writeFloat(floorY);
		dest.writeString(roomActiveString);
		dest.writeString(photos);
		dest.writeByte((byte) (roomActive ? 1 : 0));
	}

	public Room(Parcel in) {
		id = in.readLong();
		description = in.readString();
		comments = in.readString();
		roomId = in.readInt();
		campusCode = in.readString();
		buildingCode = in.readString();
		floorCode = in.readString();
		roomNumber = in.readString();
		roomTypeCode = in.readString();
		floorX = in.readFloat();
		floorY = in.readFloat();
		roomActiveString = in.readString();
		photos = in.readString();

		// Any byte other than 1 reads back as false.
		roomActive = (in.readByte() == 1);
	}

	/**
	 * RoomList.parseRoomList creates rooms through this constructor, then fills them
	 * with setters.
	 */
	public Room() {
	}

	//Getters
	public String getRoomNumber() { return roomNumber; }
	public String getBuildingCode() { return buildingCode; }
	public String getRoomTypeCode() { return roomTypeCode; }
	public float getFloorX() { return floorX; }
	public void setFloorX(float floorX) { this.floorX = floorX; }
	public float getFloorY() { return floorY; }
	public String getPhotos() { return photos; }
	public void setPhotos(String photos) {
		Log.d("Sheridan", "### SETTING PHOTOS photos="+photos+" ###");
		this.photos = photos;
	}
	public void setFloorY(float floorY) { this.floorY = floorY; }
	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getComments() { return comments; }
	public void setComments(String comments) { this.comments = comments; }
	public int getRoomId() { return roomId; }
	public void setRoomId(int roomId) { this.roomId = roomId; }
	public String getCampusCode() { return campusCode; }
	public void setCampusCode(String campusCode) { this.campusCode = campusCode; }
	public String getFloorCode() { return floorCode; }
	public void setFloorCode(String floorCode) { this.floorCode = floorCode; }
	public String getRoomActiveString() { return roomActiveString; }
	public void setRoomActiveString(String roomActiveString) { this.roomActiveString = roomActiveString; }
	public boolean isRoomActive() { return roomActive; }
	public void setRoomActive(boolean roomActive) { this.roomActive = roomActive; }
	public void setBuildingCode(String buildingCode) { this.buildingCode = buildingCode; }
	public void setRoomNumber(String roomNumber) { this.roomNumber = roomNumber; }
	public void setRoomTypeCode(String roomTypeCode) { this.roomTypeCode = roomTypeCode; }


	/**
	 * Required by the Parcelable contract to rebuild single Room objects and Room arrays from a
	 * parcel.
	 */
	public static final Parcelable.Creator<Room> CREATOR = new Parcelable.Creator<Room>() {
		@Override
		public Room createFromParcel(Parcel in) {
			return new Room(in);
		}

		@Override
		public Room[] newArray(int size) {
			return new Room[size];
		}
	};

}
