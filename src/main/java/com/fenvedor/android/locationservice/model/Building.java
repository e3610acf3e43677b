/*
 * Holds one building's campus coordinates and floors, and moves that data between forms: a Parcel,
 * through writeToParcel and the Parcel constructor that CREATOR calls; storage rows, through
 * toBuildingContentValues, which builds one building row plus one row per floor; and plain objects
 * filled through the public fields. Equality is by buildingCode alone. The id field goes only into
 * storage rows, never into the Parcel.
 */
package com.fenvedor.android.locationservice.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.service.BuildingContentValues;

import java.util.ArrayList;
import java.util.Arrays;

public class Building extends BaseModel implements Parcelable{
	
	public Long id;
	public String campusCode;
	public String buildingName;
	public String buildingCode;
	public int buildingId;
	public float campusX;
	public float campusY;
	/**
	 * Must be non-null before writeToParcel or toBuildingContentValues, since both call
	 * floors.size().
	 */
	public ArrayList<Floor> floors;
	
	
	public boolean isEqual(Building otherBuilding) {
		if (otherBuilding == null)
			return false;
		
		// Compares codes only, so two buildings with different names but the same buildingCode are
		// equal; the other building's code must be non-null.
		return otherBuilding.buildingCode.equals(buildingCode);
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match the Parcel constructor exactly, because a Parcel carries no
	 * field names.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(campusCode);
		dest.writeString(buildingName);
		dest.writeInt(buildingId);
		dest.writeString(buildingCode);
		dest.writeFloat(campusX);
		dest.writeFloat(campusY);
		// The list is copied into a Floor array because writeParcelableArray takes an array.
		Floor[] floorInfo = new Floor[floors.size()];
		floors.toArray(floorInfo);
		dest.writeParcelableArray(floorInfo, 0);
	}

	public static final Parcelable.Creator<Building> CREATOR
	        = new Parcelable.Creator<Building>() {
	    public Building createFromParcel(Parcel in) {
	        return new Building(in);
	    }

	    public Building[] newArray(int size) {
	        return new Building[size];
	    }
	};


	
	public Building(Parcel in) {
		this.campusCode = in.readString();
		this.buildingName = in.readString();
		this.buildingId = in.readInt();
		this.buildingCode = in.readString();
		this.campusX = in.readFloat();
		this.campusY = in.readFloat();
		// Reads the floor array back with this class's loader; convertParcelableToFloorList then
		// casts each element to Floor.
		ArrayList<Parcelable> parcelableList =
				new ArrayList<Parcelable>(Arrays.asList(in.readParcelableArray(Building.class.getClassLoader())));
		this.floors = convertParcelableToFloorList(parcelableList);
	}

	public Building() {
		
	}
	
	public String getBuildingName() {
		return this.buildingName;
	}

	public String getBuildingCode() {
		return this.buildingCode;
	}
	
	private ArrayList<Floor> convertParcelableToFloorList(ArrayList<Parcelable> parcelableList) {
		ArrayList<Floor> floorList = new ArrayList<Floor>();
		for (int i = 0; i < parcelableList.size(); i++) {
			floorList.add((Floor) parcelableList.get(i));
		}
		return floorList;
	}
	
	public BuildingContentValues toBuildingContentValues() {
		final ContentValues values = new ContentValues();
		
		values.put("id", id);
		values.put("campusCode", campusCode);
		values.put("buildingCode", buildingCode);
		values.put("buildingId", buildingId);
		values.put("buildingName", buildingName);
		values.put("campusX", campusX);
		values.put("campusY", campusY);
		// The row carries an expiry that the inherited getExpiration computes from
		// Globals.CONTENT_PROVIDER_EXPIRY.
		values.put("expires", getExpiration(Globals.CONTENT_PROVIDER_EXPIRY));

		return createFloorContentValues(values);
	}

	private BuildingContentValues createFloorContentValues(final ContentValues values) {
		// Sized to the floor count, with each floor row stored at its list index, so three floors
		// fill slots 0, 1 and 2.
		BuildingContentValues result = new BuildingContentValues(values, floors.size());
		for (int i = 0; i < floors.size(); i++) {
			
			ContentValues floorValues = new ContentValues();
			
			Floor floor = floors.get(i);
			floorValues.put("id", floor.getId());
			floorValues.put("displayOrder", floor.getDisplayOrder());
			floorValues.put("campusCode", floor.getCampusCode());
			floorValues.put("buildingCode", floor.getBuildingCode());
			floorValues.put("floorCode", floor.getFloorCode());
			floorValues.put("floorId", floor.getFloorId());
			floorValues.put("floorMapName", floor.getFloorMapName());
			floorValues.put("floorMapUrl", floor.getFloorMapUrl());
			floorValues.put("defaultFloor", floor.isDefaultFloor());
			
			result.addFloorContent(floorValues, i);
		}
		return result;
	}
	
}
