/*
 * Process-wide singleton that maps URLs to WebView instances in a static Hashtable; a put for the
 * same URL replaces the earlier view, and nothing is ever removed.
 */
package com.fenvedor.android.helper;

import android.webkit.WebView;

import java.util.Hashtable;

public class WebViewCache {
	private static WebViewCache instance;
	/**
	 * Hashtable rejects null keys and values with NullPointerException, so url and webview must be
	 * non-null.
	 */
	private static Hashtable<String, WebView> _webviewCache;
	
	private WebViewCache() {
		_webviewCache = new Hashtable<String, WebView>();
	}
	
	public static WebViewCache getInstance() {
		if (instance == null) {
			instance = new WebViewCache();
		}
		return instance;
	}
	
	public void cacheUrlWithWebview(String url, WebView webview) {
		_webviewCache.put(url, webview);
	}
	
	public boolean isUrlCached(String url) {
		return _webviewCache.containsKey(url);
	}
	
	public WebView getCachedWebView(String url) {
		return _webviewCache.get(url);
	}
}
