/*
 * An operation that loads the buildings of one campus through the inherited mOperator. Being
 * Parcelable, it is rebuilt from a parcel holding only its campus code. writeToParcel writes that
 * code and CREATOR reads it back into the constructor, so the two must stay in step. Broadcasting
 * goes through the same collections helper that the campus and room operations use.
 */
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
	 * Each operation keeps its own campus and carries it through the parcel.
	 */
	private String campusCode;
	
	public BuildingsOperation(String aCampusCode)
	{
		campusCode = aCampusCode;
	}
	
	public static final Parcelable.Creator<BuildingsOperation> CREATOR = new Parcelable.Creator<BuildingsOperation>()
    {
        @Override
        public BuildingsOperation createFromParcel(Parcel parcel) 
        {
            // The single string read here is the campus code written by writeToParcel.
            return new BuildingsOperation(parcel.readString());
        }
        
        @Override
        public BuildingsOperation[] newArray(int size) 
        {
            return new BuildingsOperation[size];
        }
    };

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(campusCode);
	}
	
	@Override
	public String getKey()
	{
		// The key is a constant and leaves out the campus code, so operations for different
		// campuses share it.
		return "BUILDINGS";
	}
	
	@Override
	public void broadcastAction(Context context, String action) 
    {
        BroadcastHelper.broadcastCollectionsAction(context, action);
 
    }

	@Override
	protected BaseResponse<BuildingList> execute() {
		return mOperator.getBuildings(campusCode);
	}

}
