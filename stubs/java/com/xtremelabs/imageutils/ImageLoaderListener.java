/*
 * Stand-in for the xtremelabs image utilities, which no registry serves: the callbacks of
 * ImageLoader.loadImage, called on the UI thread.
 */
package com.xtremelabs.imageutils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoaderListener {
	void onImageAvailable(ImageView imageView, Bitmap bitmap, ImageReturnedFrom returnedFrom);

	void onImageLoadError(String error);
}
