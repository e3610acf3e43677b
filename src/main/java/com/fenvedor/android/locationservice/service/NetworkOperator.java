/*
 * Leaf of the operator chain that fetches over the network. Each method runs the matching
 * RequestFactory call and returns a failed BaseResponse carrying the APIError when the call did
 * not succeed. Otherwise it builds the list model from the response text. A response with no
 * status line and no error fails too, and BaseResponse then supplies an UNKNOWN error.
 */
package com.fenvedor.android.locationservice.service;

import android.content.Context;
import android.util.Log;

import com.fenvedor.android.locationservice.model.BuildingList;
import com.fenvedor.android.locationservice.model.CampusList;
import com.fenvedor.android.locationservice.model.RoomList;

public class NetworkOperator extends BaseOperator
{
	public NetworkOperator(Context context)
	{
		super(context);
	}

	//====================
	// GET CAMPUSES
	//====================
	
	@Override
	public BaseResponse<CampusList> getCampuses()
	{
		APIResponse httpResponse = RequestFactory.getCampuses();
		// A failed request gives a failed response, so the caller retries and stores nothing.
		if (!httpResponse.isSuccess())
			return new BaseResponse<CampusList>(httpResponse.getError());
		CampusList campusList = new CampusList(httpResponse.getResponseString());
		BaseResponse<CampusList> response = new BaseResponse<CampusList>(campusList);

		return response;
	}

	//====================
	// GET ROOMS FOR A BUILDING
	//====================
	
	@Override
	public BaseResponse<RoomList> getRooms(String campusCode, String buildingCode, String floorCode)
	{
		APIResponse httpResponse = RequestFactory.getRooms(campusCode, buildingCode, floorCode);
		// Rooms are checked like campuses and buildings: a status other than 200, say 404, returns
		// an error whose code is 404.
		if (!httpResponse.isSuccess())
			return new BaseResponse<RoomList>(httpResponse.getError());
		// The model is built from the raw text; a body marked binary gives null text here.
		RoomList roomList = new RoomList(httpResponse.getResponseString());
		Log.d("Sheridan", "### NetworkOperator.getRooms roomList=" + roomList + " ###");
		BaseResponse<RoomList> response = new BaseResponse<RoomList>(roomList);

		return response;
	}

	//====================
	// GET BUILDINGS FOR A CAMPUS
	//====================
	
	@Override
	public BaseResponse<BuildingList> getBuildings(String campusCode) 
	{
		APIResponse httpResponse = RequestFactory.getBuildings(campusCode);
		// Same as for campuses: a failed request gives a failed response.
		if (!httpResponse.isSuccess())
			return new BaseResponse<BuildingList>(httpResponse.getError());
		BuildingList buildingsList = new BuildingList(httpResponse.getResponseString());
		BaseResponse<BuildingList> response = new BaseResponse<BuildingList>(buildingsList);
		
		return response;
	}

}
