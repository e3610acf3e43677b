/*
 * An operation that loads the full campus list through the inherited mOperator and takes no
 * arguments. Since it has no state, writeToParcel writes nothing and CREATOR simply builds a new
 * instance. Its key is the constant "CAMPUSES", and broadcasting uses the same collections helper
 * as the building and room operations.
 */
package com.fenvedor.android.locationservice.operations;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvedor.android.locationservice.model.CampusList;
import com.fenvedor.android.locationservice.service.BaseOperation;
import com.fenvedor.android.locationservice.service.BaseResponse;
import com.fenvedor.android.locationservice.service.BroadcastHelper;

public class CampusesOperation extends BaseOperation<CampusList> {
	
	public static final Parcelable.Creator<CampusesOperation> CREATOR = new Parcelable.Creator<CampusesOperation>()
    {
        @Override
        public CampusesOperation createFromParcel(Parcel parcel) 
        {
            // Nothing is read because writeToParcel writes nothing.
            return new CampusesOperation();
        }
        
        @Override
        public CampusesOperation[] newArray(int size) 
        {
            return new CampusesOperation[size];
        }
    };

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	@Override
	public String getKey()
	{
		return "CAMPUSES";
	}
	
	@Override
	public void broadcastAction(Context context, String action) 
    {
        BroadcastHelper.broadcastCollectionsAction(context, action);
 
    }

	@Override
	protected BaseResponse<CampusList> execute() {
		return mOperator.getCampuses();
	}

}
