package com.fenvedor.android.locationservice.model;

/**
 * Width and height of a map image, as the server serves it.
 */
public class BitmapSizeInfo {

	private int width;
	private int height;

	public BitmapSizeInfo(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
