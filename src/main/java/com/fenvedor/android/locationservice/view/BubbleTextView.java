/*
 * TextView that applies the cached regular asset typeface in both constructors, so views created
 * in code and views inflated from XML look the same.
 */
package com.fenvedor.android.locationservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvedor.android.locationservice.util.TypefaceManager;

public class BubbleTextView extends TextView {
	public BubbleTextView(Context context) {
		super(context);
		setTypeface(TypefaceManager.getTypefaceRegular(getContext()));
	}
	
	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(TypefaceManager.getTypefaceRegular(getContext()));
	}
}
