/*
 * Configures the settings screen on BaseWebViewActivity with the settings_view layout, its webview
 * and title, the settings menu and no cached view, showing a non-empty "title" intent extra as the
 * title. A script function named in _backButtonFunction takes over the first back press.
 */
package com.fenvedor.android;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.webkit.WebView;
import android.widget.TextView;

public class SettingsActivity extends BaseWebViewActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings_screen_menu, menu);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String titleString = getIntent().getStringExtra("title");
		TextView title = (TextView) findViewById(R.id.title);
		if (titleString != null && titleString.length() > 0) {
			title.setText(titleString);
		}
	}

	@Override
	protected void setContentView()	{
		setContentView(R.layout.settings_view);
	}

	@Override
	protected WebView initializeWebView()	{
		return (WebView) findViewById(R.id.webview);
	}

	@Override
	protected boolean setAllowCachedView()	{
		return false;
	}

	@Override
	protected void captureURLAndInitializeNativeView(String url,
			boolean cachedView) {
		// Nothing to do.
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;
		//Intercept back key press here so that you can handle it manually
		if((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)	{
			// The script runs only on the initial press. When the name is null, empty or "none"
			// (case ignored), and for repeats or any other key, the superclass decides.
			if(!(_backButtonFunction == null || _backButtonFunction.length() == 0 || _backButtonFunction.equalsIgnoreCase("none")))	{
				runJavaScriptMethod(_backButtonFunction);
				retValue = false;
			}
			else	{
				retValue = super.onKeyDown(keyCode, event);
			}
		}			
		else	{
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}
	
	/**
	 * Empty, so a request for the settings screen made from this screen does nothing.
	 */
	@Override
	protected void goToSettingsScreen() {
		//Nothing to do.
	}
	
	@Override
	protected void setUpTitleView() {
		_titleView = (TextView) findViewById(R.id.title);
	}
}
