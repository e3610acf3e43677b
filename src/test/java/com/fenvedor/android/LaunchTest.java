/*
 * Tests the app's start path. The launcher activity hands SplashScreenActivity the local video and
 * the dashboard URL, then finishes. The splash shows its fallback image and opens
 * DashboardActivity exactly once, whether the player fails when the surface is created or reports
 * an error later. Robolectric never creates the surface itself, so the tests call the holder's
 * callbacks.
 */
package com.fenvedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fenvedor.android.helper.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherStartsTheSplashWithTheVideoAndFinishes() {
		ActivityController<SheridanCollegeActivity> launcher = Robolectric.buildActivity(SheridanCollegeActivity.class).setup();

		Intent splash = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals(SplashScreenActivity.LOCAL_VIDEO, splash.getIntExtra("media", 0));
		// mediapath is an android.resource URI built from the package name and the raw resource id
		// of the video.
		assertEquals("android.resource://com.fenvedor.android/raw/" + R.raw.video, splash.getStringExtra("mediapath"));
		assertEquals(Globals.HOMEDASHBOARD, splash.getStringExtra("mainappurl"));
		// The launcher only forwards to the splash and finishes in the same setup.
		assertTrue(launcher.get().isFinishing());
	}

	@Test
	public void splashOpensTheDashboardOnceAfterAPlayerErrorAndATap() throws Exception {
		// This intent has no "mainappurl" extra, yet the dashboard below still gets HOMEDASHBOARD,
		// so the splash falls back to that URL when the extra is missing.
		Intent intent = new Intent().putExtra("media", SplashScreenActivity.LOCAL_VIDEO)
				.putExtra("mediapath", "android.resource://com.fenvedor.android/raw/" + R.raw.video);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
		SurfaceView surface = splash.findViewById(R.id.videoView1);

		// The host creates the surface; no media info is registered, so the player fails.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// The player has failed, so the fallback image now shows in place of the video.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.imageView).getVisibility());
		// The tap arrives on top of the player error. Both could open the dashboard, and the final
		// assertion checks that only one start happens.
		splash.findViewById(R.id.imageView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The dashboard starts after a delay measured in real time. Sleeping 1500 ms lets it come
		// due, and idling the looper runs it.
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();

		Intent dashboard = shadowOf(splash).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
		assertEquals(Globals.HOMEDASHBOARD, dashboard.getStringExtra("url"));
		// The queue is empty after the first start, so the error and the tap together opened the
		// dashboard once.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void splashFallsBackToTheImageWhenThePlayerReportsAnError() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
				new Intent().putExtra("media", SplashScreenActivity.LOCAL_VIDEO)).setup().get();
		// As on a device, a player in the error state refuses stop().
		MediaPlayer failed = new MediaPlayer() {
			@Override
			public void stop() {
				throw new IllegalStateException("stop() in the error state");
			}
		};

		// onError is called with a player whose stop throws. The test passes only if the splash
		// still shows the image and opens the dashboard without letting that exception escape.
		splash.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.imageView).getVisibility());
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		// As in the tap test, the dashboard starts once the delay has passed and the looper has
		// been idled.
		assertEquals(DashboardActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
