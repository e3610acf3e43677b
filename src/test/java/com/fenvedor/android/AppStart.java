package com.fenvedor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.fenvedor.android.helper.Globals;

import java.util.concurrent.TimeUnit;

import locationserver.LocationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start command (see README): runs the app from its launcher through the splash video to the
 * dashboard in Robolectric, with the location-services stand-in listening, and prints each screen
 * reached and the dashboard's URL. Robolectric does not do the host's part itself, so this run
 * creates the splash surface and gives the player the video's media info.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		LocationServer.start();
		Globals.NEW_API_BASEURL = Globals.NEW_API_BASEURL_PROD + ":" + LocationServer.PORT;
		Activity screen = Robolectric.buildActivity(SheridanCollegeActivity.class).setup().get();
		System.out.println("Screen: " + screen.getClass().getSimpleName());

		Intent next = shadowOf(screen).getNextStartedActivity();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, next).setup().get();
		System.out.println("Screen: " + splash.getClass().getSimpleName());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse(next.getStringExtra("mediapath"))), new ShadowMediaPlayer.MediaInfo(1000, 0));
		SurfaceView surface = splash.findViewById(R.id.videoView1);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		ShadowLooper.idleMainLooper();
		// The player reports the video's size, as a device's player does once it is prepared.
		splash.onVideoSizeChanged(null, 96, 64);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

		next = shadowOf(splash).getNextStartedActivity();
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
		System.out.println("Screen: " + dashboard.getClass().getSimpleName());
		System.out.println("URL: " + shadowOf((WebView) dashboard.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
