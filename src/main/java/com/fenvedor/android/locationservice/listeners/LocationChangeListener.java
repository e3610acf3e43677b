/*
 * Callbacks that a location component invokes to update the location icon text, the GPS button,
 * the toggle state, failures and the current room.
 */
package com.fenvedor.android.locationservice.listeners;

import com.fenvedor.android.locationservice.model.Room;

public interface LocationChangeListener {

	public void setLocationIconText(String text);
	public void synchronouslyEnableGPSButton(boolean enable);
	public void handleLocationRetrievalFailure();
	public void handleLocationToggleOn();
	public void handleLocationToggleOff();
	public void configureGPSToCurrentLocation(Room room);

}
