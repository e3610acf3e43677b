/*
 * Stub screen for BaseWebViewActivity that sets no layout, does no per-URL setup and supplies no
 * WebView; only the title view lookup does any work.
 */
package com.fenvedor.android;

import android.webkit.WebView;
import android.widget.TextView;

public class PullToRefreshActivity extends BaseWebViewActivity	{

	@Override
	protected void setContentView()	{
	}

	@Override
	protected void captureURLAndInitializeNativeView(String url,
			boolean cachedView) {

	}

	@Override
	protected WebView initializeWebView()	{
		return null;
	}

	@Override
	protected boolean setAllowCachedView()	{
		return false;
	}

	@Override
	protected void setUpTitleView() {
		_titleView = (TextView) findViewById(R.id.title);	}
}
