/*
 * Tracks up to three plan pins (search result, current location and browsed location) plus the one
 * last clicked, which decides the open bubble and the drawing order. Making a different icon the
 * last clicked closes the previous icon's bubble, so normally one bubble is open. getIcons shows
 * search and current location as one hybrid pin when equal, hides browse when it matches either,
 * and moves the last clicked icon to the end. isClickedConsumed sends a tap first to the open
 * bubble, then to the pin boxes in order: search, current location, browse.
 */
package com.fenvedor.android.locationservice.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvedor.android.R;
import com.fenvedor.android.locationservice.model.ClickableIcon;

import java.util.ArrayList;

public class PinController {

	ClickableIcon search;
	ClickableIcon currentLocation;
	ClickableIcon browse;

	/**
	 * The icon whose bubble may be open; reset does not clear it.
	 */
	ClickableIcon lastClickedIcon;
	Bitmap hybridIconImage;
	Bitmap destinationIconImage;
	Bitmap currentIconImage;
	Bitmap searchIconImage;

	/**
	 * All four pin bitmaps are decoded once, when the controller is built.
	 */
	public PinController(Context context) {
		Resources res = context.getResources();
		hybridIconImage = BitmapFactory.decodeResource(res, R.drawable.mix);
		destinationIconImage = BitmapFactory.decodeResource(res, R.drawable.destination);
		currentIconImage = BitmapFactory.decodeResource(res, R.drawable.current);
		searchIconImage = BitmapFactory.decodeResource(res, R.drawable.search);
	}

	public void reset() {
		search = null;
		browse = null;
		currentLocation = null;
	}

	/**
	 * If either icon is null the result is false, so an unset pin never matches.
	 */
	protected boolean isEqual(ClickableIcon firstIcon, ClickableIcon secondIcon) {
		return firstIcon!=null && secondIcon!=null && firstIcon.isEqual(secondIcon);
	}

	protected boolean isBrowseVisible() {
		// Browse is not drawn when unset, or when it coincides with search or current location, so
		// no duplicate pin appears. The coinciding icon takes its role.
		return browse != null && !isEqual(search, browse) && !isEqual(currentLocation, browse);
	}

	/**
	 * A non-null search becomes the last clicked icon, closing another icon's bubble; null leaves
	 * the last clicked icon as it was.
	 */
	public void setSearch(ClickableIcon someSearch) {
		this.search = someSearch;
		configureLastClickedIcon(search);
	}

	/**
	 * When browse matches search or current location, that icon becomes the last clicked directly,
	 * and no bubble is closed.
	 */
	public void setBrowse(ClickableIcon someBrowse) {
		this.browse = someBrowse;
		if (isBrowseVisible()) {
			configureLastClickedIcon(browse);
		} else if (isEqual(search, browse)) {
			lastClickedIcon = search;
		} else if (isEqual(currentLocation, browse)) {
			lastClickedIcon = currentLocation;
		}
	}

	public void setCurrentLocation(ClickableIcon someCurrentLocation) {
		// This checks the previous current location. If none was set or its bubble was hidden, the
		// new icon's bubble is hidden too, and the icon becomes last clicked only if its bubble is
		// visible after that.
		if (someCurrentLocation != null && !isCurrentLocationAnnotationShown()) {
			someCurrentLocation.setBubbleVisibility(false);
		}
		this.currentLocation = someCurrentLocation;
		if (isCurrentLocationAnnotationShown()) {
			lastClickedIcon = currentLocation;
		}
	}

	private boolean isCurrentLocationAnnotationShown() {
		return currentLocation != null && currentLocation.isBubbleVisible();
	}

	/**
	 * Nothing is handled until some icon has been set as last clicked; until then every tap
	 * returns false.
	 */
	public boolean isClickedConsumed(float clickX, float clickY, float savedMatrixScaleConstant) {
		boolean consumed = false;
				
		if(lastClickedIcon != null) {
			if (handleIfClickedInLastIconBubble(clickX, clickY, savedMatrixScaleConstant)) {
				consumed = true;
			} else if (checkAndHandleIfClickInIconBox(search, clickX, clickY, savedMatrixScaleConstant)) {
				consumed = true;
			} else if (checkAndHandleIfClickInIconBox(currentLocation, clickX, clickY, savedMatrixScaleConstant)) {
				consumed = true;
			} else if (checkAndHandleIfClickInIconBox(browse, clickX, clickY, savedMatrixScaleConstant)) {
				consumed = true;
			}
		}
		return consumed;
	}

	private boolean checkAndHandleIfClickInIconBox(ClickableIcon planIcon, float clickX, float clickY, float savedMatrixScaleConstant) {
		if(planIcon == null) {
			return false;
		} else if (planIcon.isClickInIconActiveBox(clickX, clickY, savedMatrixScaleConstant,false)) {
			// Toggles the clicked pin's bubble and makes it the last clicked, which closes a
			// different icon's open bubble.
			planIcon.setBubbleVisibility(!planIcon.isBubbleVisible());
			configureLastClickedIcon(planIcon);
			return true;
		}
		return false;
	}

	private void configureLastClickedIcon(ClickableIcon icon) {
		if (icon != null) {
			if (!isEqual(lastClickedIcon, icon)) {
				if (lastClickedIcon != null) {
					lastClickedIcon.setBubbleVisibility(false);
				}
			}
			lastClickedIcon = icon;
		}
	}

	private boolean handleIfClickedInLastIconBubble(float clickX, float clickY, float savedMatrixScaleConstant) {
		if (lastClickedIcon.isClickInBubbleActiveBox(clickX, clickY, savedMatrixScaleConstant)) {
			lastClickedIcon.handleBubbleClick();
			return true;
		} else {
			return false;
		}
	}

	private boolean isHybridVisible() {
		return isEqual(search, currentLocation);
	}

	public ArrayList<ClickableIcon> getIcons() {
		ArrayList<ClickableIcon> planIconList = new ArrayList<ClickableIcon>();
		if (search != null) {
			if (isHybridVisible()) {
				search.setIcon(hybridIconImage);
			} else {
				search.setIcon(searchIconImage);
			}
			planIconList.add(search);
		}
		if (currentLocation != null && !isHybridVisible()) {
			planIconList.add(currentLocation);
		}
		if(isBrowseVisible()) {
			planIconList.add(browse);
		}
		// remove returns false when the last clicked icon is not in the list, such as a hidden
		// browse pin, so the order stays as is. Otherwise it goes last and is drawn on top.
		if(planIconList.remove(lastClickedIcon)) {
			planIconList.add(lastClickedIcon);
		}
		return planIconList;
	}

	public Bitmap getHybridIconImage() {
		return hybridIconImage;
	}

	public Bitmap getDestinationIconImage() {
		return destinationIconImage;
	}

	public Bitmap getCurrentIconImage() {
		return currentIconImage;
	}

	public Bitmap getSearchIconImage() {
		return searchIconImage;
	}
}
