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
	 * All three codes are static: a new RoomsOperation overwrites them for every existing
	 * instance.
	 */
	private static String campusCode;
	private static String buildingCode;
	private static String floorCode;
	
	
	public RoomsOperation(String aCampusCode, String aBuildingCode, String aFloorCode)
	{
		campusCode = aCampusCode;
		buildingCode = aBuildingCode;
		floorCode = aFloorCode;
	}
	
	public static final Parcelable.Creator<com.fenvedor.android.locationservice.operations.RoomsOperation> CREATOR = new Parcelable.Creator<com.fenvedor.android.locationservice.operations.RoomsOperation>()
    {
        @Override
        public com.fenvedor.android.locationservice.operations.RoomsOperation createFromParcel(Parcel parcel) 
        {
            // writeToParcel stores nothing, so this rebuilds from the static codes of the last
            // constructed operation in this process.
            return new com.fenvedor.android.locationservice.operations.RoomsOperation(campusCode, buildingCode, floorCode);
        }
        
        @Override
        public com.fenvedor.android.locationservice.operations.RoomsOperation[] newArray(int size) 
        {
            return new com.fenvedor.android.locationservice.operations.RoomsOperation[size];
        }
    };

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	@Override
	public String getKey()
	{
		// Constant key, independent of the campus, building and floor codes.
		return "ROOMS";
	}
	
	@Override
	public void broadcastAction(Context context, String action) 
    {
        BroadcastHelper.broadcastCollectionsAction(context, action);
 
    }

	@Override
	protected BaseResponse<RoomList> execute() {
		// Reads the static codes when it runs, not when this instance was created.
		BaseResponse<RoomList> mResponse = mOperator.getRooms(campusCode, buildingCode, floorCode);
        return mResponse;
	}

}
