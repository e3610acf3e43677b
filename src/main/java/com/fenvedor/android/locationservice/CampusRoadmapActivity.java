/*
 * Shows a zoomable campus roadmap image and places campus markers on it. Two inputs arrive
 * independently: a CursorLoader reads campuses from the content provider, and after the roadmap
 * view's first layout pass the image loader fetches the bitmap named by the "url" intent extra.
 * Campus loading, image arrival and the asynchronous image-size lookup each lead to
 * setupRoadmapView, which places markers only once both the bitmap and the campus list are
 * present. The spinner started in onCreate is stopped from that setup path.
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
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvedor.android.BaseSheridanActivity;
import com.fenvedor.android.DashboardActivity;
import com.fenvedor.android.R;
import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.controllers.SpinnerController;
import com.fenvedor.android.locationservice.listeners.OnImageSizeLoadListener;
import com.fenvedor.android.locationservice.model.BitmapSizeInfo;
import com.fenvedor.android.locationservice.model.Campus;
import com.fenvedor.android.locationservice.model.CampusList;
import com.fenvedor.android.locationservice.network.ImageInfoRequestTask;
import com.fenvedor.android.locationservice.provider.CampusesContentProvider;
import com.fenvedor.android.locationservice.util.RequestedBitmapInfo;
import com.fenvedor.android.locationservice.util.SheridanUtil;
import com.fenvedor.android.locationservice.view.RoadmapView;
import com.fenvedor.android.locationservice.view.ZoomableImageView;
import com.xtremelabs.imageutils.AbstractImageLoader;
import com.xtremelabs.imageutils.ImageLoaderListener;
import com.xtremelabs.imageutils.ImageReturnedFrom;

import java.util.ArrayList;

public class CampusRoadmapActivity extends BaseSheridanActivity implements LoaderManager.LoaderCallbacks<Cursor>,
		SimpleCursorAdapter.ViewBinder, OnImageSizeLoadListener {

	private RoadmapView roadmapView;
	private CampusList campusList;
	private boolean mIsCampusesLoaderCreated = false;
	/**
	 * onGlobalLayout fires on every layout pass, so this flag makes sure the roadmap image is
	 * requested once rather than again on each relayout.
	 */
	private boolean imageLoadHandled = false;
	private String roadmapUrl;
	/**
	 * Stays null until the image loader delivers the bitmap; setupRoadmapView checks it before
	 * placing markers.
	 */
	private Bitmap roadmapBitmap;

	private Loader<Cursor> campusesLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campus_roadmap);

		// When RequestedBitmapInfo does not report the URL as unexpired, the in-memory image cache
		// is emptied before anything is loaded.
		if (!RequestedBitmapInfo.getInstance(this).urlNotExpired())
			getImageLoader().clearMemCache();

		restartCampusesLoader();

		// This URL is the key for the image load and for the size lookups in RequestedBitmapInfo;
		// it is null when the intent carries no "url" extra.
		roadmapUrl = getIntent().getStringExtra("url");
		setupRoadmapViewLayoutListener();
		setupAttributes();
		setUpHomeButton();

		SpinnerController.start(this);
	}

	@Override
	protected void requestZoomableViewImage() {
		AbstractImageLoader.Options opt = new AbstractImageLoader.Options();
		// A sample size of 1 asks for decoding without downsampling; if the decoded bitmap is
		// still smaller than the reported size, convertCoordinatesIfShrinked rescales the
		// coordinates to match.
		opt.overrideSampleSize = 1;

		getImageLoader().clearMemCache();
		getImageLoader().loadImage(roadmapView, roadmapUrl, opt, new ImageLoaderListener() {

			@Override
			public void onImageLoadError(String message) {
				handleImageLoadError();
			}

			@Override
			public void onImageAvailable(ImageView imageView, Bitmap bitmap, ImageReturnedFrom returnedFrom) {
				roadmapBitmap = bitmap;

				roadmapView.setImageBitmap(roadmapBitmap);

				// A null result means the size is not known yet and a request has just been
				// started; onImageSizeLoad continues the setup when it returns.
				BitmapSizeInfo bitmapSizeInfo = getBitmapSizeInfo();
				if (bitmapSizeInfo != null)
					setupRoadmapView();
			}

		});
	}

	protected void onRequestStarted(Intent intent) {

	}

	protected void onRequestFinished(Intent intent) {

	}

	@Override
	protected void restartDataLoader() {
		restartCampusesLoader();
	}

	protected void restartCampusesLoader() {
		// The first call creates the campuses loader. Later calls restart it to query again.
		if (!mIsCampusesLoaderCreated) {
			LoaderManager manager = getSupportLoaderManager();
			manager.initLoader(Globals.CAMPUSES_LOADER_KEY, null, this);
			mIsCampusesLoaderCreated = true;
		} else {
			LoaderManager manager = getSupportLoaderManager();
			manager.restartLoader(Globals.CAMPUSES_LOADER_KEY, null, this);
		}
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

		}
	}

	protected void goToHomeScreen() {
		Intent homeActivity = new Intent(getApplicationContext(),
				DashboardActivity.class);
		homeActivity.putExtra("url", Globals.HOMEDASHBOARD);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard in this task to the front and
		// finishes the activities above it, instead of stacking a new copy.
		homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeActivity);
	}

	private void setupAttributes() {
		ImageView searchHint = (ImageView) findViewById(R.id.search_icon);
		searchHint.setVisibility(View.INVISIBLE);

		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("Campuses");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setupRoadmapView() {

		roadmapView.setActivity(this);
		roadmapView.setBackgroundColor(getResources().getColor(R.color.roadmap_lake_bg));
		roadmapView.setMaxZoom(2f);

		// The bitmap and the campus list arrive in either order, so whichever callback comes
		// second is the one that places the markers.
		if (roadmapBitmap != null && campusList != null) {
			setupCampusCoordinates();

			SpinnerController.stop(this);
		}
	}

	private void setupCampusCoordinates() {

		// Without a stored size the markers are not placed, but the spinner is still stopped
		// below.
		BitmapSizeInfo bitmapInfo = RequestedBitmapInfo.getInstance(this).getInfo(roadmapUrl);
		if (bitmapInfo != null) {
			roadmapView.initializeCampusCoordinates(convertCoordinatesToZoom(roadmapBitmap, roadmapView, bitmapInfo));
			// Posts the visibility change to the UI thread, whichever thread reached this point.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					roadmapView.setVisibility(View.VISIBLE);
				}
			});

		}
		SpinnerController.stop(this);
	}

	private void setupRoadmapViewLayoutListener() {
		roadmapView = (RoadmapView) findViewById(R.id.roadmap);

		ViewTreeObserver mapViewObserver = roadmapView.getViewTreeObserver();
		mapViewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				handleImageLoading();
			}
		});
	}

	/**
	 * Returns scaled copies of every campus, leaving campusList untouched. Example: stored cityX
	 * 400 with a reported width of 2000 and a decoded width of 1000 becomes 200; for a 540x960
	 * view over a 1000x800 bitmap the ratios are 0.54 and 1.2, the larger one (1.2) is used, and
	 * the result is 240. X and Y share the same factor, so the map's aspect ratio is kept.
	 */
	private ArrayList<Campus> convertCoordinatesToZoom(Bitmap campusMap, ZoomableImageView mapView,
			BitmapSizeInfo bitmapSizeInfo) {
		ArrayList<Campus> convertedCoordinates = new ArrayList<Campus>();
		if (campusList != null) {
			for (Campus campus : campusList.mCollections) {
				Campus newCampus = new Campus();
				newCampus.address1 = campus.address1;
				newCampus.address2 = campus.address2;
				newCampus.campusCode = campus.campusCode;
				newCampus.campusName = campus.campusName;
				newCampus.campusMapName = campus.campusMapName;
				newCampus.campusMapUrl = campus.campusMapUrl;
				newCampus.photos = campus.photos;
				newCampus.cityX = campus.cityX;
				newCampus.cityY = campus.cityY;

				// This must run before the scaling below, which reads newCampus.cityX after it has
				// been rescaled from the reported size to the decoded bitmap size. The copy is
				// rescaled, so each setup starts again from the stored coordinates.
				convertCoordinatesIfShrinked(bitmapSizeInfo, newCampus);

				newCampus.cityX = newCampus.cityX * Math.max((float) mapView.getWidth() / campusMap.getWidth(), (float) mapView.getHeight()
						/ campusMap.getHeight());
				newCampus.cityY = newCampus.cityY * Math.max((float) mapView.getWidth() / campusMap.getWidth(), (float) mapView.getHeight()
						/ campusMap.getHeight());
				convertedCoordinates.add(newCampus);
			}
		}
		return convertedCoordinates;
	}

	/**
	 * Maps coordinates from the size reported by the size lookup to the decoded bitmap's size,
	 * separately per axis; with no size info they are left unchanged.
	 */
	private void convertCoordinatesIfShrinked(BitmapSizeInfo bitmapSizeInfo, Campus campus) {
		if (!SheridanUtil.isNull(bitmapSizeInfo)) {
			campus.cityX = campus.cityX * roadmapBitmap.getWidth() / bitmapSizeInfo.getWidth();
			campus.cityY = campus.cityY * roadmapBitmap.getHeight() / bitmapSizeInfo.getHeight();
		}
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		// Returning false leaves binding to the adapter's default behaviour.
		return false;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries every row of the campuses provider, with no projection, selection or sort order.
		campusesLoader = new CursorLoader(this, CampusesContentProvider.CONTENT_URI, null, null, null, null);
		return campusesLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null or empty cursor leaves campusList unchanged, so no setup happens and the spinner
		// keeps running.
		if (cursor != null && cursor.getCount() > 0) {
			campusList = new CampusList(CampusesContentProvider.getCampuses(cursor));

			// This call may start the size request; if it does, setup waits for onImageSizeLoad.
			BitmapSizeInfo bitmapSizeInfo = getBitmapSizeInfo();
			if (bitmapSizeInfo != null)
				setupRoadmapView();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	public void handleImageLoading() {
		// The check and the flag update both run on the UI thread, so repeated layout callbacks
		// cannot trigger a second request.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!imageLoadHandled) {
					imageLoadHandled = true;
					requestZoomableViewImage();
				}
			}
		});
	}

	/**
	 * Returns the stored size for roadmapUrl, or null after starting an asynchronous fetch whose
	 * result comes back through onImageSizeLoad.
	 */
	private BitmapSizeInfo getBitmapSizeInfo() {
		BitmapSizeInfo bitmapSizeInfo = null;
		if (!RequestedBitmapInfo.getInstance(this).isUrlExist(roadmapUrl)) {
			// Size is fetched asynchronously; onImageSizeLoad is called when it arrives
			new ImageInfoRequestTask(this, roadmapUrl, this).execute(roadmapUrl);
		} else
			bitmapSizeInfo = RequestedBitmapInfo.getInstance(this).getInfo(roadmapUrl);

		return bitmapSizeInfo;
	}

	@Override
	public void onImageSizeLoad(BitmapSizeInfo bitmapSizeInfo) {
		setupRoadmapView();
	}

}
