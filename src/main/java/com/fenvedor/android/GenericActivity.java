/*
 * Configures a general web-content screen on BaseWebViewActivity with the generic_view layout, its
 * webview and title views, the generic screen menu, caching off and no per-URL native setup. A
 * non-empty "title" intent extra replaces the displayed title.
 */
package com.fenvedor.android;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvedor.android.locationservice.util.SheridanLocationManager;

public class GenericActivity extends BaseWebViewActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.generic_screen_menu, menu);
		return true;
	}

	@Override
	protected void setContentView()	{
		setContentView(R.layout.generic_view);
	}

	@Override
	protected boolean setAllowCachedView()	{
		return false;
	}

	@Override
	protected WebView initializeWebView()	{
		return (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void captureURLAndInitializeNativeView(String url,
			boolean cachedView) {
		// Nothing to do.
	}
	
	@Override
	protected void setUpTitleView()	{
		_titleView = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The returned instance is discarded; only the getInstance call with the application
		// context matters here.
		SheridanLocationManager.getInstance(getApplicationContext());

		String titleString = getIntent().getStringExtra("title");
		TextView title = (TextView) findViewById(R.id.title);
		// A null or empty extra keeps the layout's own title text.
		if (titleString != null && titleString.length() > 0) {
			title.setText(titleString);
		}
	}
}
