/*
 * Stand-in for the xtremelabs image utilities, which no registry serves: fetches an image over
 * HTTP on a background thread, decodes it, keeps it in a memory cache of a given size and answers
 * the listener on the UI thread.
 */
package com.xtremelabs.imageutils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private LruCache<String, Bitmap> memCache = newCache(4 * 1024 * 1024);
	private volatile boolean destroyed = false;

	public ImageLoader(Activity activity) {
	}

	private static LruCache<String, Bitmap> newCache(int maxBytes) {
		return new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public void setMaximumMemCacheSize(long maxBytes) {
		memCache = newCache((int) maxBytes);
	}

	public void clearMemCache() {
		memCache.evictAll();
	}

	public void destroy() {
		destroyed = true;
		executor.shutdownNow();
		clearMemCache();
	}

	public void loadImage(final ImageView imageView, final String url, final AbstractImageLoader.Options options,
			final ImageLoaderListener listener) {
		Bitmap cached = memCache.get(url);
		if (cached != null) {
			listener.onImageAvailable(imageView, cached, ImageReturnedFrom.MEMORY);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				String error = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
					if (options != null && options.overrideSampleSize != null) {
						decodeOptions.inSampleSize = options.overrideSampleSize;
					}
					InputStream in = connection.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
					} finally {
						in.close();
					}
					if (bitmap == null) {
						error = "Could not decode " + url;
					}
				} catch (Exception e) {
					error = e.toString();
				}
				final Bitmap result = bitmap;
				final String message = error;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (destroyed) {
							return;
						}
						if (result == null) {
							listener.onImageLoadError(message);
						} else {
							memCache.put(url, result);
							listener.onImageAvailable(imageView, result, ImageReturnedFrom.NETWORK);
						}
					}
				});
			}
		});
	}
}
