/*
 * Button that applies the cached bold asset typeface in both constructors, so buttons created in
 * code and buttons inflated from XML look the same.
 */
package com.fenvedor.android.locationservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.fenvedor.android.locationservice.util.TypefaceManager;

public class CustomFontButton extends Button {
	public CustomFontButton(Context context) {
		super(context);
		setTypeface(TypefaceManager.getTypefaceBold(getContext()));
	}
	
	public CustomFontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(TypefaceManager.getTypefaceBold(getContext()));
	}
}
