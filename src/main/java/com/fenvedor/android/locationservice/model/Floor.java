/*
 * Floor record passed between Android components as a Parcelable and filled by Gson through
 * FloorList. Floor(Parcel) must read the fields in exactly the order writeToParcel writes them, or
 * every later value is shifted.
 */
package com.fenvedor.android.locationservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A floor object which contains definitions about each floor
 * that needs to be rendered. This is not part of the BaseModel.
 */
public class Floor implements Parcelable {

	private long id;
	private String campusCode;
	/**
	 * Sort key for FloorList's comparator; lower values come first.
	 */
	private int displayOrder;
	private int floorId;
	/**
	 * The key FloorList.getFloor matches on, and the text placed after "Floor " in its labels.
	 */
	private String floorCode;
	private String buildingCode;
	private String floorMapName;
	private String floorMapUrl;
	/**
	 * Travels through the parcel as an int, 1 for true and 0 for false.
	 */
	private boolean defaultFloor;

	//Getters
	public long getId() { return id; }
	public boolean isDefaultFloor() { return defaultFloor; }
	public String getCampusCode() { return campusCode; }
	public String getFloorMapName() { return floorMapName; }
	public int getFloorId() { return floorId; }
	public int getDisplayOrder() { return displayOrder; }
	public String getFloorCode() {return floorCode;	}
	public String getBuildingCode() { return buildingCode; }
	public String getFloorMapUrl() { return floorMapUrl; }
	
	//Setters
	public void setId(long id) { this.id = id; }
	public void setCampusCode(String campusCode) { this.campusCode = campusCode; }
	public void setDisplayOrder(int displayOrder) { this.displayOrder = displayOrder; }
	public void setFloorCode(String floorCode) { this.floorCode = floorCode; }
	public void setFloorId(int floorId) { this.floorId = floorId; }
	public void setDefaultFloor(boolean defaultFloor) { this.defaultFloor = defaultFloor; }
	public void setBuildingCode(String buildingCode) { this.buildingCode = buildingCode; }
	public void setFloorMapName(String floorMapName) { this.floorMapName = floorMapName; }
	public void setFloorMapUrl(String floorMapUrl) { this.floorMapUrl = floorMapUrl; }
	
	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {return 0;}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order is the parcel layout; a new field needs a write appended here and a
		// matching read appended in Floor(Parcel).
		dest.writeLong(id);
		dest.writeString(campusCode);
		dest.writeInt(displayOrder);
		dest.writeInt(floorId);
		dest.writeString(floorCode);
		dest.writeString(buildingCode);
		dest.writeString(floorMapName);
		dest.writeString(floorMapUrl);
		dest.writeInt(defaultFloor?1:0);
	}
	
	public Floor(Parcel in) {
		
		id = in.readLong();
		campusCode = in.readString();
		displayOrder = in.readInt();
		floorId = in.readInt();
		floorCode = in.readString();
		buildingCode = in.readString();
		floorMapName = in.readString();
		floorMapUrl = in.readString();
		
		// Any value other than 1 reads back as false.
		defaultFloor = in.readInt()==1;
	}

	/**
	 * Gson in FloorList.parseFloorList builds instances through this constructor before it fills
	 * the fields.
	 */
	public Floor() {
	}

	/**
	 * Required by the Parcelable contract; the platform calls it to rebuild single Floor objects
	 * and Floor arrays from a parcel.
	 */
	public static final Parcelable.Creator<Floor> CREATOR
	= new Parcelable.Creator<Floor>() {
		@Override
		public Floor createFromParcel(Parcel in) {
			return new Floor(in);
		}
	
		@Override
		public Floor[] newArray(int size) {
			return new Floor[size];
		}
	};

}
