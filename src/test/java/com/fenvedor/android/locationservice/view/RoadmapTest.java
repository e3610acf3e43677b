package com.fenvedor.android.locationservice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenvedor.android.DashboardActivity;
import com.fenvedor.android.R;
import com.fenvedor.android.TestSupport;
import com.fenvedor.android.locationservice.CampusLayoutActivity;
import com.fenvedor.android.locationservice.CampusRoadmapActivity;
import com.fenvedor.android.locationservice.model.ClickableIcon;
import com.fenvedor.android.universalimageloader.ImageListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 9: the campus roadmap, its icons and their bubbles. */
@RunWith(RobolectricTestRunner.class)
public class RoadmapTest {

	private CampusRoadmapActivity screen;
	private RoadmapView roadmap;

	@Before
	public void openRoadmap() throws Exception {
		TestSupport.freshApp();
		Intent intent = new Intent().putExtra("url", "http://locations.example:8080/images/roadmap.png").putExtra("title", "Campuses");
		screen = Robolectric.buildActivity(CampusRoadmapActivity.class, intent).setup().get();
		roadmap = screen.findViewById(R.id.roadmap);
		TestSupport.waitFor(() -> roadmap.icons != null);
	}

	private void tapMap(float x, float y) throws Exception {
		MapTaps.tap(roadmap, x, y);
	}

	private static IconBox bubble(ClickableIcon icon) {
		return ReflectionHelpers.getField(icon, "bubbleBounds");
	}

	@Test
	public void roadmapShowsTheCampusesAndABubbleOpensTheCampusMap() throws Exception {
		assertEquals("Campuses", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals(2, roadmap.icons.size());
		ClickableIcon trafalgar = roadmap.icons.get(0);
		assertEquals("Trafalgar Campus\n1430 Trafalgar Road\nOakville, ON", trafalgar.getLabelText());

		tapMap(trafalgar.getX(), trafalgar.getY());
		assertTrue(trafalgar.isBubbleVisible());
		IconBox bubble = bubble(trafalgar);
		tapMap(bubble.getxCoordinate() + bubble.getWidth() / 2f, bubble.getyCoordinate() + 5);

		Intent campus = shadowOf(screen).getNextStartedActivity();
		assertEquals(CampusLayoutActivity.class.getName(), campus.getComponent().getClassName());
		assertEquals("TRA", campus.getStringExtra("campusCode"));
		assertEquals("http://locations.example:8080/images/tra.png", campus.getStringExtra("imageUrl"));
	}

	@Test
	public void iconTapTogglesTheBubbleWhoseButtonsShowPhotosAndDirections() throws Exception {
		ClickableIcon trafalgar = roadmap.icons.get(0);
		ClickableIcon davis = roadmap.icons.get(1);
		tapMap(trafalgar.getX(), trafalgar.getY());
		tapMap(davis.getX(), davis.getY());
		assertFalse(trafalgar.isBubbleVisible());
		assertTrue(davis.isBubbleVisible());
		// The open bubble covers the icon's centre: the icon's lower half still toggles it.
		tapMap(davis.getX(), davis.getY() + 30);
		assertFalse(davis.isBubbleVisible());
		tapMap(0, 0);
		assertFalse(davis.isBubbleVisible());

		tapMap(trafalgar.getX(), trafalgar.getY());
		float[] picture = trafalgar.pictureIconBounds;
		tapMap((picture[0] + picture[2]) / 2, (picture[1] + picture[3]) / 2);
		Intent photos = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageListActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("Main entrance", photos.getStringArrayExtra("com.nostra13.example.universalimageloader.CAPTIONS")[0]);

		float[] directions = trafalgar.turnByTurnBounds;
		tapMap((directions[0] + directions[2]) / 2, (directions[1] + directions[3]) / 2);
		Intent maps = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals("http://maps.google.com/maps?daddr=43.469765,-79.696922", maps.getDataString());

		screen.findViewById(R.id.home_button).performClick();
		assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
