package com.fenvedor.android.locationservice.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvedor.android.locationservice.model.BitmapSizeInfo;

public class RequestedBitmapInfo {
	private SharedPreferences preferences;
	/**
	 * Compared against a difference of System.currentTimeMillis values, so the unit is
	 * milliseconds: 60,000,000 ms.
	 */
	private static long EXPIRE_INTERVAL = 60 * 1000 * 1000; //about 17 hours

	private static RequestedBitmapInfo instance;

	/**
	 * Default shared preferences are app-wide, so whichever activity creates the instance first,
	 * every caller reads the same store.
	 */
	public static RequestedBitmapInfo getInstance(Activity activity) {
		if(instance == null) {
			instance = new RequestedBitmapInfo(activity);
		}
		return  instance;
	}

	private RequestedBitmapInfo (Activity activity) {
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	//if this return null it means the url is not prefetches yet
	public BitmapSizeInfo getInfo(String url) {
		// The width key alone marks a URL as cached; a missing height reads as 0.
		if(preferences.contains(url+"_width")) {
			return new BitmapSizeInfo(preferences.getInt(url+"_width",0),
					preferences.getInt(url+"_height", 0));
		}
		return null;
	}

	public void saveToInfo(String url,BitmapSizeInfo bitmapInfo) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(url+"_width", bitmapInfo.getWidth());
		editor.putInt(url+"_height", bitmapInfo.getHeight());
		// commit writes synchronously before returning.
		editor.commit();
	}

	//check the preference to have the result on bitmap size of the requested Url
	public boolean isUrlExist(String url) {
		return preferences.contains(url+"_width");
	}

	//check if our preference is expired
	public boolean urlNotExpired() {
		// A missing timestamp reads as 0, so the first call always counts as expired. An expired
		// check also stamps the current time, so the next call within the interval returns true.
		long lastRefreshTime = preferences.getLong("lastRefreshTime", 0);
		long currentTime = System.currentTimeMillis();
		if((currentTime - lastRefreshTime) > EXPIRE_INTERVAL) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("lastRefreshTime", currentTime);
			editor.commit();
			return false;
		}else {
			return true;
		}
	}

}
