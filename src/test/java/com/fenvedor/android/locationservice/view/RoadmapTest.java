/*
 * Robolectric tests of the campus roadmap screen. Each test resets the app and opens the roadmap
 * with a URL and a title. Readiness is judged by RoadmapView.icons, which stays null until the
 * campuses have been placed. Taps use MapTaps, and the private bubbleBounds of an icon are read by
 * reflection so that points inside a bubble can be tapped. Other tests resend the image-size
 * answer, rotate the screen, and stop and restart the stub LocationServer so that the failure
 * alert and its Retry can be checked.
 */
package com.fenvedor.android.locationservice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import com.fenvedor.android.DashboardActivity;
import com.fenvedor.android.R;
import com.fenvedor.android.TestSupport;
import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.CampusLayoutActivity;
import com.fenvedor.android.locationservice.CampusRoadmapActivity;
import com.fenvedor.android.locationservice.model.BitmapSizeInfo;
import com.fenvedor.android.locationservice.model.ClickableIcon;
import com.fenvedor.android.locationservice.service.BroadcastHelper;
import com.fenvedor.android.locationservice.util.RequestedBitmapInfo;
import com.fenvedor.android.universalimageloader.ImageListActivity;

import java.util.List;

import locationserver.LocationServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The campus roadmap, its icons and their bubbles. */
@RunWith(RobolectricTestRunner.class)
public class RoadmapTest {

	/**
	 * Also the key under which RequestedBitmapInfo keeps the roadmap's size.
	 */
	private static final String ROADMAP = "http://locations.example:8080/images/roadmap.png";
	/**
	 * Kept so that aConfigurationChangeShowsTheCampusesAgain can recreate the activity.
	 */
	private ActivityController<CampusRoadmapActivity> controller;
	private CampusRoadmapActivity screen;
	private RoadmapView roadmap;

	@Before
	public void freshApp() throws Exception {
		TestSupport.freshApp();
	}

	private void openRoadmap() {
		Intent intent = new Intent().putExtra("url", ROADMAP).putExtra("title", "Campuses");
		controller = Robolectric.buildActivity(CampusRoadmapActivity.class, intent).setup();
		screen = controller.get();
		roadmap = screen.findViewById(R.id.roadmap);
	}

	private void waitForCampuses() throws Exception {
		TestSupport.waitFor(() -> roadmap.icons != null);
	}

	private void tapMap(float x, float y) throws Exception {
		MapTaps.tap(roadmap, x, y);
	}

	/**
	 * bubbleBounds is private on ClickableIcon, so Robolectric's ReflectionHelpers reads it as an
	 * IconBox.
	 */
	private static IconBox bubble(ClickableIcon icon) {
		return ReflectionHelpers.getField(icon, "bubbleBounds");
	}

	@Test
	public void roadmapShowsTheCampusesAndABubbleOpensTheCampusMap() throws Exception {
		openRoadmap();
		// A tap while the campuses are still being fetched does nothing.
		tapMap(120, 100);
		assertNull(shadowOf(screen).getNextStartedActivity());
		waitForCampuses();
		assertEquals("Campuses", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals(2, roadmap.icons.size());
		ClickableIcon trafalgar = roadmap.icons.get(0);
		// The label has three lines: campus name, street and town.
		assertEquals("Trafalgar Campus\n1430 Trafalgar Road\nOakville, ON", trafalgar.getLabelText());

		tapMap(trafalgar.getX(), trafalgar.getY());
		assertTrue(trafalgar.isBubbleVisible());
		IconBox bubble = bubble(trafalgar);
		// The tap lands at the bubble's horizontal centre, 5 units below its top edge. For a
		// bubble at x 100 with width 80, that is x 140.
		tapMap(bubble.getxCoordinate() + bubble.getWidth() / 2f, bubble.getyCoordinate() + 5);

		Intent campus = shadowOf(screen).getNextStartedActivity();
		assertEquals(CampusLayoutActivity.class.getName(), campus.getComponent().getClassName());
		assertEquals("TRA", campus.getStringExtra("campusCode"));
		// The campus map image comes from the same host and port as the roadmap.
		assertEquals("http://locations.example:8080/images/tra.png", campus.getStringExtra("imageUrl"));
	}

	@Test
	public void iconTapTogglesTheBubbleWhoseButtonsShowPhotosAndDirections() throws Exception {
		openRoadmap();
		waitForCampuses();
		ClickableIcon trafalgar = roadmap.icons.get(0);
		ClickableIcon davis = roadmap.icons.get(1);
		tapMap(trafalgar.getX(), trafalgar.getY());
		tapMap(davis.getX(), davis.getY());
		// Only one bubble shows at a time, so opening the Davis bubble closes the Trafalgar one.
		assertFalse(trafalgar.isBubbleVisible());
		assertTrue(davis.isBubbleVisible());
		// The open bubble covers the icon's centre: the icon's lower half still toggles it.
		tapMap(davis.getX(), davis.getY() + 30);
		assertFalse(davis.isBubbleVisible());
		// A tap at the origin hits no icon and leaves every bubble closed.
		tapMap(0, 0);
		assertFalse(davis.isBubbleVisible());

		tapMap(trafalgar.getX(), trafalgar.getY());
		float[] picture = trafalgar.pictureIconBounds;
		// The bubble is reopened first, because its picture and directions buttons only respond
		// while it is shown.
		tapMap((picture[0] + picture[2]) / 2, (picture[1] + picture[3]) / 2);
		Intent photos = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageListActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("Main entrance", photos.getStringArrayExtra("com.nostra13.example.universalimageloader.CAPTIONS")[0]);

		float[] directions = trafalgar.turnByTurnBounds;
		tapMap((directions[0] + directions[2]) / 2, (directions[1] + directions[3]) / 2);
		Intent maps = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// daddr carries the campus latitude and longitude, in that order.
		assertEquals("http://maps.google.com/maps?daddr=43.469765,-79.696922", maps.getDataString());

		screen.findViewById(R.id.home_button).performClick();
		assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSecondSizeAnswerLeavesTheCampusesInPlace() throws Exception {
		openRoadmap();
		waitForCampuses();
		// The size on record is twice the decoded roadmap's; each size answer sets the campuses up.
		BitmapSizeInfo decoded = RequestedBitmapInfo.getInstance(screen).getInfo(ROADMAP);
		// Doubling the recorded width and height means the next size answer sees a size different
		// from the decoded bitmap's.
		RequestedBitmapInfo.getInstance(screen).saveToInfo(ROADMAP, new BitmapSizeInfo(2 * decoded.getWidth(), 2 * decoded.getHeight()));
		screen.onImageSizeLoad(null);
		float x = roadmap.icons.get(0).getX();
		screen.onImageSizeLoad(null);
		// The icon's x after the first answer must match its x after the second, to within 0.01,
		// so a repeated answer does not move the campuses again.
		assertEquals(x, roadmap.icons.get(0).getX(), 0.01f);
	}

	@Test
	public void aConfigurationChangeShowsTheCampusesAgain() throws Exception {
		openRoadmap();
		waitForCampuses();
		// A copy of the current configuration with only the orientation changed.
		Configuration landscape = new Configuration(screen.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The retained loader hands its cursor to the new screen, which the host then shows.
		controller.configurationChange(landscape).visible();
		// The lookup goes through the recreated activity, since the roadmap field still points at
		// the view of the destroyed one.
		RoadmapView again = controller.get().findViewById(R.id.roadmap);
		TestSupport.waitFor(() -> again.icons != null);
		assertEquals(2, again.icons.size());
	}

	@Test
	public void retryAfterTheServerWasDownPlacesTheCampuses() throws Exception {
		// The try/finally restarts the server whatever happens, so later tests can reach it; start
		// does nothing if it is already running.
		LocationServer.stop();
		try {
			// Wi-Fi is reported off together with the stopped server, and the screen then shows
			// the network failure alert.
			TestSupport.wifi(RuntimeEnvironment.getApplication(), false);
			// The list that TestSupport fills with service broadcast actions; FINISH in it means
			// the failed fetch has ended.
			List<String> actions = TestSupport.serviceActions();
			openRoadmap();
			// The failed campus fetch has ended, so only the Retry can fetch the campuses again.
			TestSupport.waitFor(() -> actions.contains(BroadcastHelper.Action.FINISH) && ShadowAlertDialog.getLatestDialog() != null);
			AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals(Globals.NETWORK_FAILURE_TITLE, shadowOf(alert).getTitle().toString());

			// The server has to be back before Retry is pressed, or the second fetch fails too.
			LocationServer.start();
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitForCampuses();
			assertEquals(2, roadmap.icons.size());
		} finally {
			LocationServer.start();
		}
	}
}
