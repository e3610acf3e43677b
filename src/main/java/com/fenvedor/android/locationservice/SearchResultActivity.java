/*
 * Runs a room search for one campus and shows the matching rooms grouped by building in an
 * expandable list. Startup wires the views, then fetches the room-type filters. Only when that
 * fetch succeeds are the category spinner and search button enabled and the saved search for the
 * same campus replayed. A search sends the text, campus and category through HttpRequestHelper,
 * saves the parameters in SharedPrefStore, and rebuilds the list from the rooms returned. An empty
 * network reply opens a NetworkFailureAlert whose callback retries the same request.
 */
package com.fenvedor.android.locationservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvedor.android.DashboardActivity;
import com.fenvedor.android.R;
import com.fenvedor.android.alerts.InvalidSearchAlert;
import com.fenvedor.android.alerts.NetworkFailureAlert;
import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.adapter.ExpandableListAdapter;
import com.fenvedor.android.locationservice.adapter.RoomTypeAdapter;
import com.fenvedor.android.locationservice.controllers.SpinnerController;
import com.fenvedor.android.locationservice.listeners.SearchResultClickListener;
import com.fenvedor.android.locationservice.model.Building;
import com.fenvedor.android.locationservice.model.BuildingList;
import com.fenvedor.android.locationservice.model.Room;
import com.fenvedor.android.locationservice.model.RoomGroup;
import com.fenvedor.android.locationservice.model.RoomList;
import com.fenvedor.android.locationservice.model.RoomTypeFilterList;
import com.fenvedor.android.locationservice.network.HttpRequestHelper;
import com.fenvedor.android.locationservice.provider.BuildingsContentProvider;
import com.fenvedor.android.locationservice.util.SharedPrefStore;
import com.fenvedor.android.locationservice.util.SheridanUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SearchResultActivity extends Activity implements SearchResultClickListener{

	/**
	 * Rooms from the latest search. It is null until a reply arrives and is emptied by the clear
	 * button; in both cases setupSearchResultListView shows the empty-list text instead of groups.
	 */
	private ArrayList<Room> allSearchResult;
	private String searchText = "";
	/**
	 * Category filter sent with a search: null when the spinner shows "all" in any letter case,
	 * and "" after switching to a different campus.
	 */
	private String selectedCategory;
	/**
	 * Assigned only in restoreSearchListIfSaved, from prefs or the intent, so it stays null until
	 * room types have loaded. It selects which BuildingList groups the results.
	 */
	private String campusCode;
	private int selectedRoomTypePosition;
	/**
	 * Keeps the layout listener from being added again each time a new search rebuilds the list.
	 */
	private boolean indicatorBoundsListenerAdded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_list_view);
		setupTitle();
		// No search has run yet, so allSearchResult is null here and this call only shows the
		// empty-list text.
		setupSearchResultListView();
		setupSoftKeyboardListener();
		// Starts the room-type request; its success path enables searching and restores any saved
		// search.
		setupRoomTypeSpinner();
		setupSearchButton();
		setupClearButton();
		configureSearchIcon();
		setUpHomeButton();
		setupMask();
	}
	
	public void setupClearButton()
	{

		Button clearButton = (Button) findViewById(R.id.clear_button);
		
		clearButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				// Erases the saved search and resets both the inputs and the list.
				resetHistory();	
			}
		
		});
		
		
	}
	public int getSelectedRoomTypePosition()
	{
		return selectedRoomTypePosition;
	}
	private void setupSearchButton()
	{
		configureSearchButton();
	}
	/**
	 * The click listener does nothing, but it makes the gray mask clickable, so taps while the
	 * keyboard is open land on the mask rather than the views beneath it.
	 */
	private void setupMask()
	{
		ImageView mask = (ImageView) findViewById(R.id.translucent_gray);
        mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				
			}
		});
	}
	
	private void setupTitle() {
		TextView titleView = (TextView) findViewById(R.id.title);
		// The title shows the campus code passed in the starting intent.
		titleView.setText(getIntent().getStringExtra("campusCode"));
	}
	
	protected void setUpHomeButton()
	{
		try{
			ImageButton homeButton = (ImageButton) findViewById(R.id.home_button);
			homeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToHomeScreen();
					
				}
			});
		}
		catch(Exception e)
		{
			
		}
	}
	protected void goToHomeScreen()
	{
		Intent homeActivity = new Intent(getApplicationContext(), DashboardActivity.class);
		homeActivity.putExtra("url", Globals.HOMEDASHBOARD);
		// FLAG_ACTIVITY_CLEAR_TOP closes activities stacked above an existing dashboard instead of
		// opening a second one.
		homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeActivity);
	}
	
	private void configureSearchIcon()
	{
		View searchIcon = findViewById(R.id.search_icon);	
		searchIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search icon closes this screen and returns to the previous activity.
				finish();
				
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void setupSearchResultListView()
	{
		final ExpandableListView categoriesList = (ExpandableListView) findViewById(R.id.search_result_list);
		if(allSearchResult != null && allSearchResult.size() != 0)
		{
			// Room groups are built against this campus's buildings, so campusCode must already be
			// set when results arrive.
			BuildingList buildingList = BuildingsContentProvider.getBuildingList(campusCode);
			final ExpandableListAdapter adapter = new ExpandableListAdapter(this, orderByBuilding(buildingList), this);
			
			categoriesList.setAdapter(adapter);
			
			//general code to expand last clicked group and set it to the top;
			String lastClickedBuildingCode = SharedPrefStore.getInstance(this).getSavedString("buildingCode");
			Building lastClickedBuilding = buildingList.getBuilding(lastClickedBuildingCode);
			// -1 when the saved building code is not in this campus's list; the adapter lookup
			// uses the same label as groupName, so name-or-code must match on both sides.
			int groupIndex = lastClickedBuilding == null ? -1 : adapter.getBuildingGroupIndex(groupName(lastClickedBuilding));
			if (groupIndex > -1)
			{
				categoriesList.expandGroup(groupIndex);
				categoriesList.setSelectedGroup(groupIndex);
			}
			
			
			//expand if only one result;
			if(adapter.getGroupCount() == 1)
			{
				categoriesList.expandGroup(0);
				categoriesList.setSelectedGroup(0);
			}
			
			// Results exist here, so the empty-list text is hidden; the else branch does the
			// reverse.
			findViewById(R.id.empty_listview_text).setVisibility(View.GONE);
			
			final ViewTreeObserver observer = categoriesList.getViewTreeObserver();
			// One listener serves the list for every later search.
			if (!indicatorBoundsListenerAdded)
			{
				indicatorBoundsListenerAdded = true;
	            observer.addOnGlobalLayoutListener(
	            	     new ViewTreeObserver.OnGlobalLayoutListener() {
	            	          @Override
	            	          public void onGlobalLayout() {
	            	        	  // Runs on every layout pass, so the group indicator stays pinned
	            	        	  // near the right edge: it starts 60 dips in, converted through
	            	        	  // SheridanUtil.getPixelsFromDips, and ends 20 pixels short of the
	            	        	  // width.
	            	        	  int left = categoriesList.getRight() - SheridanUtil.getPixelsFromDips(SearchResultActivity.this,60.0F);
	            	        	  categoriesList.setIndicatorBounds(left, categoriesList.getWidth() - 20);
	            	          }
	            	   	     }		    
	            	); 
			}
		}
		else
		{
			// The explicit cast picks the ExpandableListView.setAdapter overload, since a bare
			// null would match both the ListAdapter and ExpandableListAdapter versions; the full
			// name avoids the imported adapter class of the same name.
			categoriesList.setAdapter((android.widget.ExpandableListAdapter) null);
			findViewById(R.id.empty_listview_text).setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Groups rooms by building code in first-seen order, using a LinkedHashMap. Rooms with an
	 * empty building code or a null room number are skipped, and a code becomes a key only when
	 * one of its rooms is added. Example: A101 in A, B2 in B, A102 in A gives A with [A101, A102],
	 * then B with [B2].
	 */
	private ArrayList<RoomGroup> orderByBuilding(BuildingList buildingList)
	{
		LinkedHashMap<String, ArrayList<Room>> roomHash = new LinkedHashMap<String, ArrayList<Room>>();
		if(allSearchResult != null)
		{
			for (Room roomInfo : allSearchResult) 
			{
				if(!SheridanUtil.isNullorEmpty(roomInfo.getBuildingCode()))
				{
					String buildingCode = roomInfo.getBuildingCode();
					ArrayList<Room> buildingRooms = new ArrayList<Room>();
					if(roomHash.containsKey(buildingCode))
					{
						buildingRooms = roomHash.get(buildingCode);
					}
					if(roomInfo.getRoomNumber() != null)
					{
						buildingRooms.add(roomInfo);
						roomHash.put(buildingCode, buildingRooms);
					}
				}
			}
		}
		
		return convertToRoomGroupList(roomHash, buildingList);
	}
		
	private ArrayList<RoomGroup> convertToRoomGroupList(HashMap<String, ArrayList<Room>> roomHash, BuildingList buildingList)
	{
		ArrayList<RoomGroup> results = new ArrayList<RoomGroup>();
		// Iteration follows the map's insertion order, so groups appear in the order their
		// buildings first occurred in the results.
		for(String buildingCode : roomHash.keySet())
		{
			ArrayList<Room> rooms = roomHash.get(buildingCode);
			
			if(rooms.size() > 0)
			{
				// Buildings missing from this campus's building list are left out of the results.
				Building building = buildingList.getBuilding(buildingCode);
				if(building != null)
				{
					RoomGroup buildingGroup = new RoomGroup(groupName(building));
					results.add(buildingGroup);
					buildingGroup.setRooms(rooms);
				}
			}
		}
		return results;
	}

	/** The group label is the building's name, falling back to its code when the name is empty. */
	private static String groupName(Building building)
	{
		return SheridanUtil.isNullorEmpty(building.buildingName) ? building.buildingCode : building.buildingName;
	}
	
	@Override
	public void handleSearchResultClick(String roomCode) {
		
		// Closes the screen with RESULT_OK and no data intent.
		setResult(RESULT_OK, null);
		finish();
	}

	private void configureSearchButton()
	{
		Button searchButton = (Button) findViewById(R.id.search_button);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				Spinner categorySpinner = (Spinner) findViewById(R.id.category_spinner);
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				EditText searchBox = (EditText) findViewById(R.id.search_text);
			    // Hides the soft keyboard before searching, so the gray mask listener removes the
			    // mask on the next layout.
			    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
				
				searchText = searchBox.getText().toString();
				// Nothing happens if the spinner has no selection, which is the case before room
				// types have loaded.
				if(categorySpinner.getSelectedItem() != null)
				{
					selectedCategory = categorySpinner.getSelectedItem().toString();
					// "All" in any case clears the filter. Example: "All" with empty text gives
					// null and "", which isSearchAllowed rejects.
					selectedCategory = selectedCategory.toLowerCase().equals("all") ? null : selectedCategory;
					if(isSearchAllowed())
					{
						// The progress spinner is stopped only on a successful reply; a failure
						// leaves it running while the retry alert is shown.
						SpinnerController.start(SearchResultActivity.this);
						requestSearchResult();
					}
					else
					{
						new InvalidSearchAlert(
								new HttpRequestHelper.RequestResultListener() {								
									@Override
									public void handleResult(String result) {
										
									}
								}).showDialog(SearchResultActivity.this);
					}
				}
			}
		
		});
	}
	
	
	private void requestSearchResult()
	{
		HttpRequestHelper.requestSearchResults(searchText, campusCode, selectedCategory, new HttpRequestHelper.RequestResultListener() {
			
			@Override
			public void handleResult(String result) {
				
				if(SheridanUtil.isNullorEmpty(result))
				{
					new NetworkFailureAlert(new HttpRequestHelper.RequestResultListener() {
						
						@Override
						public void handleResult(String result) {
							requestSearchResult();
							
						}
					}).showDialog(SearchResultActivity.this);
				}
				else
				{
					// Parameters are saved only after a non-empty reply, so
					// restoreSearchListIfSaved replays the last search that succeeded.
					SharedPrefStore.getInstance(SearchResultActivity.this).storeSearchResult(searchText, campusCode, selectedCategory);
					showSearchResult(new RoomList(result));
					SpinnerController.stop(SearchResultActivity.this);
				}
			}
		});
	}
	
	private boolean isSearchAllowed()
	{
		// A search needs either a category filter or non-empty text; an empty string category
		// counts as a filter because only null fails the first test.
		return selectedCategory != null || !SheridanUtil.isNullorEmpty(searchText);
	}
	
	private void restoreSearchListIfSaved()
	{		
		restoreSearchParameters();
		String currentCampusCode = getIntent().getExtras().getString("campusCode");
		// A saved search is replayed only for the campus this screen was opened for. Otherwise the
		// history is wiped and the fields reset, so the next search starts from blank.
		if(campusCode.equals(currentCampusCode))
		{
			SpinnerController.start(this);
			requestAndRestoreSearchResult();
		}
		else
		{
			SharedPrefStore.getInstance(this).eraseSearchHistory();
			campusCode = currentCampusCode;
			selectedCategory = "";
			searchText = "";
		}
		// Runs in both branches, so the inputs match the restored or reset values before any reply
		// arrives.
		showSearchTextAndSelectedCategory();
	}

	private void requestAndRestoreSearchResult()
	{
		// Unlike the button path, the saved category is mapped from "all" to null here, and the
		// reply is not saved again.
		HttpRequestHelper.requestSearchResults(searchText, campusCode, selectedCategory.toLowerCase().equals("all") ? null : selectedCategory, new HttpRequestHelper.RequestResultListener() {
			
			@Override
			public void handleResult(String result) {
				
				if(SheridanUtil.isNullorEmpty(result))
				{
					new NetworkFailureAlert(new HttpRequestHelper.RequestResultListener() {
						
						@Override
						public void handleResult(String result) {
							requestAndRestoreSearchResult();
							
						}
					}).showDialog(SearchResultActivity.this);
				}
				else
				{
					showSearchResult(new RoomList(result));
					SpinnerController.stop(SearchResultActivity.this);
				}
			}
		});
	}
	
	private void resetHistory()
	{
		SharedPrefStore.getInstance(this).eraseSearchHistory();
		// An empty list rather than null, so the rebuild below shows the empty-list text.
		allSearchResult = new ArrayList<Room>();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				((EditText) findViewById(R.id.search_text)).setText("");
				searchText = "";
				((Spinner) findViewById(R.id.category_spinner)).setSelection(0, true);
				
				// Rebuilds with the now empty results, clearing the groups and showing the
				// empty-list text.
				setupSearchResultListView();
			}
		});
	}
	
	private void restoreSearchParameters() {
		// Each value is read from SharedPrefStore under the same keys storeSearchResult uses for
		// the text, campus and category.
		searchText = SharedPrefStore.getInstance(this).getSavedString("searchKey");
		campusCode = SharedPrefStore.getInstance(this).getSavedString("campusCode");
		selectedCategory = SharedPrefStore.getInstance(this).getSavedString("selectedCategory");
		
	}
	
	/**
	 * Replaces the current results with the parsed reply and rebuilds the list; callers then stop
	 * the progress spinner.
	 */
	private void showSearchResult(RoomList roomInfoList)
	{
		allSearchResult = roomInfoList.getRoomList();
		setupSearchResultListView();
		
	}
	
	private void showSearchTextAndSelectedCategory()
	{
		EditText searchBox = (EditText) findViewById(R.id.search_text);
		searchBox.setText(searchText);
		Spinner selectedCategorySpinner = (Spinner) findViewById(R.id.category_spinner);
		// Selects the first spinner item equal to the saved category; with no match, such as ""
		// after a campus switch, the selection is left as it is.
		for(int i = 0 ; i < selectedCategorySpinner.getAdapter().getCount() ; i++)
		{
			Object item = selectedCategorySpinner.getAdapter().getItem(i);
			if(item.equals(selectedCategory))
			{
				selectedCategorySpinner.setSelection(i);
				break;
			}
		}
	}

	private Spinner setupRoomTypeSpinner()
	{
		Spinner categorySpinner = (Spinner) findViewById(R.id.category_spinner);
		// Kept disabled until the room types arrive, so no category can be picked from an empty
		// list.
		categorySpinner.setEnabled(false);
		selectedRoomTypePosition = 0;
		requestRoomTypes(categorySpinner);
		return categorySpinner;
	}
	
	private void requestRoomTypes( final Spinner categorySpinner)
	{
		HttpRequestHelper.requestRoomTypeFilters("http://locations.example:8080/xlmagic/locationServices/getRoomTypeFiltersList", new HttpRequestHelper.RequestResultListener() {
			
			@Override
			public void handleResult(String result) {
				
				if(SheridanUtil.isNullorEmpty(result))
				{
					new NetworkFailureAlert(new HttpRequestHelper.RequestResultListener() {
						
						@Override
						public void handleResult(String result) {
							// The retry looks the spinner up again instead of using the captured
							// one, then restarts the whole room-type request.
							Spinner categorySpinner = (Spinner) findViewById(R.id.category_spinner);
							requestRoomTypes(categorySpinner);
							
						}
					}).showDialog(SearchResultActivity.this);
					// Searching stays off until a retry succeeds, because the category list is
					// still missing.
					findViewById(R.id.search_button).setEnabled(false);
				}
				else
				{
					categorySpinner.setEnabled(true);
					findViewById(R.id.search_button).setEnabled(true);
					setupCategorySpinnerAdapter(categorySpinner,result);
					setupCategorySpinnerOnClick(categorySpinner);
					
					// Restoring runs only after the spinner has its items, so
					// showSearchTextAndSelectedCategory can find the saved category in the
					// adapter.
					restoreSearchListIfSaved();
				}
			}
		});
	}

	private void setupCategorySpinnerOnClick( Spinner categorySpinner) 
	{
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				// Hides the check mark on the view of the chosen row and records its position for
				// getSelectedRoomTypePosition.
				view.findViewById(R.id.check).setVisibility(View.INVISIBLE);
				selectedRoomTypePosition = parent.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
	}
	
	private void setupCategorySpinnerAdapter(Spinner categorySpinner, String result)
	{
		
		// The reply is parsed into an ordered array of room-type labels, which fills the spinner
		// through RoomTypeAdapter.
		String[] allRoomTypes = new RoomTypeFilterList(result).orderAndGetRoomTypeStringArray();
		RoomTypeAdapter roomTypeAdapter = new RoomTypeAdapter(this, R.layout.category_row_layout, allRoomTypes,this );
		categorySpinner.setAdapter(roomTypeAdapter);
	}
	
	private void setupSoftKeyboardListener()
	{
		// The keyboard starts hidden, and ADJUST_RESIZE shrinks the layout when it opens, which
		// the height check below relies on.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		final View activityRootView = findViewById(R.id.top_view);
        // Show the gray mask while the soft keyboard is open
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
			     new ViewTreeObserver.OnGlobalLayoutListener() {
			          @Override
			          public void onGlobalLayout() {
			             // Root height minus the content view's height; a gap above 100 pixels
			             // counts as the keyboard being open.
			             int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
			             if (heightDiff > 100) { 
			            	 findViewById(R.id.translucent_gray).setVisibility(View.VISIBLE);
			             }			             
				
			             else {
			            	 findViewById(R.id.translucent_gray).setVisibility(View.GONE);
			             }
			          }
			    	     }
		);

	}
}
