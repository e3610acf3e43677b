/*
 * Gives subclasses an ImageLoader created in onCreate and destroyed in onDestroy. It routes image
 * loading and load failures to two hooks the subclasses implement, requestZoomableViewImage and
 * restartDataLoader.
 */
package com.fenvedor.android;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenvedor.android.alerts.NetworkFailureAlert;
import com.fenvedor.android.alerts.ServerErrorAlert;
import com.fenvedor.android.locationservice.network.HttpRequestHelper;
import com.fenvedor.android.locationservice.util.SheridanUtil;
import com.xtremelabs.imageutils.ImageLoader;

/**
 * A base class for activities with handling
 * of zoomable images and the ImageLoader.
 */
public abstract class BaseSheridanActivity extends FragmentActivity
{
	private ImageLoader mImageLoader;
	/**
	 * Set on the first handleImageLoading run and never cleared here, so that path requests the
	 * zoomable image once per activity instance.
	 */
	private boolean imageLoadHandled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mImageLoader = new ImageLoader(this);
		
		// Older releases get a 5 MB memory cache and later ones 12 MB (12 * 1024 * 1024 bytes).
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1) 
		{
			mImageLoader.setMaximumMemCacheSize(5 * 1024 * 1024);
		}
		else
		{
			mImageLoader.setMaximumMemCacheSize(12 * 1024 * 1024);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		mImageLoader.destroy();
	}
	
	protected ImageLoader getImageLoader()
	{
		return mImageLoader;
	}
	
	protected abstract void requestZoomableViewImage();
	
	protected abstract void restartDataLoader();
	
	/**
	 * May be called from any thread; the flag is read and set only inside the UI-thread Runnable,
	 * so repeated calls trigger at most one request.
	 */
	protected void handleImageLoading()
	{
		//handle image load on UI thread
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (!imageLoadHandled)
				{
					imageLoadHandled = true;
					requestZoomableViewImage();
				}
			}
		});
	}
	
	protected void handleImageLoadError()
	{
		// Only WiFi is checked, so a device on mobile data alone gets the network failure alert.
		// That alert's listener reloads data and requests the image directly, bypassing
		// imageLoadHandled, while the server error alert's listener does nothing.
		if (!SheridanUtil.isWIFIEnabled(this))
		{	
			NetworkFailureAlert alert = new NetworkFailureAlert(new HttpRequestHelper.RequestResultListener()
			{
				@Override
				public void handleResult(String data)
				{
					restartDataLoader();
					requestZoomableViewImage();
				}
			});
			alert.showDialog(this);
		}
		else
		{	
			ServerErrorAlert alert = new ServerErrorAlert(new HttpRequestHelper.RequestResultListener()
			{
				@Override
				public void handleResult(String data) 
				{
					//do nothing
				}
			});
			alert.showDialog(this);				
		}
	}
}
