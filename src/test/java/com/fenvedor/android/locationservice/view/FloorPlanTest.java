/*
 * Robolectric tests of the floor layout screen. Before each test the app is reset, the TRA
 * buildings are fetched, floor 1 of building A is opened and the test waits until three rooms are
 * loaded. Taps go through MapTaps in plan coordinates, so each one sleeps over half a second
 * first. The tests then check the pins, the floor spinner, the title, and the intents the screen
 * starts for photos, search and home. Where-am-I state lives in the SharedPrefStore and
 * SheridanLocationServiceProvider instances, which the tests read and change.
 */
package com.fenvedor.android.locationservice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvedor.android.DashboardActivity;
import com.fenvedor.android.R;
import com.fenvedor.android.TestSupport;
import com.fenvedor.android.locationservice.FloorLayoutActivity;
import com.fenvedor.android.locationservice.SearchResultActivity;
import com.fenvedor.android.locationservice.model.ClickableIcon;
import com.fenvedor.android.locationservice.model.Room;
import com.fenvedor.android.locationservice.provider.SheridanLocationServiceProvider;
import com.fenvedor.android.locationservice.util.SharedPrefStore;
import com.fenvedor.android.universalimageloader.ImageListActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A floor's rooms on its plan, the floor spinner, pins, search. */
@RunWith(RobolectricTestRunner.class)
public class FloorPlanTest {

	/**
	 * Rebuilt by openFloor before every test, so no test sees another's screen.
	 */
	private FloorLayoutActivity screen;
	private FloorView floorView;

	@Before
	public void openFloor() throws Exception {
		// The reset has to come before the buildings are fetched, or the fetch would be thrown
		// away with the old app state.
		TestSupport.freshApp();
		TestSupport.fetchBuildings("TRA");
		// The title asserted later, "TRA - Athletics", joins the campusCode and buildingName
		// extras.
		Intent intent = new Intent().putExtra("campusCode", "TRA").putExtra("buildingCode", "A")
				.putExtra("buildingName", "Athletics").putExtra("floorCode", "1");
		// setup() takes the activity through create, start, resume and visible, so its loaders are
		// already running.
		screen = Robolectric.buildActivity(FloorLayoutActivity.class, intent).setup().get();
		floorView = screen.findViewById(R.id.floor_plan);
		// Rooms arrive asynchronously, so the tests only start once floor 1's three rooms are in
		// the list.
		TestSupport.waitFor(() -> floorView.roomList.getRoomList().size() == 3);
	}

	/**
	 * x and y are plan coordinates; MapTaps scales them by saveScale, adds the matrix offset,
	 * taps, then draws.
	 */
	private void tapPlan(float x, float y) throws Exception {
		MapTaps.tap(floorView, x, y);
	}

	/**
	 * Returns the pin controller's list, so call it again after each tap instead of keeping the
	 * result.
	 */
	private ArrayList<ClickableIcon> pins() {
		return MapTaps.pins(floorView.pinController);
	}

	@Test
	public void roomTapPinsTheRoomAndItsPictureButtonShowsThePhotos() throws Exception {
		assertEquals("TRA - Athletics", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		Spinner floors = screen.findViewById(R.id.floor_spinner);
		// Building A has two floors, and the first is selected because the intent asked for
		// floorCode "1".
		assertEquals(2, floors.getAdapter().getCount());
		assertEquals("Floor 1", floors.getAdapter().getItem(0));
		assertEquals("Floor 2", floors.getAdapter().getItem(1));
		assertEquals(0, floors.getSelectedItemPosition());

		Room lab = floorView.roomList.getRoom("A102");
		// The point sits 5 units right of and 5 above the room's floor point, and it still falls
		// on that room.
		tapPlan(lab.getFloorX() + 5, lab.getFloorY() - 5);
		assertEquals(1, pins().size());
		ClickableIcon pin = pins().get(0);
		// The label has three lines: room number, description and room type.
		assertEquals("A102\nChemistry Lab\nClassroom", pin.getLabelText());

		// The bounds are left, top, right, bottom, so averaging [0] with [2] and [1] with [3]
		// gives the centre. For example, {10, 20, 30, 40} taps at (20, 30).
		float[] picture = pin.pictureIconBounds;
		tapPlan((picture[0] + picture[2]) / 2, (picture[1] + picture[3]) / 2);
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// checked only once.
		Intent photos = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageListActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("photo_lab.png", photos.getStringArrayExtra("com.nostra13.example.universalimageloader.CAPTIONS")[0]);
	}

	@Test
	public void anotherFloorLoadsItsRoomsAndMap() throws Exception {
		Spinner floors = screen.findViewById(R.id.floor_spinner);
		floors.setSelection(1);
		// Choosing floor 2 reloads the plan, and that floor holds the single room A201.
		TestSupport.waitFor(() -> floorView.roomList.getRoomList().size() == 1);
		assertEquals("A201", floorView.roomList.getRoomList().get(0).getRoomNumber());
		assertEquals(1, floors.getSelectedItemPosition());
	}

	@Test
	public void aFloorWithoutRoomsLeavesTheFloorSpinnerUsable() throws Exception {
		Spinner floors = screen.findViewById(R.id.floor_spinner);
		floors.setSelection(1);
		// Running the main looper first lets the spinner's selection be handled before the empty
		// cursor arrives.
		shadowOf(Looper.getMainLooper()).idle();
		// The loader's answer for a floor without rooms.
		screen.onLoadFinished(null, new MatrixCursor(new String[] { "_id" }));
		// An empty result must not leave the spinner disabled, or the user could not leave that
		// floor.
		assertTrue(floors.isEnabled());
	}

	@Test
	public void aRoomWhoseDescriptionRunsOverSeveralLinesShowsItsBubble() throws Exception {
		Room lab = floorView.roomList.getRoom("A102");
		// The newline in the description adds a line, so the label grows to four lines.
		lab.setDescription("Chemistry Lab\nWest wing");
		tapPlan(lab.getFloorX() + 5, lab.getFloorY() - 5);
		assertEquals("A102\nChemistry Lab\nWest wing\nClassroom", pins().get(0).getLabelText());
		assertTrue(pins().get(0).isBubbleVisible());
	}

	@Test
	public void currentLocationAndDestinationButtonsSwitchFloorAndBuilding() throws Exception {
		Room destination = new Room();
		destination.setBuildingCode("B");
		destination.setFloorCode("1");
		destination.setRoomNumber("B101");
		// The stored search result, the clicked room and the skipped first-use dialog let the GPS
		// click go straight to the lookup.
		SharedPrefStore.getInstance(screen).storeSearchResult("hall", "TRA", null);
		SharedPrefStore.getInstance(screen).storeClickedRoom(destination);
		SharedPrefStore.getInstance(screen).disableLocationServiceDialog();
		// The server stub resolves this address to A201, on floor 2 of building A.
		TestSupport.wifiAddress("192.0.2.30");
		Button here = screen.findViewById(R.id.current_location_button);
		screen.findViewById(R.id.gps_icon).performClick();
		// The current-location button only becomes enabled after a location has come back.
		TestSupport.waitFor(here::isEnabled);

		here.performClick();
		// The room list has to switch to floor 2 and the pin has to appear before the label can be
		// read.
		TestSupport.waitFor(() -> floorView.roomList.getRoom("A201") != null && !pins().isEmpty());
		assertEquals("A201\nProgram Office\nOffice", pins().get(0).getLabelText());

		Button there = screen.findViewById(R.id.current_destination_button);
		TestSupport.waitFor(there::isEnabled);
		there.performClick();
		TestSupport.waitFor(() -> floorView.roomList.getRoom("B101") != null);
		// The destination lies in building B, so the screen switches building, and the title with
		// it.
		assertEquals("TRA - Business", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// Turns where-am-I off again so the test does not end with the service running.
		SheridanLocationServiceProvider.getInstance(screen).disableService();
	}

	@Test
	public void searchAndHomeLeaveTheFloor() throws Exception {
		screen.findViewById(R.id.search_icon).performClick();
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("A", search.getStringExtra("buildingCode"));
		assertEquals("1", search.getStringExtra("floorCode"));

		SheridanLocationServiceProvider whereAmI = SheridanLocationServiceProvider.getInstance(screen);
		// The service is switched on first, so the assertion below shows that leaving through home
		// turns it off.
		whereAmI.toggleLocationService();
		screen.findViewById(R.id.home_button).performClick();
		assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertFalse(whereAmI.isLocationServiceOn());
	}
}
