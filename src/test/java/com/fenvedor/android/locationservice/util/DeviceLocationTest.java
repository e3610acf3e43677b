/*
 * Tests how the locator uses the device location service. It registers listeners for updates and
 * fails with a temporary-unavailable error before any fix. It fails with an out-of-service error
 * once its providers report that status. It keeps a network fix until a GPS fix arrives and then
 * stops listening. It converts between Location and GeoPoint in microdegrees. The LocationManager
 * shadow lets the tests feed fixes and status changes straight to the registered listeners.
 */
package com.fenvedor.android.locationservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;

import com.fenvedor.android.TestSupport;
import com.fenvedor.android.exception.ProviderOutOfServiceException;
import com.fenvedor.android.exception.ProviderTemporarilyUnavailableException;
import com.google.android.maps.GeoPoint;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SheridanLocationManager's fixes, their failures and the GeoPoint conversions. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLocationTest {

	private Context context;
	private SheridanLocationManager locator;

	@Before
	public void freshApp() throws Exception {
		TestSupport.freshApp();
		context = RuntimeEnvironment.getApplication();
		locator = SheridanLocationManager.getInstance(context);
	}

	/** The listeners the locator registered with the device's location service. */
	private List<LocationListener> listeners() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The shadow lists only listeners that are still registered, so an empty list means the
		// locator has stopped listening.
		return shadowOf(manager).getRequestLocationUpdateListeners();
	}

	private static Location fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	@Test(expected = ProviderTemporarilyUnavailableException.class)
	public void noFixYetIsTemporarilyUnavailable() throws Exception {
		// The locator is enabled, but with no fix yet getLocation throws.
		assertTrue(locator.isEnabled());
		locator.getLocation();
	}

	@Test(expected = ProviderOutOfServiceException.class)
	public void providersOutOfServiceGiveThatFailure() throws Exception {
		// Every registered listener is told of the OUT_OF_SERVICE status, not only one of them.
		for (LocationListener listener : listeners()) {
			listener.onStatusChanged("gps", LocationProvider.OUT_OF_SERVICE, null);
		}
		locator.getLocation();
	}

	@Test
	public void aNetworkFixIsKeptUntilGpsGivesOneAndListeningStops() throws Exception {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// idle delivers the simulated fix on the main looper. The network fix is returned, but
		// listeners stay registered.
		shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 43.6, -79.7));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(43.6, locator.getLocation().getLatitude(), 0);
		assertFalse(listeners().isEmpty());

		// The GPS fix replaces the network one, foundLocation turns true and all listeners are
		// removed.
		shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 43.47, -79.69));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(43.47, locator.getLocation().getLatitude(), 0);
		assertTrue(locator.foundLocation());
		assertTrue(listeners().isEmpty());
	}

	@Test
	public void bothProvidersDisabledMeansLocationIsOff() {
		// Each registered listener is told that "gps" is disabled, which leaves the locator
		// disabled.
		for (LocationListener listener : listeners()) {
			listener.onProviderDisabled("gps");
		}
		assertFalse(locator.isEnabled());
	}

	@Test
	public void geoPointsConvertToMicrodegreesAndBack() throws Exception {
		// 43.4697651 × 1e6 = 43469765.1 becomes 43469765, and -79.6969229 × 1e6 = -79696922.9
		// becomes -79696922, so values are truncated toward zero. Converting back divides by 1e6,
		// and the dropped digits stay lost.
		GeoPoint point = SheridanLocationManager.getGeoPoint(fix("gps", 43.4697651, -79.6969229));
		assertEquals(43469765, point.getLatitudeE6());
		assertEquals(-79696922, point.getLongitudeE6());
		Location back = SheridanLocationManager.getLocation(point);
		assertEquals(43.469765, back.getLatitude(), 1e-9);
		assertEquals(-79.696922, back.getLongitude(), 1e-9);
		// A blank string gives null.
		assertNull(locator.getLocation("  "));
	}
}
