/*
 * Base activity that connects a location provider to a GPS button and a text label.
 * setupAttributes registers the activity as the provider's listener, and the provider then calls
 * back into the toggle, failure and location handlers defined here. Each click toggles the
 * service. A click while it is off first disables the button and may show an initial alert. A
 * located room goes to the subclass's setCurrentLocation only when its campus code matches the
 * "campusCode" intent extra. setupAttributes must run before any click or callback, because each
 * of them uses locationProvider.
 */
package com.fenvedor.android.locationservice;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvedor.android.BaseSheridanActivity;
import com.fenvedor.android.R;
import com.fenvedor.android.alerts.LocationRetrievalFailureAlert;
import com.fenvedor.android.alerts.LocationServicesIncorrectCampusAlert;
import com.fenvedor.android.alerts.LocationServicesInitialAlert;
import com.fenvedor.android.locationservice.listeners.LocationChangeListener;
import com.fenvedor.android.locationservice.model.Room;
import com.fenvedor.android.locationservice.network.HttpRequestHelper;
import com.fenvedor.android.locationservice.provider.SheridanLocationServiceProvider;
import com.fenvedor.android.locationservice.util.SharedPrefStore;

public abstract class BaseSheridanCurrentLocationActivity extends BaseSheridanActivity implements
		LocationChangeListener {
	protected SheridanLocationServiceProvider locationProvider;
	protected ImageButton locationButton;
	protected TextView locationText;

	protected void setupAttributes() {
		locationProvider = SheridanLocationServiceProvider.getInstance(this);
		locationProvider.setLocationChangeListener(this);
	}

	protected void setupLocationButton() {
		locationButton = (ImageButton) findViewById(R.id.gps_icon);
		locationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!locationProvider.isLocationServiceOn()) {
					// The button stays disabled until synchronouslyEnableGPSButton(true) runs,
					// which handleLocationToggleOff does.
					locationButton.setEnabled(false);
					if (SharedPrefStore.getInstance(
							BaseSheridanCurrentLocationActivity.this)
							.isLocationServiceDialogNeeded()) {
						new LocationServicesInitialAlert(
								new HttpRequestHelper.RequestResultListener() {
									@Override
									public void handleResult(String result) {
									}
								})
								.showDialog(BaseSheridanCurrentLocationActivity.this);
					}
				}

				// The toggle is called in both states; only the off state first disables the
				// button and checks whether the dialog is needed.
				locationProvider.toggleLocationService();
			}

		});

	}

	protected void enableGpsButton() {
		findViewById(R.id.gps_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.gps_text).setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the location text on the UI thread, so it can be called from any thread.
	 */
	@Override
	public void setLocationIconText(final String text) {
		// The view lookup runs on the calling thread; only setText is posted to the UI thread.
		if (locationText == null) {
			locationText = (TextView) findViewById(R.id.gps_text);
		}
		runOnUiThread(new Runnable() {
			public void run() {
				locationText.setText(text);
			};
		});
	}

	/**
	 * locationButton must already be set by setupLocationButton or a toggle handler, or the posted
	 * Runnable fails.
	 */
	public void synchronouslyEnableGPSButton(final boolean isEnabled) {
		runOnUiThread(new Runnable() {
			public void run() {
				locationButton.setEnabled(isEnabled);
			};
		});
	}

	@Override
	public void handleLocationToggleOn() {
		// Unlike handleLocationToggleOff, this changes the view on the caller's thread without
		// posting to the UI thread.
		locationButton = (ImageButton) findViewById(R.id.gps_icon);
		locationButton.setBackgroundResource(R.drawable.gps_hl);
	}

	@Override
	public void handleLocationToggleOff() {
		runOnUiThread(new Runnable() {
			public void run() {
				// The button is fetched again, the text cleared and the button re-enabled before
				// the subclass removes the shown location.
				locationButton = (ImageButton) findViewById(R.id.gps_icon);
				locationButton.setBackgroundResource(R.drawable.gps);
				setLocationIconText("");
				synchronouslyEnableGPSButton(true);

				deactivateCurrentLocation();
			}
		});
	}

	@Override
	public void handleLocationRetrievalFailure() {
		new LocationRetrievalFailureAlert(new HttpRequestHelper.RequestResultListener() {
			@Override
			public void handleResult(String result) {
			}
		}).showDialog(this);
	}

	@Override
	public void configureGPSToCurrentLocation(Room room) {
		if (room != null) {
			String newCampusCode = room.getCampusCode();
			// The room's campus code must be non-null and the intent must carry extras, or these
			// calls throw.
			String currCampusCode = getIntent().getExtras().getString("campusCode");

			if (newCampusCode.equals(currCampusCode)) {
				setCurrentLocation(room);
			} else {
				new LocationServicesIncorrectCampusAlert(
						new HttpRequestHelper.RequestResultListener() {
							@Override
							public void handleResult(String result) {
							}
						})
						.showDialog(BaseSheridanCurrentLocationActivity.this);
				// The room from another campus is not shown, and the service is turned off after
				// the alert is raised.
				locationProvider.disableService();
			}
		}
	}

	/**
	 * Shows the given room, which is on the current campus, as the current location.
	 * @param room
	 */
	protected abstract void setCurrentLocation(Room room);

	/**
	 * Removes the current location from the view.
	 */
	protected abstract void deactivateCurrentLocation();
}
