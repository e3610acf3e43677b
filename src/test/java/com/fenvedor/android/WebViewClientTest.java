/*
 * Checks the web view client that an information screen installs on its WebView. javacam links are
 * caught and their query parameters become a header title, a back-key function, a dialog or a new
 * screen. A load error raises a network alert, and its retry button loads the page again.
 * openScreen builds the screen with only a url extra and takes the client from the WebView's
 * shadow, so the tests call the client's callbacks by hand.
 */
package com.fenvedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.helper.SheridanWebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The web view client's part: javacam links and page load errors (the WebView itself loads nothing here). */
@RunWith(RobolectricTestRunner.class)
public class WebViewClientTest {

	private static final String PAGE = Globals.BASEURL + "/info";
	private InformationActivity screen;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void openScreen() throws Exception {
		TestSupport.freshApp();
		screen = Robolectric.buildActivity(InformationActivity.class, new Intent().putExtra("url", PAGE)).setup().get();
		webView = screen.findViewById(R.id.webview);
		// This is the client the screen itself installed, so calling it exercises the screen's
		// real handling.
		client = shadowOf(webView).getWebViewClient();
	}

	@Test
	public void javacamLinkIsNotLoadedAndItsParametersReachTheScreen() {
		// A link without javacam in it is left for the WebView to load, so the method returns
		// false.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://xlm.campus.example:8080/page"));
		// A javacam link is consumed (true). Its setTitle, backButtonFunction and dialog
		// parameters each act on the screen, while the page URL stays unchanged.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.campus.example/javacam?setTitle=Help"
				+ "&backButtonFunction=goBack&dialog=Saved"));
		assertEquals("Help", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("Saved", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

		// The back key runs the function named by the link's backButtonFunction.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:(function(){goBack();})()", shadowOf(webView).getLastLoadedUrl());

		// With controller=GENERIC and traversal=push the link opens a new screen. The url extra
		// keeps its own query, a=1&b=2, whole, so the text after url= is taken as the target even
		// though it contains &.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.campus.example/javacam?controller=GENERIC"
				+ "&traversal=push&title=Map&url=http://xlm.campus.example:8080/map?a=1&b=2"));
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(GenericActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://xlm.campus.example:8080/map?a=1&b=2", opened.getStringExtra("url"));
		assertEquals("Map", opened.getStringExtra("title"));
	}

	@Test
	public void loadErrorStopsTheSpinnerAndRetryLoadsThePageAgain() throws Exception {
		// The cast shows the installed client is this class, which exposes isErrorState.
		SheridanWebViewClient sheridanClient = (SheridanWebViewClient) client;
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", PAGE);
		assertTrue(sheridanClient.isErrorState());
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(Globals.NETWORK_FAILURE_TITLE, shadowOf(alert).getTitle().toString());
		View spinner = screen.findViewById(R.id.bearspinner);
		// The spinner is hidden asynchronously, so the test polls instead of checking once.
		TestSupport.waitFor(() -> spinner.getVisibility() == View.INVISIBLE);

		// Loading a blank page first means the later equality can only pass if the retry loaded
		// PAGE again.
		webView.loadUrl("about:blank");
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work that the retry click posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, spinner.getVisibility());

		// Once the retried load finishes, the spinner is hidden again.
		client.onPageFinished(webView, PAGE);
		TestSupport.waitFor(() -> spinner.getVisibility() == View.INVISIBLE);
	}
}
