/*
 * Drives the app's web-backed screens under Robolectric and checks the behaviour they share: the
 * header title and the home button, the refresh button's three paths, back-key routing into page
 * JavaScript, and the per-URL reload timer. Every screen is built from the intent that page()
 * makes, so all of them open PAGE. Nothing is really fetched, so each load is observed through the
 * WebView shadow's last loaded URL. freshApp() runs before every test, and the assertions count on
 * that starting state.
 */
package com.fenvedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.helper.JavascriptToAndroidMethodHandler;
import com.fenvedor.android.helper.WebViewCacheTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/**
	 * Every screen in this class opens this URL, so reload assertions can compare the last loaded
	 * URL against it.
	 */
	private static final String PAGE = Globals.BASEURL + "/events";

	@Before
	public void freshApp() throws Exception {
		TestSupport.freshApp();
	}

	/**
	 * Supplies the two extras these screens read: "url" for the page to load and "title" for the
	 * header text.
	 */
	private static Intent page(String title) {
		return new Intent().putExtra("url", PAGE).putExtra("title", title);
	}

	@Test
	public void genericScreenShowsItsTitleMenuAndGoesHome() {
		// setup() runs create, start and resume, so the title view and the web view exist before
		// anything is asserted.
		GenericActivity screen = Robolectric.buildActivity(GenericActivity.class, page("Events")).setup().get();
		assertEquals("Events", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// A RoboMenu is not attached to any window, so onCreateOptionsMenu can be called directly
		// and the inflated items looked up by id.
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.home));

		screen.findViewById(R.id.home_button).performClick();
		// getNextStartedActivity pops the intent the click fired. assertEquals on getFlags
		// compares the whole flag set, so FLAG_ACTIVITY_CLEAR_TOP must be the only flag set.
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Globals.HOMEDASHBOARD, home.getStringExtra("url"));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
	}

	@Test
	public void refreshButtonReloadsAfterAnErrorRefreshesOnlineAndReportsOffline() {
		ButtonRefreshActivity screen = Robolectric.buildActivity(ButtonRefreshActivity.class, page("Events")).setup().get();
		// Connectivity is set explicitly because the last refresh path depends on it.
		TestSupport.wifi(screen, true);
		WebView webView = screen.findViewById(R.id.webview);

		// A load that finishes with no error calls the page's viewDidReappear function through a
		// javascript: URL.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
		assertEquals("javascript:(function(){viewDidReappear();})()", shadowOf(webView).getLastLoadedUrl());

		// After a load error, the next refresh click reloads PAGE itself with caching turned off
		// instead of calling into the page.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", PAGE);
		screen.findViewById(R.id.refresh_button).performClick();
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
		assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());

		// With no error pending, a click calls refreshData in the page rather than reloading it.
		screen.findViewById(R.id.refresh_button).performClick();
		assertEquals("javascript:(function(){refreshData();})()", shadowOf(webView).getLastLoadedUrl());

		// Clearing earlier dialogs means getLatestDialog can only return the alert raised by the
		// offline click.
		ShadowAlertDialog.reset();
		TestSupport.wifi(screen, false);
		screen.findViewById(R.id.refresh_button).performClick();
		assertEquals(Globals.NETWORK_FAILURE_TITLE,
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());

		// A result code of 1 from a child screen becomes this screen's own result, and the screen
		// finishes.
		screen.onActivityResult(0, 1, null);
		assertEquals(1, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void pullToRefreshHasNoWebViewAndCloses() {
		// The controller is kept so the test can drive the lifecycle through to destroy.
		ActivityController<PullToRefreshActivity> screen = Robolectric.buildActivity(PullToRefreshActivity.class, page("News")).setup();
		assertEquals("webView is not initialized yet!!!", ShadowToast.getTextOfLatestToast());
		// Pausing, stopping and destroying must complete without a web view.
		screen.pause().stop().destroy();
	}

	@Test
	public void backRunsThePagesBackFunctionUnlessItIsNone() {
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, page("Settings")).setup().get();
		WebView webView = screen.findViewById(R.id.webview);
		// This is the object the page's JavaScript reaches under the name AndroidCallback.
		JavascriptToAndroidMethodHandler bridge = (JavascriptToAndroidMethodHandler) shadowOf(webView).getJavascriptInterface("AndroidCallback");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The page sets a new header title and names closeAlerts as the function the back key
		// should run.
		bridge.navigateWithinView("Alerts", "closeAlerts");
		assertEquals("Alerts", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// Back then loads a javascript: URL that calls closeAlerts, and onKeyDown returns false.
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("javascript:(function(){closeAlerts();})()", shadowOf(webView).getLastLoadedUrl());

		// With "None", onKeyDown returns true and nothing new is loaded, so the last URL is still
		// the earlier closeAlerts call.
		screen.setBackButtonFunction("None");
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("javascript:(function(){closeAlerts();})()", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void cachedPageExpiresAfterItsInterval() throws Exception {
		WebViewCacheTimer timer = WebViewCacheTimer.getInstance();
		// The first check for a URL reports that a reload is due. A second check within the 60000
		// ms interval reports that none is due.
		assertTrue(timer.shouldReloadUrl(PAGE, 60000));
		assertFalse(timer.shouldReloadUrl(PAGE, 60000));
		// A 20 ms sleep is past the 10 ms interval but far below 60000 ms, so the next check is
		// true and the last one is false.
		Thread.sleep(20);
		assertTrue(timer.shouldReloadUrl(PAGE, 10));
		assertFalse(timer.shouldReloadUrl(PAGE, 60000));
	}
}
