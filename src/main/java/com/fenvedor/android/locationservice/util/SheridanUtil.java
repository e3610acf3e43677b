/*
 * Static helpers with no shared state: a point-distance test for circular hit areas, null and
 * empty checks, rendering a relative layout into a bitmap with opaque black turned transparent,
 * joining strings with a delimiter, converting dips to pixels, and checking whether Wi-Fi is
 * connected. Only isInCircle and appendWithAnd call other helpers here, getDistance and append
 * respectively.
 */
package com.fenvedor.android.locationservice.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SheridanUtil {
	/**
	 * Euclidean distance between two points, for example (0,0) to (3,4) gives sqrt(9+16) = 5.
	 */
	public static double getDistance(float x1, float y1, float x2, float y2) {
		double xLength = x2 - x1;
		double yLength = y2 - y1;
		return Math.sqrt(Math.pow(xLength, 2) + Math.pow(yLength, 2));
	}
	
	public static boolean isInCircle(float xBuilding, float yBuilding, float radius, float xClick, float yClick) {
		// The comparison is strict, so a click exactly on the circle's edge counts as outside.
		return (getDistance(xBuilding, yBuilding, xClick, yClick) < radius);
	}
	
	public static boolean isNullorEmpty(String value) {
		return value == null || value.length() == 0;
	}
	
	public static boolean isNull(Object value) {
		return value == null;
	}
	
	public static Bitmap getBitmapFromView(RelativeLayout layout) {
		// Wrap-content params and UNSPECIFIED measure specs let the layout size itself to its
		// content. Measuring and laying out must happen before createBitmap, which reads the
		// measured width and height. A layout that measures to zero width or height makes
		// Bitmap.createBitmap throw.
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
	    Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    layout.draw(canvas);
	    	    
        int[] allpixels = new int[bitmap.getHeight() * bitmap.getWidth()];
        bitmap.getPixels(allpixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Make opaque black pixels transparent
        for (int i = 0; i < bitmap.getHeight()*bitmap.getWidth(); i++){
        	// Only exact opaque black (alpha 255, RGB 0) matches, so near-black pixels stay as
        	// drawn.
        	if (allpixels[i] == Color.BLACK) {
        		allpixels[i] = Color.TRANSPARENT;
        	}
        }
        
        // getPixels filled a separate array, so the changed pixels only reach the bitmap through
        // this write-back.
        bitmap.setPixels(allpixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
	    
	    return bitmap;
	}
	
	public static void drawPin(Canvas canvas, Bitmap iconImage, float iconX, float iconY) {
		if (iconImage != null) {
			canvas.drawBitmap(iconImage, iconX, iconY, null);
		}
	}
	
	/**
	 * With a null string, append is returned unchanged, possibly null. Otherwise a null delimiter
	 * or null append is skipped. Examples: ("a","b",",") gives "a,b", (null,"b",",") gives "b",
	 * ("a",null,",") gives "a,".
	 */
	public static String append(String string, String append, String delimiter) {
	    if( string != null )
	    {
	        StringBuilder builder = new StringBuilder( string );
	        if( delimiter != null ) builder.append(delimiter);
	        if( append != null) builder.append( append );
	        append = builder.toString();
	    }
	    return append;
	}
	
	public static String appendWithAnd(String where, String append) {
	    // Joins two conditions, for example ("x=1","y=2") gives "x=1 AND y=2". A null where yields
	    // just the appended condition with no leading AND.
	    return append(where, append, " AND ");
	}
	
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 11 dips at density 1.5 gives
	 * 16.5 + 0.5 = 17.
	 */
	public static int getPixelsFromDips(Activity activity, float dips) {
	     // Get the screen's density scale
	     final float scale = activity.getResources().getDisplayMetrics().density;
	     // Convert the dps to pixels, based on density scale
	     return (int) (dips * scale + 0.5f);
	}
	
	public static boolean isWIFIEnabled(Activity activity) {
		 final ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 // getNetworkInfo can return null on a device without a Wi-Fi network type, which counts
		 // as not connected.
		 return wifi != null && wifi.isConnected();
	}
}
