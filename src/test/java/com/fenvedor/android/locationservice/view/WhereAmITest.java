/*
 * Robolectric tests of where-am-I on the Trafalgar campus map. Each test resets the app and opens
 * the map through MapTaps.openTrafalgar, which waits until the GPS icon is visible. A test sets a
 * fake Wi-Fi address and clicks the GPS icon. The stub server then maps the address to a room, to
 * a room on another campus, or to nothing, and the tests check the pin, the status text, the alert
 * title and whether the provider is on.
 */
package com.fenvedor.android.locationservice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.fenvedor.android.R;
import com.fenvedor.android.TestSupport;
import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.CampusLayoutActivity;
import com.fenvedor.android.locationservice.model.ClickableIcon;
import com.fenvedor.android.locationservice.provider.SheridanLocationServiceProvider;
import com.fenvedor.android.locationservice.util.SharedPrefStore;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** "Where am I" on the campus map, from the device's Wi-Fi address. */
@RunWith(RobolectricTestRunner.class)
public class WhereAmITest {

	private CampusLayoutActivity screen;
	private CampusView campusView;
	private SheridanLocationServiceProvider whereAmI;

	@Before
	public void openCampus() throws Exception {
		TestSupport.freshApp();
		screen = MapTaps.openTrafalgar().get();
		campusView = screen.findViewById(R.id.campus_map);
		whereAmI = SheridanLocationServiceProvider.getInstance(screen);
	}

	/**
	 * The title of the latest alert, or null when no alert has been shown yet.
	 */
	private String alertTitle() {
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return alert == null ? null : shadowOf(alert).getTitle().toString();
	}

	/**
	 * The first pin, or null while none is shown.
	 */
	private ClickableIcon currentPin() {
		ArrayList<ClickableIcon> pins = MapTaps.pins(campusView.pinController);
		return pins.isEmpty() ? null : pins.get(0);
	}

	@Test
	public void theRoomOfTheWifiAddressIsPinnedAfterTheFirstUseAlert() throws Exception {
		// The stub server places this address in room A102 on floor 1.
		TestSupport.wifiAddress("192.0.2.15");
		screen.findViewById(R.id.gps_icon).performClick();
		assertEquals(Globals.LOCATION_SERVICE_DIALOG_TITLE, alertTitle());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SharedPrefStore.getInstance(screen).isLocationServiceDialogNeeded());

		TestSupport.waitFor(() -> currentPin() != null);
		// On the campus map the third label line is the floor rather than the room type.
		assertEquals("A102\nChemistry Lab\nFloor 1", currentPin().getLabelText());
		TextView status = screen.findViewById(R.id.gps_text);
		TestSupport.waitFor(() -> status.getText().toString().startsWith("Last updated "));
		assertTrue(whereAmI.isLocationServiceOn());
	}

	@Test
	public void aRoomOnAnotherCampusTurnsWhereAmIOff() throws Exception {
		// Skipping the first-use alert lets the GPS click start the lookup straight away.
		SharedPrefStore.getInstance(screen).disableLocationServiceDialog();
		TestSupport.wifiAddress("192.0.2.20");
		screen.findViewById(R.id.gps_icon).performClick();
		TestSupport.waitFor(() -> Globals.LOCATION_SERVICE_INCORRECT_CAMPUS_TITLE.equals(alertTitle()));
		assertFalse(whereAmI.isLocationServiceOn());
		assertEquals(null, currentPin());
	}

	@Test
	public void threeEmptyAnswersAreRetriedThenWhereAmIStops() throws Exception {
		SharedPrefStore.getInstance(screen).disableLocationServiceDialog();
		// The stub server has no room for this address and answers with an empty body.
		TestSupport.wifiAddress("192.0.2.99");
		screen.findViewById(R.id.gps_icon).performClick();
		TestSupport.waitFor(() -> Globals.LOCATION_SERVICE_RETRIEVAL_FAILURE_TITLE.equals(alertTitle()));
		assertFalse(whereAmI.isLocationServiceOn());
		// The GPS icon is enabled again, so the user can retry after the failure.
		assertTrue(screen.findViewById(R.id.gps_icon).isEnabled());
	}

	@Test
	public void whereAmIStopsAfterItsTimeout() throws Exception {
		SharedPrefStore.getInstance(screen).disableLocationServiceDialog();
		// A short timeout lets the pin appear and then disappear within the test.
		whereAmI.setRefreshTimeout(500);
		TestSupport.wifiAddress("192.0.2.15");
		screen.findViewById(R.id.gps_icon).performClick();
		TestSupport.waitFor(() -> currentPin() != null);
		TestSupport.waitFor(() -> !whereAmI.isLocationServiceOn() && currentPin() == null);
		// Once the service stops on timeout, the pin is gone and the status text is empty.
		assertEquals("", ((TextView) screen.findViewById(R.id.gps_text)).getText().toString());
	}
}
