/*
 * Hit-test box for an icon anchored at a point in unscaled image coordinates. Its pixel size comes
 * from a bitmap or from setBounds and is divided by the zoom scale, so the box keeps a fixed
 * on-screen size at any zoom. With isBubble set, the anchor is the box's top-left corner instead
 * of a point inside it.
 */
package com.fenvedor.android.locationservice.view;

import android.graphics.Bitmap;

public class IconBox { 
	    /**
	     * Public and mutable; when true, both isWithinBounds overloads treat the coordinates as
	     * the top-left corner.
	     */
	    public boolean isBubble=false;
	    
		private float xCoordinate;
		private float yCoordinate;
		private int width;
		private int height;
	
	public IconBox(Bitmap bmp, float x, float y) {
		setIcon(bmp);
		xCoordinate=x ;
		yCoordinate=y ;
	}

	public float getxCoordinate() {
		return xCoordinate;
	}

	public float getyCoordinate() {
		return yCoordinate;
	}

	public void setIcon(Bitmap bmp) {
		this.width = bmp.getWidth();
		this.height = bmp.getHeight();
	}
	
	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}
	
	/**
	 * Overrides the size taken from the bitmap.
	 */
	public void setBounds(int width, int height) {
		this.width = width;
		this.height = height;		
	}
	
    public boolean isWithinBounds(float x, float y, float scaleSize) {
        boolean flag = false;
        // For a pin, the box is centred horizontally, with 90% of the height above the anchor and
        // 10% below. width/2 and height*9/10 use integer division before the float divide.
        // Example: 40x50 at (100,100) with scale 2 spans x 90..110 and y 77.5..102.5.
        float xLeftPic = xCoordinate - (width / 2) / scaleSize;
        float xRightPic = xCoordinate + (width / 2) / scaleSize;
        float yTopPic = yCoordinate - (height * 9/10) / scaleSize;
        float yBottomPic = yCoordinate + (height / 10) / scaleSize;
        
        if (isBubble) {
            xLeftPic = xCoordinate;
            xRightPic = xCoordinate + width / scaleSize;
            yTopPic = yCoordinate;
            yBottomPic = yCoordinate + height / scaleSize;
        }
        
        // All four edges are inclusive, so a point exactly on the border is a hit.
        if (!(x > xRightPic)) {
            if (!(x < xLeftPic)) {
                if (!(y < yTopPic)) {
                    if (!(y > yBottomPic))
                        flag = true;
                }
            }
        }
        return flag;
    }
    
    public boolean isWithinBounds(float x, float y, float scaleSize, boolean isRoadmapView) {
        boolean flag = false;
        float xLeftPic = xCoordinate - (width / 2) / scaleSize;
        float xRightPic = xCoordinate + (width / 2) / scaleSize;
        // This overload centres the box on the anchor in both directions, for example height 50 at
        // scale 2 spans y from 12.5 above to 12.5 below.
        float yTopPic = yCoordinate - (height / 2) / scaleSize;
        float yBottomPic = yCoordinate + (height / 2) / scaleSize;
        
        if (isBubble) {
            xLeftPic = xCoordinate;
            xRightPic = xCoordinate + width / scaleSize;
            yTopPic = yCoordinate;
            yBottomPic = yCoordinate + height / scaleSize;
        }
        
        if (!(x > xRightPic)) {
            if (!(x < xLeftPic)) {
                if (!(y < yTopPic)) {
                    if (!(y > yBottomPic))
                        flag = true;
                }
            }
        }
        return flag;
    }	
}
