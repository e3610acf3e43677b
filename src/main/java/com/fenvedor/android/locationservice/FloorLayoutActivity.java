/*
 * Shows one floor of a building as a zoomable map image, with room positions, the user's current
 * location and a saved search destination drawn over it. Two loads run for each floor: the image
 * loader fetches the floor map bitmap, and a CursorLoader queries the floor's rooms from
 * RoomsContentProvider. Both completions call saveBitmapInfoIfFromNetwork, which gets the map's
 * reference size from RequestedBitmapInfo or through ImageInfoRequestTask. drawUIOnMap then draws
 * the overlay once, when the bitmap size, the room list and the reference size are all present.
 * Choosing a floor in the spinner resets this state and starts both loads again; the
 * current-location and destination buttons change floors by rebuilding the spinner.
 */
package com.fenvedor.android.locationservice;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvedor.android.DashboardActivity;
import com.fenvedor.android.R;
import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.adapter.RoomTypeAdapter;
import com.fenvedor.android.locationservice.controllers.SpinnerController;
import com.fenvedor.android.locationservice.listeners.OnImageSizeLoadListener;
import com.fenvedor.android.locationservice.model.BitmapSizeInfo;
import com.fenvedor.android.locationservice.model.Floor;
import com.fenvedor.android.locationservice.model.FloorList;
import com.fenvedor.android.locationservice.model.Room;
import com.fenvedor.android.locationservice.model.RoomList;
import com.fenvedor.android.locationservice.network.ImageInfoRequestTask;
import com.fenvedor.android.locationservice.provider.BuildingsContentProvider;
import com.fenvedor.android.locationservice.provider.RoomsContentProvider;
import com.fenvedor.android.locationservice.provider.SheridanLocationServiceProvider;
import com.fenvedor.android.locationservice.util.RequestedBitmapInfo;
import com.fenvedor.android.locationservice.util.SharedPrefStore;
import com.fenvedor.android.locationservice.util.SheridanUtil;
import com.fenvedor.android.locationservice.view.FloorView;
import com.xtremelabs.imageutils.AbstractImageLoader;
import com.xtremelabs.imageutils.ImageLoaderListener;
import com.xtremelabs.imageutils.ImageReturnedFrom;

import java.util.ArrayList;

/**
 * Serves as its own rooms loader callback, cursor view binder and receiver of
 * ImageInfoRequestTask's size result through onImageSizeLoad.
 */
public class FloorLayoutActivity extends BaseSheridanCurrentLocationActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, SimpleCursorAdapter.ViewBinder, OnImageSizeLoadListener {
	/**
	 * Code of the floor being shown; it is matched against spinner entries as "Floor " plus the
	 * code, and is passed to the rooms query and to search.
	 */
	private String currentFloorCode;
	private String campusCode;
	private String buildingCode;
	private String buildingName;
	private FloorView floorView;

	/**
	 * Floors of the current building; onItemSelected maps a spinner position to a floor by
	 * indexing its getFloorList().
	 */
	FloorList floorLevelList;

	/**
	 * Rooms of the shown floor from the last finished load; null while a load is pending or after
	 * an empty cursor, which keeps isUIReady false.
	 */
	RoomList floorRoomList;
	private Room currentLocation;
	private Spinner floorSpinner;
	private Loader<Cursor> roomsLoader;
	/**
	 * False until initLoader has run once; restartRoomsLoader uses it to choose between initLoader
	 * and restartLoader.
	 */
	private boolean mIsRoomsLoaderCreated = false;
	/**
	 * URL of the floor map being shown, also used as the key for its stored reference size in
	 * RequestedBitmapInfo.
	 */
	private String floorMapUrl;
	/**
	 * Pixel size of the loaded bitmap; zero means no bitmap yet for the current floor, which
	 * isUIReady treats as not ready.
	 */
	private int imageWidth;
	private int imageHeight;
	/**
	 * Set once the overlay has been drawn for the current floor, so a later completion does not
	 * draw it again; cleared by resetLoadingProperties.
	 */
	private boolean isUIDrew;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floor_layout);
		// setupAttributes must run first: it reads the intent extras and the floor list that the
		// title, spinner and rooms loader depend on.
		setupAttributes();
		setupFloorView();
		// handleImageLoading is called on every global layout pass of the floor view, not only the
		// first.
		setupFloorViewLayoutListener();
		setupSearchIcon();
		setupLocationButton();
		setupHomeButton();
		setupCurrentLocationButton();
		setupCurrentDestinationButton();
		setupTitle();
		// Starts the first rooms query for the floor named in the intent.
		restartRoomsLoader();

	}

	@Override
	protected void onResume() {
		// The provider is fetched again on every resume and location changes are routed to this
		// activity.
		locationProvider = SheridanLocationServiceProvider.getInstance(this);
		locationProvider.setLocationChangeListener(this);
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and detaches the background drawables of the floor view tree.
		unbindDrawables(floorView);
		System.gc();
	}

	/**
	 * Walks the view tree depth first: each view's background drawable loses its callback, and
	 * each ViewGroup's children are handled before they are removed from it.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	protected void requestZoomableViewImage() {
		// The progress spinner started here is stopped in drawUIOnMap, once the bitmap and the
		// rooms are both ready.
		SpinnerController.start(this);
		Floor currentFloor = floorLevelList.getFloor(currentFloorCode);
		floorMapUrl = currentFloor.getFloorMapUrl();
		// Clearing and hiding the view keeps the previous floor's map from showing while the new
		// one loads.
		floorView.setImageBitmap(null);
		floorView.setVisibility(View.INVISIBLE);
		final AbstractImageLoader.Options opt = new AbstractImageLoader.Options();
		// A sample size of 1 asks for the image at full resolution, and clearing the memory cache
		// first keeps the bitmap from being served from it.
		opt.overrideSampleSize = 1;
		getImageLoader().clearMemCache();
		getImageLoader().loadImage(floorView, floorMapUrl, opt, new ImageLoaderListener() {
			@Override
			public void onImageAvailable(ImageView imageView, Bitmap bitmap, ImageReturnedFrom returnedFrom) {
				// Stores the bitmap's pixel size first, since drawUIOnMap needs a nonzero
				// imageWidth and imageHeight.
				setBitmapToFloorView(bitmap);
				saveBitmapInfoIfFromNetwork();
			}

			@Override
			public void onImageLoadError(String error) {
				handleImageLoadError();
			}
		});
	}

	/**
	 * Reached from both the image callback and onLoadFinished, in whichever order they finish. If
	 * no reference size is stored for floorMapUrl, ImageInfoRequestTask fetches it and reports to
	 * onImageSizeLoad; otherwise the stored size goes straight to drawUIOnMap, which draws only
	 * when the other load has also finished.
	 */
	private void saveBitmapInfoIfFromNetwork() {
		if (!RequestedBitmapInfo.getInstance(FloorLayoutActivity.this).isUrlExist(floorMapUrl)) {
			ImageInfoRequestTask task = new ImageInfoRequestTask(FloorLayoutActivity.this, floorMapUrl, this);
			task.execute(floorMapUrl);
		} else {
			BitmapSizeInfo bitmapSizeInfo = RequestedBitmapInfo.getInstance(FloorLayoutActivity.this)
					.getInfo(floorMapUrl);
			drawUIOnMap(bitmapSizeInfo);
		}
	}

	private void setBitmapToFloorView(Bitmap bitmap) {
		imageHeight = bitmap.getHeight();
		imageWidth = bitmap.getWidth();
		floorView.setImageBitmap(bitmap);
		floorView.setVisibility(View.VISIBLE);
	}

	private void setupCurrentLocationButton() {
		final Button currentLocationButton = (Button) findViewById(R.id.current_location_button);
		currentLocationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches only within the same campus, and only when the building or the floor
				// differs from what is shown. For example, with the same campus and building,
				// floor 2 shown and the location on floor 3, it switches to floor 3; a location on
				// another campus does nothing.
				if (currentLocation != null) {
					String currentCampusCode = currentLocation.getCampusCode();
					String currentBuildingCode = currentLocation.getBuildingCode();
					if (currentCampusCode.equals(campusCode)
							&& (!(buildingCode.equals(currentBuildingCode)) || !currentFloorCode
									.equals(currentLocation.getFloorCode()))) {
						currentFloorCode = currentLocation.getFloorCode();
						switchFloors(currentCampusCode, currentBuildingCode);
					}
				}
			}
		});
	}

	private void setupCurrentDestinationButton() {
		final Button currentDestinationButton = (Button) findViewById(R.id.current_destination_button);
		currentDestinationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as the current location button, using the campus, building and floor
				// codes saved in SharedPrefStore for the search destination.
				if (SharedPrefStore.getInstance(FloorLayoutActivity.this).isSavedRoomExists()) {
					String currentCampusCode = SharedPrefStore.getInstance(FloorLayoutActivity.this).getSavedString(
							"campusCode");
					String currentBuildingCode = SharedPrefStore.getInstance(FloorLayoutActivity.this).getSavedString(
							"buildingCode");
					if (currentCampusCode.equals(campusCode)
							&& (!(buildingCode.equals(currentBuildingCode)) || !currentFloorCode
									.equals(SharedPrefStore.getInstance(FloorLayoutActivity.this).getSavedString(
											"floorCode")))) {
						currentFloorCode = SharedPrefStore.getInstance(FloorLayoutActivity.this).getSavedString(
								"floorCode");
						switchFloors(currentCampusCode, currentBuildingCode);
					}
				}
			}
		});
	}

	private void switchFloors(String campusCode, String buildingCode) {
		// The floor list and title are reloaded only when the building changes. The spinner is
		// always rebuilt so its selection follows currentFloorCode.
		if (!buildingCode.equals(this.buildingCode)) {
			floorLevelList = BuildingsContentProvider.getFloorList(campusCode, buildingCode);
			this.buildingCode = buildingCode;
			this.buildingName = BuildingsContentProvider.getBuildingName(campusCode, buildingCode);
			setupTitle();
		}
		setupFloorSpinner();
	}

	private void setupFloorViewLayoutListener() {
		ViewTreeObserver mapViewObserver = floorView.getViewTreeObserver();
		mapViewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				handleImageLoading();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the search result request is handled. RESULT_OK passes the search data on to this
		// activity's caller and closes it; any other result refreshes the destination marker from
		// the saved room.
		switch (requestCode) {
			case Globals.START_SEARCH_RESULT_ACTIVITY: {
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK, data);
					finish();
				} else {
					showSearchResultIfExists();
				}
				break;
			}
		}

	}

	protected void onRequestStarted(Intent intent) {

	}

	protected void onRequestFinished(Intent intent) {

	}

	@Override
	protected void restartDataLoader() {
		restartRoomsLoader();
	}

	protected void restartRoomsLoader() {
		// The rooms loader is created once. Later calls restart it so onCreateLoader runs again
		// with the current campus, building and floor.
		if (!mIsRoomsLoaderCreated) { // Create if not yet created
			LoaderManager manager = getSupportLoaderManager();
			manager.initLoader(Globals.ROOMS_LOADER_KEY, null, this);

			mIsRoomsLoaderCreated = true;// Set flag
		} else {
			LoaderManager manager = getSupportLoaderManager();
			manager.restartLoader(Globals.ROOMS_LOADER_KEY, null, this);
		}

	}

	private void setupTitle() {
		// For example, campus "A" with an empty building name and building code "B" gives "A - B";
		// a building name that is neither null nor empty replaces the code.
		String title = campusCode + " - " + (SheridanUtil.isNullorEmpty(buildingName) ? buildingCode : buildingName);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);

	}

	private void openSearch() {
		// The request code is the one onActivityResult checks; the current campus, building and
		// floor go along as extras.
		Intent searchResultIntent = new Intent(this, SearchResultActivity.class);
		searchResultIntent.putExtra("campusCode", campusCode);
		searchResultIntent.putExtra("buildingCode", buildingCode);
		searchResultIntent.putExtra("floorCode", currentFloorCode);
		startActivityForResult(searchResultIntent, Globals.START_SEARCH_RESULT_ACTIVITY);
	}

	private void setupSearchIcon() {
		View searchIcon = findViewById(R.id.search_icon);
		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openSearch();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The search key opens search, and the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			openSearch();
		}
		return super.onKeyUp(keyCode, event);
	}

	protected void setupHomeButton() {
		try {
			ImageButton homeButton = (ImageButton) findViewById(R.id.home_button);
			homeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Leaving for the dashboard also switches the location service off;
					// toggleLocationService is called only when the service is on, so it can only
					// turn it off.
					goToHomeScreen();
					SheridanLocationServiceProvider locationProvider = SheridanLocationServiceProvider
							.getInstance(FloorLayoutActivity.this);
					if (locationProvider.isLocationServiceOn()) {
						locationProvider.toggleLocationService();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	protected void goToHomeScreen() {
		Intent homeActivity = new Intent(getApplicationContext(), DashboardActivity.class);
		homeActivity.putExtra("url", Globals.HOMEDASHBOARD);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing dashboard in the task and closes the
		// activities above it, instead of stacking a new one.
		homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeActivity);
	}

	@Override
	protected void deactivateCurrentLocation() {
		// Hides the location marker and disables the button that jumps to it, since there is no
		// location to go to.
		floorView.deactivateCurrentLocation();
		floorView.invalidate();
		Button currentLocationButton = (Button) findViewById(R.id.current_location_button);
		currentLocationButton.setEnabled(false);
	}

	@Override
	protected void setCurrentLocation(Room currentLocation) {
		// Kept in a field so the current location button can later switch to this room's building
		// and floor.
		this.currentLocation = currentLocation;
		floorView.setCurrentLocation(currentLocation);
		Button currentLocationButton = (Button) findViewById(R.id.current_location_button);
		currentLocationButton.setEnabled(true);
		floorView.refreshView();
	}

	@Override
	protected void setupAttributes() {
		super.setupAttributes();
		// All four values come from the launching intent; the floor list for that campus and
		// building is loaded before the spinner is built from it.
		currentFloorCode = getIntent().getStringExtra("floorCode");
		campusCode = getIntent().getStringExtra("campusCode");
		buildingCode = getIntent().getStringExtra("buildingCode");
		buildingName = getIntent().getStringExtra("buildingName");
		floorLevelList = BuildingsContentProvider.getFloorList(campusCode, buildingCode);
		setupFloorSpinner();
	}

	private void setupFloorView() {
		floorView = (FloorView) findViewById(R.id.floor_plan);
		floorView.setActivity(this);
		floorView.setMaxZoom(5.0f);
	}

	/**
	 * Maps room coordinates into view coordinates in two steps. First each is scaled from the
	 * reference size in bitmapInfo to the loaded bitmap's size, and the result is written back
	 * into the room in floorRoomList. configureNewRoom then copies the room and applies the view
	 * fit scale. A room whose conversion throws is left out of the result. Example: x 100 with
	 * reference width 1000 and bitmap width 2000 becomes 200.
	 */
	private ArrayList<Room> convertCoordinatesToZoom(BitmapSizeInfo bitmapInfo) {
		ArrayList<Room> convertedCoordinates = new ArrayList<Room>();
		if (floorRoomList != null) {
			for (Room room : floorRoomList.getRoomList()) {
				try {
					room.setFloorX((room.getFloorX() * imageWidth) / bitmapInfo.getWidth());
					room.setFloorY((room.getFloorY() * imageHeight) / bitmapInfo.getHeight());
					Room newRoom = configureNewRoom(room);
					convertedCoordinates.add(newRoom);
				} catch (Exception e) {
					continue;
				}

			}
		}
		return convertedCoordinates;
	}

	/**
	 * Copies the room's fields into a new Room and multiplies both coordinates by one factor, the
	 * smaller of view width over bitmap width and view height over bitmap height. Example: a
	 * 2000x1000 bitmap in a 1000x800 view gives min(0.5, 0.8) = 0.5, so x 200 becomes 100.
	 */
	private Room configureNewRoom(Room room) throws Exception {
		Room newRoom = new Room();
		newRoom.setBuildingCode(room.getBuildingCode());
		newRoom.setCampusCode(room.getCampusCode());
		newRoom.setComments(room.getComments());
		newRoom.setDescription(room.getDescription());
		newRoom.setFloorCode(room.getFloorCode());
		newRoom.setId(room.getId());
		newRoom.setRoomActive(room.isRoomActive());
		newRoom.setRoomActiveString(room.getRoomActiveString());
		newRoom.setRoomId(room.getRoomId());
		newRoom.setRoomNumber(room.getRoomNumber());
		newRoom.setRoomTypeCode(room.getRoomTypeCode());
		newRoom.setPhotos(room.getPhotos());
		newRoom.setFloorX(room.getFloorX()
				* Math.min((float) floorView.getWidth() / imageWidth, (float) floorView.getHeight() / imageHeight));
		newRoom.setFloorY(room.getFloorY()
				* Math.min((float) floorView.getWidth() / imageWidth, (float) floorView.getHeight() / imageHeight));
		return newRoom;
	}

	private void setupFloorSpinner() {
		floorSpinner = (Spinner) findViewById(R.id.floor_spinner);
		String[] allFloors = floorLevelList.orderAndGetFloorStringArray();
		RoomTypeAdapter dataAdapter = new RoomTypeAdapter(this, R.layout.category_row_layout, allFloors, this);
		floorSpinner.setAdapter(dataAdapter);
		// The loop below selects the entry equal to "Floor " plus currentFloorCode; if none
		// matches, the selection is left as the adapter sets it.
		String defaultSpinnerText = "Floor " + currentFloorCode;
		for (int i = 0; i < floorSpinner.getAdapter().getCount(); i++) {
			if (floorSpinner.getAdapter().getItem(i).equals(defaultSpinnerText)) {
				floorSpinner.setSelection(i);
				break;
			}
		}
		// The selection listener is attached from a global layout listener, so it is set after a
		// layout pass, after the setSelection above. Each pass installs a fresh listener, and each
		// call of this method adds another layout listener.
		ViewTreeObserver floorSpinnerObserver = floorSpinner.getViewTreeObserver();
		floorSpinnerObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
						// Positions beyond getFloorList() are ignored. The order matters: the
						// reset zeroes the bitmap size and the drawn flag before both loads start,
						// so drawUIOnMap waits for the new floor's data.
						if (position < floorLevelList.getFloorList().size()) {
							currentFloorCode = floorLevelList.getFloorList().get(position).getFloorCode();
							resetLoadingProperties();
							restartRoomsLoader();
							requestZoomableViewImage();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {

					}

				});

			}
		});
	}

	/**
	 * Puts the screen into its waiting state for a new floor: overlays off, bitmap and size
	 * cleared, floorMapUrl null and the drawn flag false.
	 */
	private void resetLoadingProperties() {
		floorView.deactivateCurrentLocation();
		floorView.deactivateBrowse();
		floorView.deactivateSearch();
		floorView.refreshView();
		// The spinner stays disabled until onLoadFinished receives the floor's rooms.
		floorSpinner.setEnabled(false);
		imageHeight = 0;
		imageWidth = 0;
		floorMapUrl = null;
		isUIDrew = false;
		floorView.setImageBitmap(null);
		floorView.setVisibility(View.INVISIBLE);
		System.gc();
		// Current location stays disabled until setCurrentLocation enables it; the destination
		// button follows whether a saved room exists.
		Button currentLocationButton = (Button) findViewById(R.id.current_location_button);
		currentLocationButton.setEnabled(false);
		final Button currentDestinationButton = (Button) findViewById(R.id.current_destination_button);
		currentDestinationButton.setEnabled(SharedPrefStore.getInstance(FloorLayoutActivity.this).isSavedRoomExists());
	}

	@Override
	public void handleLocationToggleOn() {
		ImageButton gpsButton = (ImageButton) findViewById(R.id.gps_icon);
		gpsButton.setBackgroundResource(R.drawable.gps_hl);
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		// Returning false tells SimpleCursorAdapter to bind the view itself.
		return false;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Clearing the list here keeps isUIReady false until the new cursor arrives, even if the
		// bitmap finishes first.
		floorRoomList = null;
		// The floor is chosen through static attributes on RoomsContentProvider rather than query
		// arguments, so they must be set before the CursorLoader is built on the fixed
		// CONTENT_URI.
		RoomsContentProvider.setUriAttributes(campusCode, buildingCode, currentFloorCode);
		roomsLoader = new CursorLoader(this, RoomsContentProvider.CONTENT_URI, null, null, null, null);
		return roomsLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		// A null or empty cursor leaves floorRoomList null, so the map UI is never drawn for that
		// floor; the floor spinner is enabled again either way, so another floor can be chosen.
		floorSpinner.setEnabled(true);
		if (cursor != null && cursor.getCount() > 0) {
			floorRoomList = new RoomList(RoomsContentProvider.getRoomList(cursor));
			Log.d("Sheridan", "### onLoadFinished floorRoomList=" + floorRoomList);
			saveBitmapInfoIfFromNetwork();
		}
	}

	private void drawUIOnMap(final BitmapSizeInfo bitmapSizeInfo) {
		// Draws only when isUIReady holds and the overlay has not yet been drawn for this floor.
		// The work goes through runOnUiThread, and isUIDrew is set inside the posted runnable:
		// room coordinates first, then location, destination marker and GPS button, and finally
		// the progress spinner stops.
		if (isUIReady(bitmapSizeInfo) && !isUIDrew) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isUIDrew = true;
					setConvertedCoordinateToView();
					showCurrentLocationIfEnabled();
					showSearchResultIfExists();
					enableGpsButton();
					SpinnerController.stop(FloorLayoutActivity.this);
				}
			});
		}
	}

	private boolean isUIReady(BitmapSizeInfo bitmapSizeInfo) {
		// Needs the loaded bitmap's size, the floor's rooms and the reference size used to rescale
		// the room coordinates.
		return imageWidth > 0 && imageHeight > 0 && floorRoomList != null && bitmapSizeInfo != null;
	}

	private void showSearchResultIfExists() {
		final Button currentDestinationButton = (Button) findViewById(R.id.current_destination_button);
		currentDestinationButton.setEnabled(SharedPrefStore.getInstance(FloorLayoutActivity.this).isSavedRoomExists());
		// A saved room marks its roomCode as the search result on the map; without one the search
		// marker is turned off.
		if (SharedPrefStore.getInstance(this).isSavedRoomExists()) {
			floorView.setNewSearchResult(SharedPrefStore.getInstance(FloorLayoutActivity.this).getSavedString(
					"roomCode"));
		} else {
			floorView.deactivateSearch();
		}
		floorView.refreshView();
	}

	private void showCurrentLocationIfEnabled() {
		// When the location service is on, a refresh is requested from the provider and the GPS
		// icon is highlighted; otherwise the off state is shown.
		if (locationProvider.isLocationServiceOn()) {
			locationProvider.forceRefresh();
			handleLocationToggleOn();
		} else {
			handleLocationToggleOff();
		}
	}

	private void setConvertedCoordinateToView() {
		// Reads the reference size again from RequestedBitmapInfo by floorMapUrl; if nothing is
		// stored, the room coordinates are not set.
		BitmapSizeInfo bitmapInfo = RequestedBitmapInfo.getInstance(this).getInfo(floorMapUrl);
		if (bitmapInfo != null) {
			floorView.initializeRoomCoordinates(convertCoordinatesToZoom(bitmapInfo));
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onImageSizeLoad(BitmapSizeInfo bitmapSizeInfo) {
		// Result of ImageInfoRequestTask; drawing still waits for the room list and the bitmap.
		drawUIOnMap(bitmapSizeInfo);
	}
}
