/*
 * Map icon for a campus, placed at its city coordinates. Clicking the icon toggles the bubble.
 * Clicking the bubble opens CampusLayoutActivity with the campus code and map URL, but only when
 * the map URL is non-empty. A clone returns the same instance.
 */
package com.fenvedor.android.locationservice.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.fenvedor.android.locationservice.CampusLayoutActivity;
import com.fenvedor.android.locationservice.util.SheridanUtil;

public class CampusClickableIcon extends ClickableIcon implements  PhotoClickableIconInterface {
	
	private Campus campus;

	public CampusClickableIcon(Activity act, Bitmap icon, Campus campus) {
		this.icon = icon;
		this.campus = campus;
		this.activity = act;
		
		super.setClickableIcon(campus.cityX, campus.cityY);
        //campus icons three times bigger than building icons
        this.iconBounds.setBounds(iconBounds.getWidth() * 3, iconBounds.getHeight() * 3);
	}
	
	@Override
	public String getPhotos() {
		return this.campus.photos;
	}	

	public String getCampusCode() {
		return this.campus.campusCode;
	}

	@Override
	public void handleIconClick() {
		this.isBubbleVisible = !this.isBubbleVisible;
	}

	@Override
	public String getLabelText() {
		// The label is the name, or else the code, then each non-null address on its own line; the
		// name and addresses are trimmed but the fallback code is not.
		String labelText = breakApartString(this.campus.campusName != null ? this.campus.campusName.trim() : this.campus.campusCode)
		+
		(campus.address1 != null ? "\n" + breakApartString(campus.address1.trim()) : "")
		+
		(campus.address2 != null ? "\n" + breakApartString(campus.address2.trim()) : "");
		return labelText;
	} 

	/**
	 * Same rule as in BuildingClickableIcon: for text over 50 characters, the last space at or
	 * before index 50 is deleted.
	 */
	private String breakApartString(String text) {
		if (text.length() > 50) {
			int spaceIndex = text.lastIndexOf(" ", 50);
			if (spaceIndex > 0) {
				text = text.substring(0,spaceIndex) + text.substring(spaceIndex + 1);				 
			}
		}
		return text;
	}


	@Override
	public boolean isEqual(ClickableIcon otherIcon) {
		// isAssignableFrom also accepts subclasses of CampusClickableIcon; a match then depends on
		// the campus code.
		if (otherIcon == null || !CampusClickableIcon.class.isAssignableFrom( otherIcon.getClass() ) )
			return false;
		
		return campus.isEqual(((CampusClickableIcon)otherIcon).campus);
	}

	@Override
	public void handleBubbleClick() {
		if (isContentExists()) {
			Intent campusIntent = new Intent(activity,CampusLayoutActivity.class);
			campusIntent.putExtra("campusCode", getCampusCode());
			campusIntent.putExtra("imageUrl", campus.campusMapUrl);
			Log.d("Sheridan", "#### bubble clicked ");

			activity.startActivity(campusIntent);
		}
	}

    @Override
    public ClickableIcon clone() { // campus icons are shared, not copied
        return this;
    }

	@Override
	public boolean isContentExists() {
		if (SheridanUtil.isNullorEmpty(campus.campusMapUrl )) return false;
		else return true;		
	}
}
