package com.fenvedor.android.helper;

import android.util.Log;

import java.util.Hashtable;

/**
 * WebViewCacheTimer is to create a cache Interval time, and a url cache is expired when the
 * difference between current time and cached time is bigger than a given cache interval time.
 */
public class WebViewCacheTimer {
    private Hashtable<String, Long> _webViewLoadTime;
    private static WebViewCacheTimer _instance = null;

    private WebViewCacheTimer() {
        _webViewLoadTime = new Hashtable<String,Long>();
    }
    public static WebViewCacheTimer getInstance() {
        if(_instance == null) _instance = new WebViewCacheTimer();
        return _instance;
    }
    public void storeUrlWithCurrentTime(String url) {
        _webViewLoadTime.put(url, System.currentTimeMillis());
    }

    public boolean shouldReloadUrl(String url, long expireInterval) {
    	boolean shouldReload = true;
        Long timeWithUrl =  _webViewLoadTime.get(url);
        long currentTimeInMillis = System.currentTimeMillis();

        if (timeWithUrl == null) {
            _webViewLoadTime.put(url, currentTimeInMillis);
            Log.d("WebViewCacheTimer", "New URL: " + url);
        } else if (currentTimeInMillis - timeWithUrl >= expireInterval) {
            _webViewLoadTime.put(url, currentTimeInMillis);
            Log.d("WebViewCacheTimer", "Cache Expired: " + url);
        } else {
        	shouldReload = false;
        	Log.d("WebViewCacheTimer", "Cache Valid: " + url);
        }

        return shouldReload;
    }
}
