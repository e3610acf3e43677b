/*
 * One campus's name, addresses, city-map coordinates, map URL and photos string, with conversion
 * to a storage row and equality by campus code.
 */
package com.fenvedor.android.locationservice.model;

import android.content.ContentValues;

import com.fenvedor.android.helper.Globals;

public class Campus extends BaseModel {
	
	public Long id;
	public String campusCode;
	public String campusName;
	public String address1;
	public String address2;
	public float cityX;
	public float cityY;
	public String campusMapUrl;
	public String photos;
	public String campusMapName;
	
	
	/**
	 * Row values for storage. Rows expire after Globals.CONTENT_PROVIDER_EXPIRY, one hour.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		
		values.put("id", id);
		values.put("campusCode", campusCode);
		values.put("campusName", campusName);
		values.put("campusMapName", campusMapName);
		values.put("cityX", cityX);
		values.put("cityY", cityY);
		values.put("address1", address1);
		values.put("address2", address2);
		values.put("campusMapUrl", campusMapUrl);
		values.put("expires", getExpiration(Globals.CONTENT_PROVIDER_EXPIRY));
    	values.put("photos", photos);
		return values;
	}

	public boolean isEqual(Campus otherCampus) {
		// Null-safe only on this side, so two null codes count as equal; otherCampus itself must
		// be non-null.
		return campusCode == null ? otherCampus.campusCode == null : campusCode.equals(otherCampus.campusCode);
	}	
	
}
