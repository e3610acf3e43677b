/*
 * Holds the campus buildings, loaded from a Parcel, from a JSON array parsed by Gson, or from a
 * list passed in directly. It finds the building nearest a tapped campus point, looks one up by
 * code, and turns every building into storage rows through Building.toBuildingContentValues.
 */
package com.fenvedor.android.locationservice.model;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvedor.android.locationservice.service.BuildingContentValues;
import com.fenvedor.android.locationservice.util.SheridanUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BuildingList extends BaseModel {
	
 
    ArrayList<Building> mCollections;
    /**
     * Tap tolerance passed to SheridanUtil.isInCircle around each building's coordinates.
     */
    final float RADIUS = 50;

    public BuildingList(Parcel in) {
    	this.mCollections = new ArrayList<Building>();
    	in.readTypedList(mCollections, Building.CREATOR);
    }

    public BuildingList(String httpResponse){
    	// A null response leaves mCollections null, and getCollectionContentValues then returns
    	// null.
    	if (httpResponse != null)
    		parseBuildingCoordinatesList(httpResponse);
    }

    public BuildingList(ArrayList<Building> buildings) {
    	this.mCollections = buildings;
    }

    public ArrayList<Building> getAllBuildings() {
    	return this.mCollections;
    }
 
    public void parseBuildingCoordinatesList(String httpResponse) {
    	Gson gson = new Gson();

    	// Gson fills the public Building fields by matching JSON keys to field names; the
    	// TypeToken subclass keeps the generic element type.
    	Type listType = new TypeToken<ArrayList<Building>>(){}.getType();
    	mCollections = gson.fromJson(httpResponse, listType);
    }
 
    
    /**
     * Among buildings for which isInCircle holds, returns the one at the smallest distance. The
     * strict comparison keeps the earlier building on a tie, and null means no building was in
     * range.
     */
    public Building getClickedBuilding(float campusX, float campusY) {
    	double distance,minDistance = Double.MAX_VALUE;
    	Building closestBuilding=null, currentBuilding;
    	for (int i = 0; i < mCollections.size(); i++) {
             currentBuilding = mCollections.get(i);
             if (SheridanUtil.isInCircle(currentBuilding.campusX, currentBuilding.campusY, RADIUS, campusX, campusY)) {
            	 distance = SheridanUtil.getDistance(currentBuilding.campusX, currentBuilding.campusY, campusX, campusY);
				 if (distance < minDistance){
        			 minDistance=distance;
        			 closestBuilding = currentBuilding;
        		 } 
             }
        }
    	return closestBuilding;
    }
    
    /**
     * Returns building of provided buildingCode.
     * 
     * @param buildingCode a building code for which the desired Building is to be retrived
     * @return Building if found, null otherwise.
     */
    public Building getBuilding(String buildingCode) {
		for (Building building : this.mCollections) {
			if (building.buildingCode.equals(buildingCode))
	    		return building;
		}
		return null;
	}

    /**
     * Returns a list of content values, from entire list of building info.
     * 
     * @return BuildingContentValues[] building content array, null if there is no list
     */
    public BuildingContentValues[] getCollectionContentValues() {
		BuildingContentValues[] result = null;
		
		if (mCollections == null)
			return result;
		
		// One entry per building, in list order.
		result = new BuildingContentValues[mCollections.size()];
		int i = 0;
		for (Building building : mCollections) {
			result[i++] = building.toBuildingContentValues();
		}
		return result;
	}

 }
