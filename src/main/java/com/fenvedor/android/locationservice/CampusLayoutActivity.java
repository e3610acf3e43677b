/*
 * Shows a campus map image in a CampusView and places building pins on it. Three asynchronous
 * results must come together: the buildings cursor from the loader, the decoded map bitmap from
 * the image loader, and the map's size info. The size info is cached in RequestedBitmapInfo or
 * fetched by ImageInfoRequestTask. Each arrival calls initializePinsOnCampusView, which places
 * pins once all three are present, shows the GPS button, loads the current location and stops the
 * spinner. Search results come back through shared preferences in onActivityResult and are passed
 * to the view.
 */
package com.fenvedor.android.locationservice;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvedor.android.DashboardActivity;
import com.fenvedor.android.R;
import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.controllers.SpinnerController;
import com.fenvedor.android.locationservice.listeners.OnImageSizeLoadListener;
import com.fenvedor.android.locationservice.model.BitmapSizeInfo;
import com.fenvedor.android.locationservice.model.Building;
import com.fenvedor.android.locationservice.model.Room;
import com.fenvedor.android.locationservice.network.ImageInfoRequestTask;
import com.fenvedor.android.locationservice.provider.BuildingsContentProvider;
import com.fenvedor.android.locationservice.provider.SheridanLocationServiceProvider;
import com.fenvedor.android.locationservice.util.RequestedBitmapInfo;
import com.fenvedor.android.locationservice.util.SharedPrefStore;
import com.fenvedor.android.locationservice.util.SheridanUtil;
import com.fenvedor.android.locationservice.view.CampusView;
import com.xtremelabs.imageutils.AbstractImageLoader;
import com.xtremelabs.imageutils.ImageLoaderListener;
import com.xtremelabs.imageutils.ImageReturnedFrom;

import java.util.ArrayList;

public class CampusLayoutActivity extends BaseSheridanCurrentLocationActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, SimpleCursorAdapter.ViewBinder, OnImageSizeLoadListener {
    /**
     * Holds coordinates as loaded. convertCoordinatesIfShrinked rescales these objects in place,
     * so each conversion changes the stored values.
     */
    public ArrayList<Building> buildings = new ArrayList<Building>();

    private CampusView campusView;
    private Loader<Cursor> buildingsLoader;
    private boolean mIsBuildingsLoaderCreated = false;
    private String campusMapUrl;
    /**
     * Size of the decoded bitmap, 0 until the image arrives; isUIReady needs both to be positive.
     */
    private int imageWidth, imageHeight;
    /**
     * Set once pins are placed and never reset here, so later loader results replace buildings
     * without placing pins again.
     */
    private boolean isUIDrew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // locationProvider must exist before the loader starts, since a finished load can reach
        // loadCurrentLocation.
        setupAttributes();
        restartBuildingLoader();

        setContentView(R.layout.campus_layout);
        // campusView is assigned inside this call, so it has to follow setContentView and come
        // before campusView is used below.
        setupCampusViewLayoutListener();
        // pass a reference to this activity to the zoomable view
        campusView.setActivity(this);
        campusView.setMaxZoom(2f);

        setupTitle();
        setUpHomeButton();
        setupLocationButton();
        configureSearchIcon();
        SpinnerController.start(this);
    }

    protected void setUpHomeButton() {
        try {
            ImageButton homeButton = (ImageButton) findViewById(R.id.home_button);
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToHomeScreen();
                }
            });
        } catch (Exception e) {
            // Failures setting up the home button are ignored.
            return;
        }
    }

    /**
     * Launches the general Home screen
     */
    protected void goToHomeScreen() {
        // With FLAG_ACTIVITY_CLEAR_TOP, if the dashboard is already in the task, the activities
        // above it are finished instead of a new copy being stacked.
        Intent homeActivity = new Intent(this.getApplicationContext(), DashboardActivity.class);
        homeActivity.putExtra("url", Globals.HOMEDASHBOARD);
        homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeActivity);
    }

    @Override
    protected void onDestroy() {
        // Saved searches and the location service are cleared before the view tree is taken apart.
        clearSearchHistory();
        locationProvider.disableService();
        unbindDrawables(campusView);
        super.onDestroy();
    }

    /**
     * Detaches background drawables and removes child views so their bitmaps can be freed.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // Clearing the callback stops the drawable from keeping a reference back to its view.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // Children are handled depth-first before this group removes them, so each nested
            // background is detached too.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    private void clearSearchHistory() {
        SharedPrefStore.getInstance(this).eraseSearchHistory();
    }

    @Override
    protected void restartDataLoader() {
        restartBuildingLoader();
    }

    protected void restartBuildingLoader() {
        if (!mIsBuildingsLoaderCreated) {
            LoaderManager loaderManager = getSupportLoaderManager();
            // The first call creates the loader; later calls query it again.
            loaderManager.initLoader(Globals.BUILDINGS_LOADER_KEY, null, this);
            mIsBuildingsLoaderCreated = true;
        } else {
            LoaderManager loaderManager = getSupportLoaderManager();
            // restartLoader drops the old data and calls onCreateLoader again, which reads the
            // campus code afresh.
            loaderManager.restartLoader(Globals.BUILDINGS_LOADER_KEY, null, this);
        }
    }

    /**
     * When the search activity is finished this function is executed to update the view with the saved search result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The provider is fetched again and this activity set as its listener before the location
        // is reloaded, so location callbacks after returning from search come here.
        locationProvider = SheridanLocationServiceProvider.getInstance(this);
        locationProvider.setLocationChangeListener(this);
        loadCurrentLocation();

        // These keys are read whatever requestCode and resultCode are.
        String newbuildingCode = SharedPrefStore.getInstance(this).getSavedString("buildingCode");
        String newfloorCode = SharedPrefStore.getInstance(this).getSavedString("floorCode");
        String newroomCode = SharedPrefStore.getInstance(this).getSavedString("roomCode");
        String newroomDescription = SharedPrefStore.getInstance(this).getSavedString("roomDescription");

        // Argument order is building, room, floor and description, which differs from the order the
        // values are read in.
        campusView.setNewSearchResult(newbuildingCode, newroomCode, newfloorCode, newroomDescription);
        campusView.refreshView();
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupTitle() {
        // The title is the campus code from the intent extras.
        String title = getIntent().getExtras().getString("campusCode");
        TextView campusTitle = (TextView) findViewById(R.id.title);
        campusTitle.setText(title);
    }

    /**
     * Determines if the UI is ready for buildings to be placed on it.
     */
    private boolean isUIReady(BitmapSizeInfo bitmapSizeInfo) {
        // All parts must hold. For example, with the image decoded at 1000x500 but the size info
        // not yet fetched (null), this returns false and pins wait.
        return imageHeight > 0 && imageWidth > 0 && buildings != null
                && (buildings.size() > 0 && bitmapSizeInfo != null);
    }

    /**
     * Sets building coordinates in the CampusView
     */
    private void setBuildingCoordinates() {
        // This uses only cached size info and, unlike initializePinsOnCampusView, does not check
        // or set isUIDrew.
        BitmapSizeInfo bitmapSizeInfo = RequestedBitmapInfo.getInstance(this).getInfo(
                campusMapUrl);
        if (bitmapSizeInfo != null) {
            campusView.initializeBuildingCoordinates(convertCoordinatesToZoom(bitmapSizeInfo));
            enableGpsButton();
        }
    }

    /**
     * Returns copies of the buildings with their coordinates scaled to the size of the CampusView.
     * 
     * @param bitmapInfo
     * @return
     */
    private ArrayList<Building> convertCoordinatesToZoom(BitmapSizeInfo bitmapInfo) {
        // Example: size info 2000x1000, decoded image 1000x500, building at (800,400) becomes
        // (400,200). With a 500x400 view the factor is min(0.5, 0.8) = 0.5, giving a pin at
        // (200,100).
        ArrayList<Building> buildingArray = new ArrayList<Building>();
        for (Building building : buildings) {
            Building tempBuilding = new Building();
            tempBuilding.buildingCode = building.buildingCode;
            tempBuilding.buildingName = building.buildingName;
            tempBuilding.campusCode = building.campusCode;

            // This mutates the original building, not the copy, so a second conversion would
            // shrink the stored coordinates again.
            convertCoordinatesIfShrinked(bitmapInfo, building);

            // The smaller of the width and height ratios fits the whole image inside the view. X
            // and Y use the same factor, so the aspect ratio is kept.
            tempBuilding.campusX = building.campusX
                    * Math.min((float) campusView.getWidth() / imageWidth, (float) campusView.getHeight()
                            / imageHeight);
            tempBuilding.campusY = building.campusY
                    * Math.min((float) campusView.getWidth() / imageWidth, (float) campusView.getHeight()
                            / imageHeight);
            // The floors list is shared with the original building, not copied.
            tempBuilding.floors = building.floors;
            buildingArray.add(tempBuilding);
        }

        return buildingArray;
    }

    private void convertCoordinatesIfShrinked(BitmapSizeInfo bitmapInfo, Building building) {
        if (!SheridanUtil.isNull(bitmapInfo)) {
            building.campusX = building.campusX * imageWidth / bitmapInfo.getWidth();
            building.campusY = building.campusY * imageHeight / bitmapInfo.getHeight();
        }
    }

    private void openSearch() {
        Intent searchResultsIntent = new Intent(this, SearchResultActivity.class);
        searchResultsIntent.putExtra("campusCode", getIntent().getExtras().getString("campusCode"));
        // The result returns through onActivityResult under this request code.
        this.startActivityForResult(searchResultsIntent, Globals.START_SEARCH_RESULT_ACTIVITY);
    }

    private void configureSearchIcon() {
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
        // The hardware search key opens search too, and the event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            openSearch();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void deactivateCurrentLocation() {
        campusView.deactivateCurrentLocation();
        campusView.invalidate();
    }

    @Override
    protected void setCurrentLocation(Room roomInfo) {
        // The view state is updated on the calling thread; only the redraw is posted to the UI
        // thread.
        campusView.setCurrentLocation(roomInfo.getBuildingCode(), roomInfo.getRoomNumber(),
                roomInfo.getFloorCode(), roomInfo.getDescription());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                campusView.invalidate();
            }
        });
    }

    // ///////////////////////////////////////
    // ////////// LOADER METHODS /////////////
    // ///////////////////////////////////////
    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        // Returning false lets the adapter bind every column with its default behaviour.
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String campusCode = getIntent().getExtras().getString("campusCode");
        // The campus code is set on the provider before the loader that queries it is built.
        BuildingsContentProvider.setCampusCode(campusCode);
        buildingsLoader = new CursorLoader(this, BuildingsContentProvider.CONTENT_URI, null, null,
                null, null);
        return buildingsLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty cursor leaves buildings unchanged. The loader owns the cursor and closes it.
        if (cursor != null && cursor.getCount() > 0) {
            // Each non-empty load replaces the whole list.
            buildings = BuildingsContentProvider.getBuildings(cursor);
            // get the size info of the campus map image
            BitmapSizeInfo bitmapInfo = getBitmapSizeInfo();
            initializePinsOnCampusView(bitmapInfo);
        }
    }

    private void loadCurrentLocation() {
        if (locationProvider.isLocationServiceOn()) {
            // When on, a refresh is forced and the highlighted icon shown. When off, the text is
            // cleared, the button re-enabled and any shown location removed.
            locationProvider.forceRefresh();
            handleLocationToggleOn();
        } else {
            handleLocationToggleOff();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void setupCampusViewLayoutListener() {
        campusView = (CampusView) findViewById(R.id.campus_map);
        ViewTreeObserver mapViewObserver = campusView.getViewTreeObserver();
        mapViewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Load the image once the UI is ready.
                handleImageLoading();
            }
        });
    }

    @Override
    protected void requestZoomableViewImage() {
        campusMapUrl = getIntent().getExtras().getString("imageUrl");
        AbstractImageLoader.Options opt = new AbstractImageLoader.Options();
        opt.overrideSampleSize = 1;
        getImageLoader().clearMemCache();
        getImageLoader().loadImage(campusView, campusMapUrl, opt, new ImageLoaderListener() {
            @Override
            public void onImageLoadError(String e) {
                handleImageLoadError();
            }

            @Override
            public void onImageAvailable(ImageView imageView, Bitmap bitmap,
                    ImageReturnedFrom imageReturnedFrom) {
                // The size is recorded before pins are attempted, so isUIReady can pass when the
                // other data is already present.
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                campusView.setImageBitmap(bitmap);
                campusView.setVisibility(View.VISIBLE);
                BitmapSizeInfo bitmapInfo = getBitmapSizeInfo();
                initializePinsOnCampusView(bitmapInfo);
            }
        });
    }

    private BitmapSizeInfo getBitmapSizeInfo() {
        BitmapSizeInfo bitmapInfo = null;
        // On a cache miss this starts the request and returns null, and the pins are placed later
        // from onImageSizeLoad.
        if (!RequestedBitmapInfo.getInstance(this).isUrlExist(campusMapUrl)) {
            new ImageInfoRequestTask(this, campusMapUrl, this).execute(campusMapUrl);
        } else {
            bitmapInfo = RequestedBitmapInfo.getInstance(this).getInfo(campusMapUrl);
        }
        return bitmapInfo;
    }

    /**
     * Callback of the {@link ImageInfoRequestTask}. We initialize the pins on
     * the CampusView once the size info of the map image has been loaded.
     */
    @Override
    public void onImageSizeLoad(BitmapSizeInfo bitmapInfo) {
        initializePinsOnCampusView(bitmapInfo);
    }

    private void initializePinsOnCampusView(BitmapSizeInfo bitmapInfo) {
        // Placement runs at most once, however many of the three callbacks arrive after the data
        // is complete.
        if (isUIReady(bitmapInfo) && !isUIDrew) {
            isUIDrew = true;
            campusView.initializeBuildingCoordinates(convertCoordinatesToZoom(bitmapInfo));
            enableGpsButton();
            loadCurrentLocation();
            SpinnerController.stop(this);
        }
    }
}
