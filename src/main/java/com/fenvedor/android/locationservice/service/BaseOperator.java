/*
 * Contract for fetching campuses, the buildings of a campus and the rooms of a floor, each as a
 * BaseResponse. Operators can be chained, as DatabaseOperator does by wrapping another operator.
 */
package com.fenvedor.android.locationservice.service;

import android.content.Context;

import com.fenvedor.android.locationservice.model.BuildingList;
import com.fenvedor.android.locationservice.model.CampusList;
import com.fenvedor.android.locationservice.model.RoomList;

public abstract class BaseOperator 
{
	protected Context mContext;
	
	public BaseOperator(Context context)
	{
		mContext = context;
	}
	
	public abstract BaseResponse<BuildingList> getBuildings(String campusCode);
	public abstract BaseResponse<CampusList> getCampuses();
	public abstract BaseResponse<RoomList> getRooms(String campusCode, String buildingCode, String floorCode);
}
