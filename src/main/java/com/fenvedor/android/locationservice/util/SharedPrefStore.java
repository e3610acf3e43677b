/*
 * Persists the last search, the last clicked room and a dialog flag in one private preference file
 * named by Globals.SEARCH_PREF. Every write builds an editor and commits it synchronously, and
 * every instance method is synchronized on the instance. Missing strings read back as empty, so an
 * empty value means nothing is stored.
 */
package com.fenvedor.android.locationservice.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenvedor.android.helper.Globals;

import com.fenvedor.android.locationservice.model.Room;

/*
 * 
 * This class uses shared preference to store the search result.
 * User can browse through the different location and activity also.
 * 
 */
public class SharedPrefStore {
	private SharedPreferences searchPrefs;
	private static SharedPrefStore instance;
	
	public static  SharedPrefStore getInstance(Activity activity){
		if(instance == null){
			instance = new SharedPrefStore(activity);
		}
		return instance;
	}
	
	/**
	 * This constructor is public, so callers can build other instances that share the same
	 * preference file.
	 */
	public SharedPrefStore(Activity activity){
		searchPrefs = activity.getSharedPreferences(Globals.SEARCH_PREF, Context.MODE_PRIVATE);
	}
	
	public synchronized void storeSearchResult(String searchKey, String campusCode, String searchType){
		SharedPreferences.Editor prefsEditor = searchPrefs.edit();
		prefsEditor.putString("searchKey", searchKey);
		prefsEditor.putString("campusCode", campusCode);
		prefsEditor.putString("selectedCategory", searchType);
		prefsEditor.commit();
	}
	
	public synchronized void storeClickedRoom(Room clickedRoom){
		SharedPreferences.Editor prefsEditor = searchPrefs.edit();
		prefsEditor.putString("floorCode", clickedRoom.getFloorCode());
		prefsEditor.putString("roomCode", clickedRoom.getRoomNumber());
		prefsEditor.putString("buildingCode", clickedRoom.getBuildingCode());
		prefsEditor.putString("roomDescription", clickedRoom.getDescription());
		prefsEditor.commit();
	}
	
	/**
	 * Clears every key in the file, including the dialog flag, which then reads as true again.
	 */
	public synchronized void eraseAll(){
		SharedPreferences.Editor prefsEditor = searchPrefs.edit();
		prefsEditor.clear();
		prefsEditor.commit();

	}
	/**
	 * Removes the search and room keys but keeps roomDescription and locationServiceDialog.
	 */
	public synchronized void eraseSearchHistory(){
		SharedPreferences.Editor prefsEditor = searchPrefs.edit();
		prefsEditor.remove("searchKey");
		prefsEditor.remove("roomCode");
		prefsEditor.remove("buildingCode");
		prefsEditor.remove("floorCode");
		prefsEditor.remove("campusCode");
		prefsEditor.remove("selectedCategory");
		prefsEditor.commit();
	}
	
	public synchronized boolean isSavedRoomExists(){
		boolean returnVal = false;
		// A room counts as saved only when the floor, room and building codes are all non-empty;
		// the description is not checked.
		if(getSavedString("floorCode").length()>0 && getSavedString("roomCode").length()>0 && getSavedString("buildingCode").length()>0){
			returnVal = true;
		}
		return returnVal;
	}
	
	public synchronized String getSavedString(String key){
		return searchPrefs.getString(key, "");
	}

	public synchronized boolean isLocationServiceDialogNeeded(){
		// Defaults to true, so the dialog is needed until disableLocationServiceDialog stores
		// false.
		return searchPrefs.getBoolean("locationServiceDialog", true); 
	}
	
	public synchronized void disableLocationServiceDialog(){
		SharedPreferences.Editor prefsEditor = searchPrefs.edit();
		prefsEditor.putBoolean("locationServiceDialog", false);
		prefsEditor.commit();
	}
}
