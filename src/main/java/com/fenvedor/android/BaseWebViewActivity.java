/*
 * Hosts a WebView-based screen: onCreate has the subclass set the layout, title view and WebView,
 * reads url and title from the intent, then configures the WebView and loads the url under a
 * spinner. Pages call back into the activity through the AndroidCallback JavaScript interface, and
 * the activity drives pages through runJavaScript and runJavaScriptMethod. Every startActivity
 * becomes startActivityForResult, so subclasses can react to results such as POP_VIEW. Menu items
 * refresh the page through its refreshData function or open the info, settings and home screens.
 */
package com.fenvedor.android;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.helper.JavascriptToAndroidMethodHandler;
import com.fenvedor.android.helper.SheridanWebViewClient;
import com.fenvedor.android.helper.SheridanWebViewJavaScriptCallBackHandler;
import com.fenvedor.android.helper.WebViewCacheTimer;
import com.fenvedor.android.locationservice.controllers.SpinnerController;

public abstract class BaseWebViewActivity extends SheridanTitleBarActivity
{
	protected boolean            _allowCachedView;
	public static final int    POP_VIEW = 1;

	/**
	 * Request code used for every started activity; it holds 0 unless a subclass assigns it.
	 */
	protected int _requestCode;
	/**
	 * Cache lifetime in milliseconds passed to WebViewCacheTimer; initializeAttributes sets it to
	 * 60 minutes, and subclasses may change it before the WebView settings are applied.
	 */
	protected long _expiryInterval;


	/**
	 * Static, so the last location pushed to a page is shared by all instances of every subclass.
	 */
	protected static Location _location;


	private SheridanWebViewJavaScriptCallBackHandler _sheridanWebViewJSHandler;

	protected TextView _titleView; 

	protected WebView            _webView;
	protected SheridanWebViewClient _webViewClient;
	protected String             _backButtonFunction;

	protected String             _url;
	protected String             _title;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters here. The layout must be set before the title view and WebView are looked
		// up, and initializeAttributes must fill _webView, _url and _webViewClient before
		// loadWebViewIfNeeded uses them.
		setContentView();
		setUpTitleView();
		initializeAttributes();
		loadWebViewIfNeeded();
		super.onCreate(savedInstanceState);
	}

	protected abstract void setContentView();


	protected abstract WebView initializeWebView();


	protected abstract boolean setAllowCachedView();

	protected abstract void setUpTitleView();



	protected abstract void captureURLAndInitializeNativeView(String url ,boolean cachedView);    


	public void setBackButtonFunction(String jsMethodName)
	{
		this._backButtonFunction = jsMethodName;
	}


	protected void goToSettingsScreen()
	{
		Intent intent = new Intent(this.getApplicationContext(), SettingsActivity.class);
		intent.putExtra("url", Globals.SETTINGS_URL);
		startActivity(intent);
	}


	protected void goToInfoScreen()
	{
		Intent intent = new Intent(this.getApplicationContext(), InformationActivity.class);
		intent.putExtra("url", Globals.INFO_URL);
		startActivity(intent);
	}

	protected void runJavaScriptMethod(String jsmethod)
	{
		if(this.isWebViewAvailable()){
			// Wraps the name in an immediately invoked function, so "refreshData" becomes
			// javascript:(function(){refreshData();})().
			this._webView.loadUrl("javascript:(function(){" + jsmethod + "();})()");
		}
		else
		{
			this.popWebViewNotEnabledMsg();
		}
	}

	protected void runJavaScript(final String js_string)
	{
		if(this.isWebViewAvailable())
		{
			// Posting to the WebView runs loadUrl on its UI thread, so this can be called from a
			// background thread such as the dashboard timer.
			this._webView.post(new Runnable() 
			{
				public void run()
				{
					BaseWebViewActivity.this._webView.loadUrl("javascript:" + js_string);
				}
			});
		}
		else
		{
			this.popWebViewNotEnabledMsg();
		}
	}

	protected void popWebViewNotEnabledMsg()
	{
		//Pop a msg to user: saying webView is not Enabled
		Toast.makeText(this, "webView is not initialized yet!!!", Toast.LENGTH_LONG).show();
	}

	protected void initializeWebViewSettingsAndLoadUrl()
	{
		// The cache mode has to be chosen before the loadUrl call at the end of this method.
		setUpWebViewCache();
		
		this._webView.setScrollbarFadingEnabled(true);
		this._webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		this._webView.getSettings().setJavaScriptEnabled(true);
		this._webView.getSettings().setDomStorageEnabled(true);
		this._webView.getSettings().setDatabasePath("/data/data/" + this.getApplicationContext().getPackageName() + "/databases/");
		this._webView.getSettings().setAppCacheEnabled(true);

		this._webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		//Adding the webViewClient for detecting the errors
		this._webView.setWebViewClient(this._webViewClient);
		//Adding the javascript to android interface
		JavascriptToAndroidMethodHandler javascriptMethodHandler = new JavascriptToAndroidMethodHandler(this);
		// Page scripts reach the JavascriptToAndroidMethodHandler as the global object
		// AndroidCallback.
		this._webView.addJavascriptInterface(javascriptMethodHandler, "AndroidCallback");
		//Overriding onLongClickListener
		this._webView.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				// Returning true consumes the long press, so the WebView's default long-press
				// handling does not run.
				return true;
			}
		});
		loadUrl(_url);
	}
	
	
	
	
	public void loadUrl(String urlToLoad){
		SpinnerController.start(this);
		this._webView.loadUrl(urlToLoad);
	}


	protected void setUpWebViewCache(){
		// When WebViewCacheTimer reports the url as due for reload within _expiryInterval, the
		// page is fetched fresh; otherwise cached content is used when present, with the network
		// only as fallback.
		if(WebViewCacheTimer.getInstance().shouldReloadUrl(this._url, this._expiryInterval)){
			this._webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		else{
			this._webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}


	public void setTitle(final String title)
	{	
		// A missing title view and null or empty titles are ignored; the text is set on the UI
		// thread so callers off that thread can use this.
		if (this._titleView != null && title != null && title.length() > 0)
		{	
			try
			{
				this.runOnUiThread(new Runnable()
				{	
					public void run()
					{
						BaseWebViewActivity.this._titleView.setText(title);
					}
				});
			}
			catch (Exception x)
			{
				Log.d("CampusApp", "setTitle x:" + x);
			}
		}
	}




	// **************************** Private methods ***********************************


	private void loadWebViewIfNeeded()
	{
		if (this.isWebViewAvailable())
		{
			this.initializeWebViewSettingsAndLoadUrl();
		}
		else
		{
			this.popWebViewNotEnabledMsg();
		}
	}

	private void initializeAttributes()
	{
		_sheridanWebViewJSHandler = new SheridanWebViewJavaScriptCallBackHandler(this);
		this._url = this.getIntent().getStringExtra("url");
		this._title = this.getIntent().getStringExtra("title");
		this._webView = this.initializeWebView();
		this._allowCachedView = this.setAllowCachedView();
		this._webViewClient = new SheridanWebViewClient(this);
		this._expiryInterval = 60 * Globals.ONE_MINUTE_MS;
	}


	private boolean isWebViewAvailable()
	{
		return this._webView != null;
	}

	

	// ****************** overriding of Super class methods ***************************


	@Override
	public void startActivity(Intent intent)
	{
		// Every startActivity, including the settings and info screens, goes through
		// startActivityForResult, so onActivityResult is called when the child finishes.
		super.startActivityForResult(intent, this._requestCode);
	}

	//Initializing the options menu while creating the activity
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.button_refresh_screen_menu, menu);
		return true;
	}


	@Override
	protected void onDestroy()
	{
		// Detaches the client from the WebView before the activity drops its own reference to it.
		if (this.isWebViewAvailable())
			this._webView.setWebViewClient(null);
		this._webViewClient = null;
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){

		// Every item, including unknown ones, is reported as handled by returning true.
		switch (item.getItemId()){

		case R.id.refresh:
			SpinnerController.start(this);
			this.runJavaScriptMethod("refreshData");
			break;
		case R.id.information:
			this.goToInfoScreen();
			break;
		case R.id.home:
			this.goToHomeScreen();
			break;
		case R.id.settings:
			this.goToSettingsScreen();
			break;
		default:
			break;
		}

		return true;
	}



	// ********************* The JavaScript callback methods	**************************

	public void navigateNextView(String title, String controller, String newUrl, String traversalType, boolean forceBuild){
		// Callbacks from page JavaScript are forwarded to the handler created in
		// initializeAttributes.
		_sheridanWebViewJSHandler.navigateNextView(title, controller, newUrl, traversalType, forceBuild);
	}

	public void navigateWithinView(String title, String backFunction){
		_sheridanWebViewJSHandler.navigateWithinView(title, backFunction);
	}

	public void setTitleOnView(String title){
		_sheridanWebViewJSHandler.setTitleOnView(title);
	}

	public void setDialogOnView(String msg){
		_sheridanWebViewJSHandler.setDialogOnView(msg);
	}

	public void setFinishRefreshing(String isFinished) {
		_sheridanWebViewJSHandler.setFinishRefreshing(isFinished);
	}

}
