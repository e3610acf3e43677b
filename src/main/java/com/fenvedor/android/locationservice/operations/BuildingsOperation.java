package com.fenvedor.android.locationservice.operations;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvedor.android.locationservice.model.BuildingList;
import com.fenvedor.android.locationservice.service.BaseOperation;
import com.fenvedor.android.locationservice.service.BaseResponse;
import com.fenvedor.android.locationservice.service.BroadcastHelper;

public class BuildingsOperation extends BaseOperation<BuildingList> {
	/**
	 * Static, so every instance shares one value, and constructing a new operation changes it for
	 * the existing ones.
	 */
	static String campusCode;
	
	public BuildingsOperation(String aCampusCode)
	{
		campusCode = aCampusCode;
	}
	
	public static final Parcelable.Creator<com.fenvedor.android.locationservice.operations.BuildingsOperation> CREATOR = new Parcelable.Creator<com.fenvedor.android.locationservice.operations.BuildingsOperation>()
    {
        @Override
        public com.fenvedor.android.locationservice.operations.BuildingsOperation createFromParcel(Parcel parcel) 
        {
            // writeToParcel stores nothing, so the rebuilt operation takes the most recently
            // constructed campus code in this process.
            return new com.fenvedor.android.locationservice.operations.BuildingsOperation(campusCode);
        }
        
        @Override
        public com.fenvedor.android.locationservice.operations.BuildingsOperation[] newArray(int size) 
        {
            return new com.fenvedor.android.locationservice.operations.BuildingsOperation[size];
        }
    };

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	@Override
	public String getKey()
	{
		// Constant key: every BuildingsOperation reports the same key regardless of campus.
		return "BUILDINGS";
	}
	
	@Override
	public void broadcastAction(Context context, String action) 
    {
        // Uses the same collections broadcast as the campus and room operations.
        BroadcastHelper.broadcastCollectionsAction(context, action);
 
    }

	@Override
	protected BaseResponse<BuildingList> execute() {
		BaseResponse<BuildingList> mResponse = mOperator.getBuildings(campusCode);
        return mResponse;
	}

}
