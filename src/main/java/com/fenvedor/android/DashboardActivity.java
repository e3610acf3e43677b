/*
 * Runs the main dashboard web screen and feeds device location into the page's localStorage. After
 * the base setup it starts a timer that runs after 3 seconds and then every minute. Each run
 * writes whether location is enabled; once it is, the task stores the latitude and longitude and
 * cancels itself. The activity also configures the shared Universal Image Loader instance, starts
 * location listeners in onResume and stops them in onDestroy, and the back key tears the activity
 * down and ends the process.
 */
package com.fenvedor.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.webkit.WebView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.fenvedor.android.exception.ProviderOutOfServiceException;
import com.fenvedor.android.exception.ProviderTemporarilyUnavailableException;
import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.util.SheridanLocationManager;

import java.util.Timer;
import java.util.TimerTask;

public class DashboardActivity extends BaseWebViewActivity {

	/**
	 * Set to null once location has been passed on or in onDestroy, so the task repeats until one
	 * of those happens.
	 */
	private Timer _timer;

	//Initializing the options menu while creating the activity
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dashboard_screen_menu, menu);
		return true;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState){
		Log.v("CampusApp", "+++ ON CREATE +++");
		super.onCreate(savedInstanceState);

		_timer = new Timer();
		this.scheduleLocationTask();	

		// Called on every dashboard onCreate; it sets up the process-wide ImageLoader singleton.
		initImageLoader(getApplicationContext());
	}

	/**
	 * Sizes the memory cache to one eighth of the maximum heap, so a 64 MB heap gives 8 MB, and
	 * picks the cache class by platform version.
	 */
	public static void initImageLoader(Context context) {	

		//Determine the heap size
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);

		MemoryCacheAware<String, Bitmap> memoryCache;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			//gingerbread and above
			memoryCache = new LruMemoryCache( memoryCacheSize );
		}
		else{
			//below gingerbread
			memoryCache = new LRULimitedMemoryCache( memoryCacheSize );
		}
		// LIFO processing serves the most recently requested images first, and the worker threads
		// run two steps below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.memoryCache ( memoryCache )
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.enableLogging()
		.build();

		ImageLoader.getInstance().init(config);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.dashboard_view);
	}


	@Override
	protected WebView initializeWebView() {
		return (WebView) findViewById(R.id.webview);
	}


	@Override
	protected boolean setAllowCachedView() {
		return false;
	}


	@Override
	protected void captureURLAndInitializeNativeView(String url, boolean cachedView) {
		//do nothing
	}


	@Override
	protected void setUpTitleView() {
		this._titleView = (TextView) findViewById(R.id.title);		
	}

	private void scheduleLocationTask() 
	{
		if (_timer != null)
		{
			// The task runs on the timer's own thread, which is why the page is updated through
			// runJavaScript, which posts to the WebView.
			_timer.scheduleAtFixedRate(new TimerTask() 
			{
				@Override
				public void run() 
				{
					try
					{	
						boolean isLocationEnabledNow = SheridanLocationManager.getInstance(DashboardActivity.this).isEnabled();

						Log.d("CampusApp", "#### isLocationEnabledNow=" + isLocationEnabledNow + " ###");

						if (isLocationEnabledNow)
						{
							DashboardActivity.this.runJavaScript("localStorage.setItem(\"locationEnabled\", true);");
							DashboardActivity.this.callJavaScriptWithLocationIfEnabled();

							// onDestroy may null the field meanwhile, so the timer is read once
							Timer timer = _timer;
							_timer = null;
							if (timer != null)
								timer.cancel();
						}
						else
						{
							DashboardActivity.this.runJavaScript("localStorage.setItem(\"locationEnabled\", false);");
						}
					}
					catch (ProviderOutOfServiceException e) 
					{
						// Provider errors are only logged; the timer keeps running and tries again
						// a minute later.
						e.printStackTrace();
					} 
					catch (ProviderTemporarilyUnavailableException e) 
					{
						e.printStackTrace();
					}
				}		
			}, 3000, Globals.ONE_MINUTE_MS);
		}
	}

	private void callJavaScriptWithLocationIfEnabled() throws ProviderOutOfServiceException, ProviderTemporarilyUnavailableException
	{
		Location location = SheridanLocationManager.getInstance(this).getLocation();

		// Pushes the location only on the first call, or when latitude or longitude differ from
		// the last pushed value.
		if (_location == null ||
			_location.getLatitude() != location.getLatitude() ||
			_location.getLongitude() != location.getLongitude())
		{
			_location = location;
			passLocationToJavaScript();
		}
	}

	private void passLocationToJavaScript()
	{
		// Coordinates are inserted as JavaScript number literals, so latitude 43.5 and longitude
		// -79.7 give localStorage.setItem("lat", 43.5); localStorage.setItem("long", -79.7);.
		this.runJavaScript("localStorage.setItem(\"lat\", " + _location.getLatitude() + "); " +
				"localStorage.setItem(\"long\", " + _location.getLongitude() + ");");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.v("CampusApp", "+++ ON RESUME +++");		

		try
		{
			// Any failure to start the listeners is ignored.
			SheridanLocationManager.getInstance(this).startListeners(this);
		}
		catch (Exception x){	}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back runs onDestroy directly and exits the process with status 0, so the super call
		// below is reached only for other keys.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			//Tear down and exit the process
			this.onDestroy();
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() 
	{
		try
		{	
			SheridanLocationManager.getInstance(this).stopListeners();
		}
		catch (Exception x) { }

		Log.v("CampusApp", "+++ ON DESTROY +++");

		// Cancelling here stops the location task if location never became enabled.
		if (_timer != null)
		{	
			_timer.cancel();
			_timer = null;
		}

		super.onDestroy();
	}
}
