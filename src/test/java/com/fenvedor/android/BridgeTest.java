/*
 * Tests the JavascriptToAndroidMethodHandler that GenericActivity registers on its WebView as
 * "AndroidCallback", calling its methods directly as the page's JavaScript would. Each test starts
 * from a fresh app state and a news screen. The screens the bridge starts are read one at a time
 * from Robolectric's started-activity queue through next(). The tests cover navigation and its
 * one-second limit, title, dialog and refresh updates, starting other screens and apps, ignoring
 * unknown targets, and the exact set of methods the page can reach.
 */
package com.fenvedor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.helper.JavascriptToAndroidMethodHandler;
import com.fenvedor.android.locationservice.CampusRoadmapActivity;
import com.fenvedor.android.universalimageloader.ImageListActivity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The page bridge, called as the page calls it through "AndroidCallback". */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	private GenericActivity screen;
	private JavascriptToAndroidMethodHandler bridge;

	@Before
	public void openScreen() throws Exception {
		TestSupport.freshApp();
		Intent intent = new Intent().putExtra("url", Globals.BASEURL + "/news").putExtra("title", "News");
		// setup() runs the activity through its start, so the page load has begun and the spinner
		// is showing when each test starts.
		screen = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();
		WebView webView = screen.findViewById(R.id.webview);
		// The bridge is fetched by the same name the page uses, so the tests call the very object
		// the page reaches.
		bridge = (JavascriptToAndroidMethodHandler) shadowOf(webView).getJavascriptInterface("AndroidCallback");
	}

	private Intent next() {
		// Each call removes the next recorded intent from the queue, so consecutive calls read
		// consecutive starts. Null means nothing more was started.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void navigateNextViewOpensTheControllersScreenAtMostOncePerSecond() throws Exception {
		// The controller "buttonRefresh" selects ButtonRefreshActivity, and the URL and title
		// reach it as the "url" and "title" extras.
		bridge.navigateNextView("Events", "buttonRefresh", "http://xlm.campus.example:8080/events", "push", "false");
		Intent opened = next();
		assertEquals(ButtonRefreshActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://xlm.campus.example:8080/events", opened.getStringExtra("url"));
		assertEquals("Events", opened.getStringExtra("title"));

		// This call comes within a second of the previous navigation, so it is dropped and no
		// intent is recorded.
		bridge.navigateNextView("Maps", "location", "http://locations.example:8080/images/roadmap.png", "push", "false");
		assertNull(next());

		// Sleeping 1100 ms of real time moves past the one-second window.
		Thread.sleep(1100);
		// The "pop2push" traversal opens the new screen and also finishes this one with result
		// code 1, as the next assertions check.
		bridge.navigateNextView("Maps", "location", "http://locations.example:8080/images/roadmap.png", "pop2push", "false");
		assertEquals(CampusRoadmapActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(1, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void titleDialogAndRefreshingReachTheScreen() throws Exception {
		bridge.setTitleOnView("Library");
		assertEquals("Library", ((TextView) screen.findViewById(R.id.title)).getText().toString());

		bridge.setDialogOnView("Closed today");
		assertEquals("Closed today", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		// The spinner is still showing from the page load started in openScreen.
		View spinner = screen.findViewById(R.id.bearspinner);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		bridge.setFinishRefreshing("true");
		// The spinner is hidden by work posted to the main looper, so waitFor idles the looper
		// until the visibility changes instead of checking at once.
		TestSupport.waitFor(() -> spinner.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void appAndDeviceCallsStartTheirScreens() {
		// The roadmap screen gets the URL and the fixed title "Campuses". The two numbers are not
		// checked here.
		bridge.loadLocationServices("http://locations.example:8080/images/roadmap.png", 5, 60);
		Intent roadmap = next();
		assertEquals(CampusRoadmapActivity.class.getName(), roadmap.getComponent().getClassName());
		assertEquals("http://locations.example:8080/images/roadmap.png", roadmap.getStringExtra("url"));
		assertEquals("Campuses", roadmap.getStringExtra("title"));

		// A null caption is replaced by the file name at the end of the photo's URL, so the first
		// caption becomes "photo_lab.png" and the second is kept.
		bridge.imageGallery("Photos", "[{\"photoUrl\":\"http://locations.example:8080/images/photo_lab.png\",\"caption\":null},"
				+ "{\"photoUrl\":\"http://locations.example:8080/images/photo_library.png\",\"caption\":\"Reading room\"}]");
		Intent gallery = next();
		assertEquals(ImageListActivity.class.getName(), gallery.getComponent().getClassName());
		assertArrayEquals(new String[] { "photo_lab.png", "Reading room" },
				gallery.getStringArrayExtra("com.nostra13.example.universalimageloader.CAPTIONS"));

		bridge.popupNativeBrowser("http://www.campus.example/");
		Intent browser = next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.campus.example/", browser.getDataString());

		bridge.loadApp("Settings", SettingsActivity.class.getName());
		assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());

		String version = bridge.getDeviceVersion();
		// The version text starts with the app version, and its lines are separated by carriage
		// return and line feed.
		assertTrue(version, version.startsWith("AppVer: 1.0\r\nPhoneModel: ") && version.contains("\r\nPhoneOS: Android "));

		bridge.openAndroidDialog();
		// With no arguments, this call opens an error dialog with a fixed message.
		assertEquals("error opening the method", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void unknownControllerOrAppOpensNothing() {
		// "calendar" matches no controller and the class name matches no activity. Neither call
		// starts anything, and even the "pop2push" traversal leaves the screen open.
		bridge.navigateNextView("Odd", "calendar", "http://xlm.campus.example:8080/odd", "pop2push", "false");
		bridge.loadApp("Odd", "com.fenvedor.android.NoSuchActivity");
		assertNull(next());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void thePageReachesOnlyTheBridgesMethods() {
		// The WebView's rule: from target SDK 17 on, only @JavascriptInterface methods are callable.
		boolean annotatedOnly = screen.getApplicationInfo().targetSdkVersion >= 17;
		// Both sides are TreeSets, so the comparison ignores the order in which reflection returns
		// the methods.
		Set<String> reachable = new TreeSet<String>();
		// getMethods also returns inherited public methods, including Object's. The annotation
		// filter is what narrows the set to the eleven bridge methods listed below.
		for (Method method : bridge.getClass().getMethods()) {
			if (!annotatedOnly || method.isAnnotationPresent(JavascriptInterface.class)) {
				reachable.add(method.getName());
			}
		}
		assertEquals(new TreeSet<String>(Arrays.asList("getDeviceVersion", "imageGallery", "loadApp", "loadLocationServices",
				"navigateNextView", "navigateWithinView", "openAndroidDialog", "popupNativeBrowser", "setDialogOnView",
				"setFinishRefreshing", "setTitleOnView")), reachable);
	}
}
