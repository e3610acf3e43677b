/*
 * Floor-plan view built on the zoomable image view. It draws room pins held by the pin controller
 * and maps taps that no pin consumes to rooms in roomList, making the tapped room the browse pin.
 * Tapping the picture icon of a pin whose bubble is visible opens an image gallery instead. The
 * room's photo data is parsed as a JSON array of objects with photoUrl and caption, and the
 * results are passed as parallel arrays to ImageListActivity. initializeRoomCoordinates swaps in a
 * new room set and clears all pins.
 */
package com.fenvedor.android.locationservice.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvedor.android.locationservice.controllers.AnnotationController;
import com.fenvedor.android.locationservice.controllers.PinController;
import com.fenvedor.android.locationservice.model.ClickableIcon;
import com.fenvedor.android.locationservice.model.Room;
import com.fenvedor.android.locationservice.model.RoomClickableIcon;
import com.fenvedor.android.locationservice.model.RoomList;
import com.fenvedor.android.universalimageloader.ImageListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloorView extends ZoomableImageView {

	AnnotationController annotationController;
	/**
	 * Starts as an empty list so taps and lookups before initialization find nothing instead of
	 * dereferencing null.
	 */
	RoomList roomList = new RoomList();
	PinController pinController;
	
	public FloorView(Context context) {
		super(context);
		this.annotationController = new AnnotationController(context);
		this.pinController = new PinController(context);
	}
	
	public FloorView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		this.annotationController = new AnnotationController(context);
		this.pinController = new PinController(context);
	}
	
	public void initializeRoomCoordinates(ArrayList<Room> rooms) {
		roomList = new RoomList(rooms);
		Log.d("Sheridan", "### initializeRoomCoordinates roomList=" + roomList + " ###");
        
		// Existing pins belong to the previous room set, so they are cleared whenever the rooms
		// change.
		this.pinController.reset();
	}

    @Override
    protected void drawPins(Canvas canvas) {
    	List<ClickableIcon> icons = this.pinController.getIcons();
    	
    	for(ClickableIcon icon: icons) {
    		this.annotationController.drawPinAndBubble(canvas, icon, matrix, saveScale, true, AnnotationController.NAVBAR_DRAW_PICTURE);
    	}
    }

	public void launchImagesActivity(RoomClickableIcon icon) {
		try {
			
			// getPhotos must hold JSON array text. A parse error or a missing photoUrl or caption
			// key jumps to the catch block, and no activity is started.
			JSONArray array = new JSONArray(icon.getPhotos());
			String[] img = new String[array.length()];
			String[] cap = new String[array.length()];
			
			String caption;
			String url;
			for(int i=0; i< array.length(); i++) {
				JSONObject row = array.getJSONObject(i);

				url = row.getString("photoUrl");
				// org.json's getString returns the text "null" for a JSON null, which is why the
				// check below compares against that string.
				caption = row.getString("caption");
				
				Log.d("Sheridan", "##### launchImagesActivity url=" + url + " caption= " + caption);
				
				img[i] = url;
				
				// Fall back to the file name when no caption is given
				if (caption==null || caption.trim().equals("null")) {
					// Uses everything after the last '/', for example "img/a12.jpg" becomes
					// "a12.jpg". A url with no '/' gives lastIndexOf -1, so the whole url is used.
					caption = url.substring(url.lastIndexOf('/')+1, url.length());
				}
				
				cap[i] = caption;
				
				Log.d("Sheridan", "##### launchImagesActivity url=" + url + " caption= " + caption);
			}
			
			Intent intent = new Intent(getContext(), ImageListActivity.class);
			// img and cap are parallel arrays sharing an index.
			intent.putExtra(ImageListActivity.IMAGES, img);
			intent.putExtra(ImageListActivity.CAPTIONS, cap);
			getContext().startActivity(intent);
						
		} catch (Exception x) {
			Log.d("Sheridan", "##### launchImagesActivity x=" + x);
		}
	}
    
	
    @Override
    protected boolean shouldProcessMapClick(float x, float y) {
    	
    	// True means the tap falls through to processMapClick and a room lookup.
    	boolean process = true;
    	
    	// A hidden view or a point the superclass rejects skips the pin checks and returns true.
    	if (this.getVisibility() != View.INVISIBLE && super.shouldProcessMapClick(x, y)) {
	    	List<ClickableIcon> icons = this.pinController.getIcons();
	    	
	    	for(ClickableIcon icon: icons) {
	    		// The casts assume each pin is a RoomClickableIcon, which holds for the icons this
	    		// class's setters create.
	    		if (icon != null && icon.isPictureIconClicked(x, y) && icon.isBubbleVisible()) {
	    			Log.d("Sheridan", "##### PICTURE BUTTON CLICKED CAMPUS:" + ((RoomClickableIcon) icon).getCampusCode() + " ROOMID:" + ((RoomClickableIcon) icon).getRoomId() + " ROOM:" + ((RoomClickableIcon) icon).getRoomNumber() + " #####");
	    			Log.d("Sheridan", "##### PICTURE BUTTON CLICKED PHOTOS:" + ((RoomClickableIcon) icon).getPhotos() + " #####");
	    			process = false;
	    			launchImagesActivity((RoomClickableIcon) icon);
	    			// The first matching icon wins, and the tap is not passed on.
	    			break;
	    		}
	    	}
	    	
	    	if (process) {
		    	// A pin that consumes the tap stops the room lookup.
		    	if (pinController.isClickedConsumed(x, y, saveScale)) {
		    		process = false;
		    	} 
	    	}
    	}
    	    	
    	return process;
    }
	
    @Override
    protected void processMapClick(MotionEvent event) {
    	if (!this.isMoving) {
    		measurePointAndShowMarker(event.getX(), event.getY());
    	}
    }    
    
	private void measurePointAndShowMarker(float x, float y) {

		RectF rect = new RectF();
		// Same screen-to-image conversion as the campus view: the mapped empty rect gives the
		// image's screen offset, and dividing by saveScale removes the zoom.
		matrix.mapRect(rect);
        float newX = (x - rect.left) / saveScale;
        float newY = (y - rect.top) / saveScale;
        
        Room clickedRoom = roomList.getClickedRoom(newX, newY);
        
        if (clickedRoom != null) {
        
        	Log.d("Sheridan", "### measurePointAndShowMarker roomList=" + roomList + " room=" + clickedRoom + " clickedRoom=" + clickedRoom.getRoomNumber() + " photos=" + clickedRoom.getPhotos());
        	
        	setNewDestination(clickedRoom);
        }
	}
	
	public void setCurrentLocation(Room roomInfo) {

		Log.d("Sheridan", "### setCurrentLocation roomCode=" + roomInfo.getRoomNumber() + " photos=" + roomInfo.getPhotos());
		
		// The room is looked up again by number in the current list, so the pin uses that list's
		// Room. An unknown number passes null and clears the current-location pin. roomInfo must
		// not be null, since the log line above already calls it.
		Room convertedRoomInfo = this.roomList.getRoom(roomInfo.getRoomNumber());
		
		RoomClickableIcon newIcon = null;
		
		if (convertedRoomInfo != null) {
			newIcon = new RoomClickableIcon(this.currentActivity, this.pinController.getCurrentIconImage(), convertedRoomInfo);
		}
		
		this.pinController.setCurrentLocation(newIcon);
	}

	public void setNewDestination(Room room) {
		
		Log.d("Sheridan", "### setNewDestination room=" + room + " roomCode=" + room.getRoomNumber() + " photos=" + room.getPhotos());
		
    	// No lookup happens here. The given room is used as is and replaces any browse pin.
    	this.pinController.setBrowse(new RoomClickableIcon(this.currentActivity, this.pinController.getDestinationIconImage(), room));
	}
		
	public void setNewSearchResult(String roomCode) {
		
		Room room = this.roomList.getRoom(roomCode);
		
		// Unlike the campus view, an unknown room code leaves the existing search pin unchanged.
		if (room != null) {
			this.pinController.setSearch(new RoomClickableIcon(this.currentActivity, this.pinController.getSearchIconImage(), room));
			
			Log.d("Sheridan", "### setNewSearchResult roomCode=" + roomCode + " photos=" + room.getPhotos());
		}
	}
	
	public void deactivateCurrentLocation() {
		this.pinController.setCurrentLocation(null);
	}

	public void deactivateBrowse() {
		this.pinController.setBrowse(null);
	}

	public void deactivateSearch() {
		this.pinController.setSearch(null);
	}	

	public void resetPins() {
		this.pinController.reset();
	}	
}
