package com.fenvedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvedor.android.helper.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Test
	public void dashboardLoadsTheHomePageWithTheBridge() {
		Intent intent = new Intent().putExtra("url", Globals.HOMEDASHBOARD);
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
		WebView webView = dashboard.findViewById(R.id.webview);

		assertEquals(Globals.HOMEDASHBOARD, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getDomStorageEnabled());
		assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());
		assertNotNull(shadowOf(webView).getJavascriptInterface("AndroidCallback"));
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bearspinner).getVisibility());
	}
}
