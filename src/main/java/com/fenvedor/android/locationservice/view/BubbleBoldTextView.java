/*
 * TextView that applies the cached bold asset typeface in both constructors, so views created in
 * code and views inflated from XML look the same.
 */
package com.fenvedor.android.locationservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvedor.android.locationservice.util.TypefaceManager;

public class BubbleBoldTextView extends TextView {
	public BubbleBoldTextView(Context context) {
		super(context);
		setTypeface(TypefaceManager.getTypefaceBold(getContext()));
	}
	
	public BubbleBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(TypefaceManager.getTypefaceBold(getContext()));
	}
}
