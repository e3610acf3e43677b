/*
 * Single callback that receives a BitmapSizeInfo for a loaded image.
 */
package com.fenvedor.android.locationservice.listeners;

import com.fenvedor.android.locationservice.model.BitmapSizeInfo;

public interface OnImageSizeLoadListener {
	public void onImageSizeLoad(BitmapSizeInfo sizeInfo);
}
