/*
 * Tests DashboardActivity opened on Globals.HOMEDASHBOARD: its WebView settings and registered
 * bridge, its three menu items, and a location fix reaching the page as a javascript: URL. Each
 * test starts from TestSupport.freshApp, so singletons left by earlier tests don't carry over.
 */
package com.fenvedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvedor.android.helper.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private DashboardActivity dashboard;
	private WebView webView;

	@Before
	public void openDashboard() throws Exception {
		TestSupport.freshApp();
		// The "url" extra is the page the dashboard loads, as the first test checks against the
		// last loaded URL.
		Intent intent = new Intent().putExtra("url", Globals.HOMEDASHBOARD);
		dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
		webView = dashboard.findViewById(R.id.webview);
	}

	@Test
	public void dashboardLoadsTheHomePageWithTheBridge() {
		assertEquals(Globals.HOMEDASHBOARD, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getDomStorageEnabled());
		// With LOAD_NO_CACHE, each load of the dashboard page goes to the network instead of using
		// a cached copy.
		assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());
		assertNotNull(shadowOf(webView).getJavascriptInterface("AndroidCallback"));
		// Nothing in this set-up finishes the page load, so the spinner from opening the dashboard
		// is still showing.
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bearspinner).getVisibility());
	}

	@Test
	public void menuRefreshesThePageAndOpensInformationAndSettings() throws Exception {
		// The page finishes, then a refresh starts before the finished page's spinner stop is due.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, Globals.HOMEDASHBOARD);
		dashboard.onMenuItemSelected(0, new RoboMenuItem(R.id.refresh));
		// Refresh doesn't reload the page. It runs the page's refreshData function through a
		// javascript: URL.
		assertEquals("javascript:(function(){refreshData();})()", shadowOf(webView).getLastLoadedUrl());
		// After 1700 ms of real time and one idle of the main looper, the spinner must still show.
		// So the stop scheduled by the earlier finished page does not end the refresh's spinner.
		Thread.sleep(1700);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bearspinner).getVisibility());

		dashboard.onMenuItemSelected(0, new RoboMenuItem(R.id.information));
		Intent information = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(InformationActivity.class.getName(), information.getComponent().getClassName());
		// The information screen opens on Globals.INFO_URL, not on the dashboard's page.
		assertEquals(Globals.INFO_URL, information.getStringExtra("url"));

		dashboard.onMenuItemSelected(0, new RoboMenuItem(R.id.settings));
		assertEquals(SettingsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLocationFixIsPassedToThePage() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(43.469);
		fix.setLongitude(-79.699);
		LocationManager locationManager = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
		// The shadow delivers the fix to the listeners the dashboard registered with the
		// LocationManager.
		shadowOf(locationManager).simulateLocation(fix);

		// The page update arrives through the main looper, so waitFor idles it until the URL
		// changes. String.valueOf turns a null last URL into the text "null", so the check doesn't
		// fail on null.
		TestSupport.waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("lat"));
		// Latitude and longitude are stored under the page's localStorage keys "lat" and "long",
		// written in the double's default text form, e.g. 43.469.
		assertEquals("javascript:localStorage.setItem(\"lat\", 43.469); localStorage.setItem(\"long\", -79.699);",
				shadowOf(webView).getLastLoadedUrl());
	}
}
