/*
 * Exercises the room search screen for campus TRA, with its buildings fetched before each test.
 * Categories load into a spinner. A search with text and a category lists the matching rooms
 * grouped by building. Picking a room stores its number and finishes the screen with RESULT_OK,
 * and reopening the screen restores the last search. Other tests cover category-only searches,
 * searches with no match, the clear button, the rejected all-empty search, and network failures
 * whose alert retry repeats the request. start() builds the screen, open() also waits for the
 * categories, search() fills the form and clicks, and results() reads the list's adapter.
 */
package com.fenvedor.android.locationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvedor.android.R;
import com.fenvedor.android.TestSupport;
import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.model.RoomGroup;
import com.fenvedor.android.locationservice.util.SharedPrefStore;

import java.time.Duration;

import locationserver.LocationServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Room search by text and category, grouped by building. */
@RunWith(RobolectricTestRunner.class)
public class RoomSearchTest {

	private SearchResultActivity screen;

	@Before
	public void openSearch() throws Exception {
		TestSupport.freshApp();
		// Fetches the TRA buildings before each test so the searches have data.
		TestSupport.fetchBuildings("TRA");
		screen = open();
	}

	private static SearchResultActivity start() {
		// The campusCode extra selects the campus whose categories and rooms are searched.
		return Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("campusCode", "TRA")).setup().get();
	}

	private SearchResultActivity open() throws Exception {
		SearchResultActivity search = start();
		Spinner categories = search.findViewById(R.id.category_spinner);
		// Categories arrive asynchronously, and the spinner gets an adapter only once they have.
		TestSupport.waitFor(() -> categories.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return search;
	}

	/**
	 * The category argument is a spinner index in the order asserted below: 0 is All, 1 is
	 * Classroom and 4 is Service.
	 */
	private void search(String text, int category) throws Exception {
		((EditText) screen.findViewById(R.id.search_text)).setText(text);
		((Spinner) screen.findViewById(R.id.category_spinner)).setSelection(category);
		// Lets callbacks posted by the text change and the spinner selection run before the click
		// reads the form.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		screen.findViewById(R.id.search_button).performClick();
		// Runs the main-thread work the click posted so the results are bound before any
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ExpandableListAdapter results() {
		return ((ExpandableListView) screen.findViewById(R.id.search_result_list)).getExpandableListAdapter();
	}

	@Test
	public void searchGroupsTheRoomsByBuildingAndAChosenRoomIsReturned() throws Exception {
		Spinner categories = screen.findViewById(R.id.category_spinner);
		// The spinner has five entries with All first, so index 0 applies no category filter.
		assertEquals(5, categories.getAdapter().getCount());
		assertEquals("All", categories.getAdapter().getItem(0));
		assertEquals("Classroom", categories.getAdapter().getItem(1));
		assertEquals("Service", categories.getAdapter().getItem(4));

		// Text "1" with Classroom matches rooms in two buildings, listed as Athletics and then
		// Business. Each row's category_text shows the room number, then " - ", then the
		// description.
		search("1", 1);
		ExpandableListAdapter results = results();
		assertEquals(2, results.getGroupCount());
		assertEquals("Athletics", ((RoomGroup) results.getGroup(0)).getGroupName());
		assertEquals("Business", ((RoomGroup) results.getGroup(1)).getGroupName());
		assertEquals("A102 - Chemistry Lab", ((TextView) results.getChildView(0, 0, true, null, null)
				.findViewById(R.id.category_text)).getText().toString());
		// Passing a null convertView builds a new row for this position.
		View row = results.getChildView(1, 0, true, null, null);
		assertEquals("B101 - Lecture Hall", ((TextView) row.findViewById(R.id.category_text)).getText().toString());

		// Clicking a row saves its room number under "roomCode", sets RESULT_OK and finishes the
		// screen.
		row.performClick();
		assertEquals("B101", SharedPrefStore.getInstance(screen).getSavedString("roomCode"));
		// Rows bound again show the check mark on the room just chosen.
		assertEquals(View.VISIBLE, results.getChildView(1, 0, true, null, null).findViewById(R.id.check).getVisibility());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());

		// The reopened screen restores text "1" and Classroom. It expands only the group holding
		// the saved room, which is Business at index 1.
		SearchResultActivity reopened = open();
		ExpandableListView list = reopened.findViewById(R.id.search_result_list);
		// The list adapter appears only after the restored search has run.
		TestSupport.waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals("1", ((EditText) reopened.findViewById(R.id.search_text)).getText().toString());
		assertEquals("Classroom", ((Spinner) reopened.findViewById(R.id.category_spinner)).getSelectedItem());
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(1));
	}

	@Test
	public void categoryAloneFiltersAndNoMatchShowsTheEmptyText() throws Exception {
		// Empty text with category index 2 searches by category alone and returns one building
		// with one room.
		search("", 2);
		assertEquals(1, results().getGroupCount());
		assertEquals(1, results().getChildrenCount(0));

		// Text that matches no room shows the empty-list text.
		search("gymnasium", 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_listview_text).getVisibility());
	}

	@Test
	public void allWithNoTextIsAnInvalidSearchAndClearResets() throws Exception {
		search("lab", 0);
		assertEquals(1, results().getGroupCount());

		// Clear empties the search text and the results, so the empty-list text shows again.
		screen.findViewById(R.id.clear_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) screen.findViewById(R.id.search_text)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_listview_text).getVisibility());

		// Empty text with All is not sent; it raises the invalid-search alert instead.
		search("", 0);
		assertEquals(Globals.INVALID_SEARCH_TITLE, shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void noAnswerShowsTheNetworkFailureWhoseRetryAsksAgain() throws Exception {
		// With LocationServer stopped, the category request made at start fails, and the search
		// button stays disabled until categories load.
		LocationServer.stop();
		try {
			screen = start();
			AlertDialog typesAlert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals(Globals.NETWORK_FAILURE_TITLE, shadowOf(typesAlert).getTitle().toString());
			assertFalse(screen.findViewById(R.id.search_button).isEnabled());
			LocationServer.start();
			// After the server is started again, the retry asks for the categories again, and
			// their arrival enables the search button.
			typesAlert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> ((Spinner) screen.findViewById(R.id.category_spinner)).getAdapter() != null);
			assertTrue(screen.findViewById(R.id.search_button).isEnabled());

			// A search that fails the same way is repeated by its retry, and the "lab" search then
			// gives one group.
			LocationServer.stop();
			search("lab", 0);
			AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals(Globals.NETWORK_FAILURE_TITLE, shadowOf(alert).getTitle().toString());
			LocationServer.start();
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> results() != null && results().getGroupCount() == 1);
		} finally {
			// Starting the server in finally keeps later tests working even if an assertion above
			// fails.
			LocationServer.start();
		}
	}
}
