/*
 * Campus map built on the zoomable image view. The pin controller holds the current-location,
 * search and browse icons, and the annotation controller draws each icon with its bubble on every
 * pin pass. A tap that no pin consumes is converted from screen to unscaled image coordinates and
 * matched against the building list, and a hit becomes the new browse pin.
 * initializeBuildingCoordinates must run before setCurrentLocation or setNewSearchResult, because
 * both read buildingList without a null check.
 */
package com.fenvedor.android.locationservice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvedor.android.locationservice.controllers.AnnotationController;
import com.fenvedor.android.locationservice.controllers.PinController;
import com.fenvedor.android.locationservice.model.Building;
import com.fenvedor.android.locationservice.model.BuildingClickableIcon;
import com.fenvedor.android.locationservice.model.BuildingList;
import com.fenvedor.android.locationservice.model.ClickableIcon;

import java.util.ArrayList;

public class CampusView extends ZoomableImageView {

	AnnotationController annotationController;
	PinController pinController;
	private BuildingList buildingList;
	
	public CampusView(Context context) {
		super(context);
		this.annotationController = new AnnotationController(context);
		this.pinController = new PinController(context);
	}
	
	public CampusView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		this.annotationController = new AnnotationController(context);
		this.pinController = new PinController(context);
	}
		
	/**
	 * Replaces the building set. Tap handling does nothing until this has been called at least
	 * once.
	 */
	public void initializeBuildingCoordinates(ArrayList<Building> buildings) {
	
		buildingList = new BuildingList(buildings);
	}
	
    @Override  
    protected void drawPins(Canvas canvas) {
    	ArrayList<ClickableIcon> icons = this.pinController.getIcons();
    	
    	for(ClickableIcon icon: icons) {
    		this.annotationController.drawPinAndBubble(canvas, icon, matrix, saveScale, false, 0);
    	}
    }
    
    @Override
    protected void processMapClick(MotionEvent event) {
    	// isMoving comes from the superclass, so a touch that ended a drag or pan does not select
    	// a building.
    	if (!this.isMoving) {
    		measurePointAndShowMarker(event.getX(), event.getY());
    	}
    }
    
    @Override
    protected boolean shouldProcessMapClick(float x, float y) {
 
    	// The tap goes on to processMapClick when the view is hidden, when the superclass check
    	// rejects the point, or when no pin consumes it. Because of short-circuiting, the pins are
    	// only asked when the view is visible and the superclass accepts the point.
    	return this.getVisibility() == View.INVISIBLE || !super.shouldProcessMapClick(x, y) || !pinController.isClickedConsumed(x, y, saveScale);
    }
    
    private void measurePointAndShowMarker(float x, float y) {
    	if (buildingList != null) {
    		
    		// Mapping an empty rect through the view matrix yields the image's top-left corner on
    		// screen. Subtracting it and dividing by saveScale gives image coordinates, for
    		// example a tap at x=300 with offset 100 and scale 2 gives (300-100)/2 = 100.
    		RectF rect = new RectF();
    		matrix.mapRect(rect);
            float newX = (x - rect.left) / saveScale;
            float newY = (y - rect.top) / saveScale;
    		
    		setBrowseBuildingIfExist(newX, newY);
    	}
    }
 
    private void setBrowseBuildingIfExist(float newX, float newY) {
		Building clickedBuilding = buildingList.getClickedBuilding(newX, newY);
		
		if (clickedBuilding != null) {
			// A hit replaces the browse pin, and a miss leaves any existing browse pin in place.
			this.pinController.setBrowse(new BuildingClickableIcon(this.currentActivity, this.pinController.getDestinationIconImage(), clickedBuilding));
		}    	
    }
	
	public void setCurrentLocation(String buildingCode, String roomCode, String floor, String roomDescription) {
		
		Building building = this.buildingList.getBuilding(buildingCode);
		
		BuildingClickableIcon currentLocationIcon = null;
		
		if (building != null) {
			currentLocationIcon = new BuildingClickableIcon(this.currentActivity, this.pinController.getCurrentIconImage(), building);
			currentLocationIcon.setRoom(roomCode, floor, roomDescription);			
		}
		
		// An unknown building code passes null here, which clears any existing current-location
		// pin.
		this.pinController.setCurrentLocation(currentLocationIcon);
		
	}
	
	public void deactivateCurrentLocation() {
		this.pinController.setCurrentLocation(null);
	}	
	
	public void setNewSearchResult(String buildingCode, String roomCode, String floor, String roomDescription) {
		Building building = this.buildingList.getBuilding(buildingCode);
		
		BuildingClickableIcon searchIcon = null;
		
		if (building != null) {
			searchIcon = new BuildingClickableIcon(this.currentActivity, this.pinController.getSearchIconImage(), building);
			searchIcon.setRoom(roomCode, floor, roomDescription);			
		}
		
		// As with the current location, an unknown building code clears the search pin rather than
		// keeping the old one.
		this.pinController.setSearch(searchIcon);
	}


}
