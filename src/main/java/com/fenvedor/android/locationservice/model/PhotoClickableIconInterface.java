/*
 * Contract for icons that expose a photos string; RoomClickableIcon implements it.
 */
package com.fenvedor.android.locationservice.model;

public interface PhotoClickableIconInterface {

	String getPhotos();
	
}
