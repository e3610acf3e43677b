/*
 * Extends TextView so that both constructors, for code and for layout inflation, set the typeface
 * that TypefaceManager.getTypefaceTitle returns for the view's context.
 */
package com.fenvedor.android.locationservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvedor.android.locationservice.util.TypefaceManager;

/**
 * TextView that uses the title typeface of the app
 */
public class TitleTextView extends TextView {
    //  CONSTRUCTORS
    //  ======================================================================
    public TitleTextView(Context context) {
        super(context);
        setTypeface(TypefaceManager.getTypefaceTitle(getContext()));
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the super constructor, so it overrides any typeface applied from the layout
        // attributes.
        setTypeface(TypefaceManager.getTypefaceTitle(getContext()));
    }
}
