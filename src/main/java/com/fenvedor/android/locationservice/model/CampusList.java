/*
 * Builds the campus list from a JSON array response with org.json, reading each object's fields
 * into a Campus, and turns the list into storage rows. The list starts empty, so a null response
 * or an array that fails to parse leaves no campuses.
 */
package com.fenvedor.android.locationservice.model;

import android.content.ContentValues;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampusList extends BaseModel {

    public ArrayList<Campus> mCollections  = new ArrayList<Campus>();
    final float RADIUS = 50;

    public CampusList(String httpResponse){
    	if (httpResponse != null)
    		parseCampusList(httpResponse); 
    }
    
    public CampusList(ArrayList<Campus> campuses) {
    	this.mCollections = campuses;
    }
    
    /**
     * A missing key or a bad number leaves that campus out. If the array itself fails to parse,
     * the previous list is kept.
     */
    public void parseCampusList(String httpResponse) {
    	try {
			Log.d("Sheridan", "### parseCampusList httpresponse=" + httpResponse);
			final JSONArray campusarray = new JSONArray(httpResponse);
			Log.d("Sheridan", "### parseCampusList array created");
			Log.d("Sheridan", "### parseCampusList campussarray=" + campusarray);

			// Each campus needs every key read below; otherwise getString throws and that campus
			// is skipped.
			mCollections = new ArrayList<Campus>();
			for (int i = 0; i < campusarray.length(); i++) {
				
				// A campus that fails to parse is left out; the campuses after it are still read.
				try {
					JSONObject e = campusarray.getJSONObject(i);
					Campus campus = new Campus();
					campus.id = e.getLong("id");
					campus.campusCode = e.getString("campusCode");
					campus.campusName = e.getString("campusName");
					campus.campusMapName = e.getString("campusMapName");
					// Coordinates are read as strings and then parsed, so a non-numeric value
					// throws NumberFormatException and drops that campus.
					campus.cityX = Float.parseFloat(e.getString("cityX"));
					campus.cityY = Float.parseFloat(e.getString("cityY"));
				
					campus.address1 = e.getString("address1");
					campus.address2 = e.getString("address2");
				
					campus.campusMapUrl = e.getString("campusMapUrl");
				
					campus.photos = e.getString("photos");
				
		            Log.d("Sheridan", "### parseCampusList photos i=" + i + " = " + campus.photos);
					mCollections.add(campus);
				} catch (Exception x) {
					Log.d("Sheridan","### parseCampusList campus x="+x);
				}
            }
    	}
    	catch(Exception x) {Log.d("Sheridan","### parseCampusList x="+x);}
    }

    /**
     * One row per campus, in list order; the result is null only when the list constructor was
     * given null.
     */
    public ContentValues[] getCollectionContentValues() {
		ContentValues[] result = null;
		
		if (mCollections == null)
			return result;
		
		result = new ContentValues[mCollections.size()];
		int i = 0;
		for (Campus collection : mCollections) {
			result[i++] = collection.toContentValues();
		}
		return result;
	}
 
}
