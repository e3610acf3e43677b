/*
 * Base for a tappable marker drawn on screen. It holds the marker bitmap, an IconBox for the
 * marker and one for its info bubble, and two optional rectangles for a picture icon and a
 * turn-by-turn control. Subclasses supply the label, click handling, equality and copying. Callers
 * hit-test taps with the is...Clicked and isClickIn... methods, and invokeTurnByTurn starts a map
 * view through activity.
 */
package com.fenvedor.android.locationservice.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.fenvedor.android.locationservice.view.IconBox;

public abstract class ClickableIcon implements Cloneable {

	public boolean isPictureIconVisible;
	public boolean isTurnByTurnVisible;
	public Bitmap icon;

	/**
	 * Rectangle as {left, top, right, bottom}; it is null until setClickablePictureIconBounds
	 * runs, and while null, picture clicks always miss.
	 */
	public float[] pictureIconBounds;
	/**
	 * Same layout as pictureIconBounds; while null, isTurnByTurnClicked returns false through
	 * within.
	 */
	public float[] turnByTurnBounds;

	/**
	 * Used by invokeTurnByTurn to start the view intent, so it must be non-null before that call;
	 * RoomClickableIcon sets it in its constructor.
	 */
	public Activity activity;
	protected boolean isIconDraw = true;

	/**
	 * Built by setClickableIcon; getX, getY, setIcon and isClickInIconActiveBox all dereference
	 * it, so it must exist before any of them is called.
	 */
	protected IconBox iconBounds;
	/**
	 * Null until setBubbleBounds runs, and isClickInBubbleActiveBox reports no hit while it is
	 * null.
	 */
	protected IconBox bubbleBounds;
	protected boolean isBubbleVisible;

	abstract public String getLabelText();

	abstract public void handleIconClick();

	abstract public boolean isEqual(ClickableIcon otherIcon);

	abstract public void handleBubbleClick();

	abstract public boolean isContentExists();

	@Override
	public abstract ClickableIcon clone();

	public boolean isBubbleVisible() {
		return isBubbleVisible;
	}

	public void setBubbleVisibility(boolean isVisible) {
		this.isBubbleVisible = isVisible;
	}

	public void flipBubbleVisibility() {
		this.isBubbleVisible = !this.isBubbleVisible;
	}

	public Bitmap getIcon() {
		return icon;
	}

	/**
	 * Stores the bitmap both here and in the existing IconBox, so the hit box follows a changed
	 * icon; setClickableIcon must have run first.
	 */
	public void setIcon(Bitmap icon) {
		this.icon = icon;
		iconBounds.setIcon(icon);
	}

	public float getX() {
		return iconBounds.getxCoordinate();
	}

	public float getY() {
		return iconBounds.getyCoordinate();
	}

	public void setClickableTurnByTurnIconBounds(float left, float top,
			float right, float bottom) {
		turnByTurnBounds = new float[] { left, top, right, bottom };
	}

	public boolean isTurnByTurnClicked(float x, float y) {

		return within(turnByTurnBounds, x, y);
	}

	public void setClickablePictureIconBounds(float left, float top,
			float right, float bottom) {
		pictureIconBounds = new float[] { left, top, right, bottom };
	}

	public boolean isPictureIconClicked(float x, float y) {
		Log.d("Sheridan", "#### isPictureIconClicked ");
		if (pictureIconBounds == null) {
			return false;
		}
		return within(pictureIconBounds, x, y);
	}

	/**
	 * Opens a maps URL with daddr=lat,lng through ACTION_VIEW. The default coordinates apply when
	 * building is null or is not one of the three listed codes. Matching is exact and
	 * case-sensitive, so "dav" keeps the default.
	 */
	public void invokeTurnByTurn(String building) {

		double destLat = 43.469765;
		double destLng = -79.696922;
		if (building != null) {
			if (building.equals("DAV")) {
				Log.d("Sheridan", "### NAV to DAV");
				destLat = 43.654033;
				destLng = -79.738603;
			} else if (building.equals("HMC")) {
				Log.d("Sheridan", "### NAV to HMC");
				destLat = 43.591255;
				destLng = -79.646679;
			} else if (building.equals("STC")) {
				Log.d("Sheridan", "### NAV to STC");
				destLat = 43.466146;
				destLng = -79.683887;
			}
		}

		// The doubles are concatenated with Java's default formatting, giving
		// daddr=43.469765,-79.696922 for the default destination.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse("http://maps.google.com/maps?daddr=" + destLat + ","
						+ destLng));

		activity.startActivity(intent);
	}

	/**
	 * Inclusive rectangle test. coordinates must hold exactly four values {left, top, right,
	 * bottom}, otherwise the result is false. With {10, 20, 110, 70}, the point (110, 70) is
	 * inside and (111, 70) is not. A rectangle with left greater than right, or top greater than
	 * bottom, matches no point.
	 */
	public boolean within(float[] coordinates, float x, float y) {
		boolean isWithin = true;
		Log.d("Sheridan", "#### WITHEN clicked area x=" + x + " y=" + y);
		// 0 = left
		// 1 = top
		// 2 = right
		// 3 = bottom
		if (coordinates == null || coordinates.length != 4) {
			isWithin = false;
		} else {
			Log.d("Sheridan", "#### WITHIN bounds [0]=" + coordinates[0] + " [1]="
					+ coordinates[1] + " [2]=" + coordinates[2] + " [3]="
					+ coordinates[3]);
			if (!(x >= coordinates[0] && x <= coordinates[2]
					&& y >= coordinates[1] && y <= coordinates[3])) {
				isWithin = false;
			}
		}
		return isWithin;
	}

	/**
	 * The box is built from the current icon, so icon must be assigned before this call; later
	 * icon changes go through setIcon.
	 */
	protected void setClickableIcon(float xPos, float yPos) {
		iconBounds = new IconBox(icon, xPos, yPos);
	}

	/**
	 * Delegates to the four-argument IconBox.isWithinBounds, passing scale and differentArea
	 * through unchanged.
	 */
	public boolean isClickInIconActiveBox(float x, float y, float scale,
			boolean differentArea) {
		return iconBounds.isWithinBounds(x, y, scale, differentArea);
	}

	/**
	 * Replaces any earlier bubble box and sets the isBubble flag on the new one.
	 */
	public void setBubbleBounds(Bitmap bubbleIcon, float xPos, float yPos) {
		bubbleBounds = new IconBox(bubbleIcon, xPos, yPos);
		bubbleBounds.isBubble = true;
	}

	/**
	 * A hit needs the bubble to be visible and its box to exist; this uses the three-argument
	 * isWithinBounds, with no differentArea option.
	 */
	public boolean isClickInBubbleActiveBox(float x, float y, float scale) {

		Log.d("Sheridan", "#### isClickInBubbleActiveBox x,y,scalesize = "
				+ x + ", " + y + ", " + scale);
		return isBubbleVisible && bubbleBounds != null
				&& bubbleBounds.isWithinBounds(x, y, scale);
	}

	/**
	 * Defaults to true; setIconDraw is the only method here that changes it.
	 */
	public boolean isIconDraw() {
		return isIconDraw;
	}

	public void setIconDraw(boolean draw) {
		isIconDraw = draw;
	}

}
