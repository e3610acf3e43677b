/*
 * Fetches only the pixel dimensions of a remote image on a background thread and reports them to a
 * listener. doInBackground opens the URL passed to execute and decodes bounds only, so no bitmap
 * is built. On the UI thread, onPostExecute stores a non-null size in RequestedBitmapInfo under
 * the url given to the constructor, not the execute argument, and then calls the listener.
 */
package com.fenvedor.android.locationservice.network;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fenvedor.android.locationservice.listeners.OnImageSizeLoadListener;
import com.fenvedor.android.locationservice.model.BitmapSizeInfo;
import com.fenvedor.android.locationservice.util.RequestedBitmapInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageInfoRequestTask extends AsyncTask<String, Void, BitmapSizeInfo> {
	
	public OnImageSizeLoadListener listener;
	public Activity activity;
	public String url;
	
	public ImageInfoRequestTask(Activity act, String aUrl, OnImageSizeLoadListener sizeListener)
	{
		activity = act;
		url = aUrl;
		listener = sizeListener;
	}
	
	@Override
	protected BitmapSizeInfo doInBackground(String... str) {
		
		BitmapSizeInfo imageSize = null;

        try { 
            URL aURL = new URL(str[0]);       
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            HttpURLConnection con = (HttpURLConnection) aURL.openConnection();
            try {
                // Because inJustDecodeBounds is set, decodeStream builds no bitmap and only fills
                // outWidth and outHeight in opts.
                BitmapFactory.decodeStream(con.getInputStream(), null, opts);
            } finally {
                // Disconnecting in finally releases the connection even when decoding throws.
                con.disconnect();
            }
            imageSize = new BitmapSizeInfo(opts.outWidth, opts.outHeight);
        } catch (IOException e) { }

		return imageSize;
	}

	@Override
	protected void onPostExecute(BitmapSizeInfo imageSize) 
	{
		if (imageSize != null)
		{
			RequestedBitmapInfo.getInstance(activity).saveToInfo(url, imageSize);
		}
		// The listener is called on failure too and then receives null.
		listener.onImageSizeLoad(imageSize);
	}
}
