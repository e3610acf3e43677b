/*
 * An operation that loads the rooms on one floor of a building on a campus through the inherited
 * mOperator. Being Parcelable, it carries the three codes through the parcel: writeToParcel writes
 * campus, building, then floor, and CREATOR reads them back in that order. Adding a field means
 * changing both places in the same position. Broadcasting uses the same collections helper as the
 * other operations.
 */
package com.fenvedor.android.locationservice.operations;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvedor.android.locationservice.model.RoomList;
import com.fenvedor.android.locationservice.service.BaseOperation;
import com.fenvedor.android.locationservice.service.BaseResponse;
import com.fenvedor.android.locationservice.service.BroadcastHelper;

public class RoomsOperation extends BaseOperation<RoomList> {
	/**
	 * Each operation keeps its own codes and carries them through the parcel.
	 */
	private String campusCode;
	private String buildingCode;
	private String floorCode;
	
	
	public RoomsOperation(String aCampusCode, String aBuildingCode, String aFloorCode)
	{
		campusCode = aCampusCode;
		buildingCode = aBuildingCode;
		floorCode = aFloorCode;
	}
	
	public static final Parcelable.Creator<RoomsOperation> CREATOR = new Parcelable.Creator<RoomsOperation>()
    {
        @Override
        public RoomsOperation createFromParcel(Parcel parcel) 
        {
            // Java evaluates arguments left to right, so the three reads land in campus, building
            // and floor in the order they were written.
            return new RoomsOperation(parcel.readString(), parcel.readString(), parcel.readString());
        }
        
        @Override
        public RoomsOperation[] newArray(int size) 
        {
            return new RoomsOperation[size];
        }
    };

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(campusCode);
		dest.writeString(buildingCode);
		dest.writeString(floorCode);
	}
	
	@Override
	public String getKey()
	{
		// The key is a constant and leaves out all three codes, so every rooms request shares it.
		return "ROOMS";
	}
	
	@Override
	public void broadcastAction(Context context, String action) 
    {
        BroadcastHelper.broadcastCollectionsAction(context, action);
 
    }

	@Override
	protected BaseResponse<RoomList> execute() {
		return mOperator.getRooms(campusCode, buildingCode, floorCode);
	}

}
