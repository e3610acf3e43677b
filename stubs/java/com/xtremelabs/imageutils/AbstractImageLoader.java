/*
 * Stand-in for the xtremelabs image utilities, which no registry serves: the decoding options
 * ImageLoader.loadImage takes.
 */
package com.xtremelabs.imageutils;

public abstract class AbstractImageLoader {

	public static class Options {
		/** The BitmapFactory sample size to decode with; null decodes at full size. */
		public Integer overrideSampleSize;
	}
}
