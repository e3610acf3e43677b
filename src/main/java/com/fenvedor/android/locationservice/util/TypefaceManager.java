/*
 * Loads three typefaces from the app's assets on first request and caches them in static fields
 * shared by every caller, so each font file is read at most once per process. If loading throws
 * for any reason, the default normal typeface is cached instead, and that file is not tried again.
 */
package com.fenvedor.android.locationservice.util;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceManager {
	private static Typeface regularTypeface = null;
	private static Typeface boldTypeface = null;
	private static Typeface titleTypeface = null;
	
	public static Typeface getTypefaceRegular(Context context) {
		if (regularTypeface == null) {
			try {
				// The font file must sit at the root of the assets folder under exactly this name.
				regularTypeface = Typeface.createFromAsset(context.getAssets(),
		        "Calibri.ttf");
			} catch (Exception e) {
				regularTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
			}
		}
	    return regularTypeface;
	}	
	
	public static Typeface getTypefaceBold(Context context) {
		if (boldTypeface == null) {
			try {
				boldTypeface = Typeface.createFromAsset(context.getAssets(), "Calibri Bold.ttf");
			} catch (Exception e) {
				// The fallback is the normal style, not bold, so a missing bold font shows as
				// regular text.
				boldTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
			}
		}
	    return boldTypeface;
	}
	
	public static Typeface getTypefaceTitle(Context context) {
		if (titleTypeface == null) {
			try {
				titleTypeface = Typeface.createFromAsset(context.getAssets(), "Univers LT 59 Ultra Condensed.ttf");
			} catch (Exception e) {
				titleTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
			}
		}
	    return titleTypeface;
	}	
}
