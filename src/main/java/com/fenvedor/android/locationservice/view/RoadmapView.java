package com.fenvedor.android.locationservice.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvedor.android.R;
import com.fenvedor.android.locationservice.controllers.AnnotationController;
import com.fenvedor.android.locationservice.model.Campus;
import com.fenvedor.android.locationservice.model.CampusClickableIcon;
import com.fenvedor.android.locationservice.model.CampusList;
import com.fenvedor.android.locationservice.model.ClickableIcon;
import com.fenvedor.android.locationservice.util.SheridanUtil;
import com.fenvedor.android.universalimageloader.ImageListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Display the Roadmap in the main page. Allow user to zoom in/out and scroll. 
 */
public class RoadmapView extends ZoomableImageView {
     
    
    AnnotationController annotationController;
    ClickableIcon lastClickedIcon;
    ArrayList<ClickableIcon> icons;
    private CampusList allCampuses;
    /**
     * Decoded once per view instance. Field initializers run after the superclass constructor, so
     * getResources() is already usable here.
     */
    final Bitmap campusIcon = BitmapFactory.decodeResource(getResources(),R.drawable.campus);  
   

	/* Constructors */
	public RoadmapView(Context context) {
		super(context);
		annotationController  = new AnnotationController(context);
	}

	public RoadmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    annotationController  = new AnnotationController(context);
	}
	
	/*
	 * Set up clickable icons for all campuses.
	 */
    public void initializeCampusCoordinates(ArrayList<Campus> campuses ) {
        // Replaces any earlier icon list. Each icon receives currentActivity as it is at this
        // moment, so setActivity should be called before this.
        allCampuses = new CampusList (campuses);
        icons = new ArrayList<ClickableIcon>();
        for (Campus campus : allCampuses.mCollections) {
       		Log.d("Sheridan", "### RoadMapView.initializeCampusCoordinates campus.campusCode =" + campus.campusCode);
       		Log.d("Sheridan", "### RoadMapView.initializeCampusCoordinates campus.photos =" + campus.photos);
            CampusClickableIcon icon = new CampusClickableIcon(currentActivity, campusIcon, campus);
            icon.setIconDraw(false);
            icons.add(icon);
            
    	}
    }
    
	@Override
	protected void drawPins(Canvas canvas) {
		// Skipped until initializeCampusCoordinates has supplied a non-empty campus list.
		if (campusesExists()) {
			annotationController.drawPinAndBubble(canvas, icons, matrix, saveScale, true,
					AnnotationController.NAVBAR_DRAW_TURNBYTURN | AnnotationController.NAVBAR_DRAW_PICTURE);
		}
	}
	
	//Checks whether campuses currently exists
	protected boolean campusesExists() {
		// Also false when initializeCampusCoordinates has not run yet, because allCampuses is
		// still null.
		return allCampuses != null && allCampuses.mCollections.size() != 0;
	}
	
    
    /*
     * Before a click is processed we check if the view is visible and if the
     * super method allows it, then process the buttons on the bubble.
     */
    @Override
    protected boolean shouldProcessMapClick(float x, float y) {
        Log.d("Sheridan", "### shouldProcessMapClick : x=" + x + " y= " + y);
        boolean shouldProcess = true;
        // The visibility test comes first. An invisible view therefore never reaches the
        // superclass check and never starts its 500 ms click window.
        if ((getVisibility()) != View.INVISIBLE 
                && (super.shouldProcessMapClick(x, y))) {
            ArrayList<ClickableIcon> closestIcons = new ArrayList<ClickableIcon>();
            // The open icon's bubble buttons are tested before any icon hit test, in this order:
            // picture, directions, text box. The first match consumes the tap. These checks sit
            // inside the loop, so they only run when icons is non-empty.
            for (ClickableIcon icon : icons) {
                //Checks if the picture button is clicked. If it is then launch the picture activity
                if (lastClickedIcon != null && 
                    lastClickedIcon.isPictureIconClicked(x, y) && 
                    lastClickedIcon.isBubbleVisible()) {
                    Log.d("Sheridan", 
                                          "##### PICTURE BUTTON CLICKED PHOTOS:"
                                  + ((CampusClickableIcon) icon).getPhotos()
                                          + " #####");
                    launchImagesActivity((CampusClickableIcon)lastClickedIcon);
                    // Returning false keeps processMapClick from also treating the tap as a map
                    // click.
                    return false;
                }
                
                //Checks if the turn by turn button is clicked. If it is then we need to call the turn by turn functionality
                //which will handle transferring to android native maps with the correct start and end points.
                if (lastClickedIcon != null
                        && lastClickedIcon.isTurnByTurnClicked(x, y)
                        && lastClickedIcon.isBubbleVisible()) {
                    Log.d("Sheridan", "####  TURN BY TURN CLICKED CAMPUSCODE=" + ((CampusClickableIcon) lastClickedIcon).getCampusCode() + " #####");
                    lastClickedIcon.invokeTurnByTurn(((CampusClickableIcon) lastClickedIcon).getCampusCode());
                    return false;
                }
                    
                //Check if the bubble text box is pressed.
                if (lastClickedIcon != null
                        && lastClickedIcon.isClickInBubbleActiveBox(x, y,
                                saveScale) && lastClickedIcon.isBubbleVisible()) {
                    lastClickedIcon.handleBubbleClick();
                    return false;
                    
                }
                // Check if the icon is clicked. 
                boolean isClicked = icon.isClickInIconActiveBox(x, y,
                        saveScale, true);
                if (isClicked) {
                    closestIcons.add(icon);
                }
            }

            // get the coordinates of the upper left corner of the bitmap
            RectF rect = new RectF();
            // Mapping an empty rect at the origin through the matrix gives the image's current
            // top-left offset, which is the matrix translation.
            matrix.mapRect(rect);
            // determine where to position the marker
            float icon_x = (x - rect.left) / saveScale;
            float icon_y = (y - rect.top) / saveScale;
            // Several icons may overlap the tap. Only the nearest one is handled.
            ClickableIcon closestIcon = getClosestIcon(icon_x, icon_y,
                    closestIcons);
            shouldProcess = handleIconClick(closestIcon);
        } else {
            shouldProcess = true;
        }
        return shouldProcess;
    }
    

    /**
     * Get the icon closest to the touched position
     * 
     * @param x
     * @param y
     * @param closestIcons
     * @return
     */
    private ClickableIcon getClosestIcon(float x, float y,
            ArrayList<ClickableIcon> closestIcons) {

        double currentDistance;
        // An icon 1000 units or more from the point is never chosen. An empty list yields null.
        double minDistance = 1000;
        ClickableIcon closestIcon = null;

        for (ClickableIcon icon : closestIcons) {
            currentDistance = SheridanUtil.getDistance(icon.getX(), icon.getY(),
                    x, y);
            if (currentDistance < minDistance) {
                minDistance = currentDistance;
                closestIcon = icon;
            }
        }

        return closestIcon;
    }
    
	/**
	 * @param closestIcon
	 * @return
	 */
	private boolean handleIconClick(ClickableIcon closestIcon) {
        boolean shouldProcess;
		// null means the tap hit no icon, so the caller lets it through as a plain map click
		// (true). An icon hit returns false.
		if (closestIcon == null) {
        	//Process single click on the map
            shouldProcess = true;
        } else {
            shouldProcess = false;
            if (lastClickedIcon == null || 
                    !lastClickedIcon.equals(closestIcon)) {
                //Make last clicked icon's bubble invisible
                if (lastClickedIcon != null){
                    lastClickedIcon.setBubbleVisibility(false);
                }
                
                lastClickedIcon = closestIcon;
            }
            // This runs for repeated taps on the same icon too, not only for a newly selected one.
            closestIcon.handleIconClick();
        }
		return shouldProcess;
	}

    @Override
	protected void processMapClick(MotionEvent event) {
        //no processing required
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureImageView(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Scale the image so that it fills the view
        float scaleX = width / bmWidth;
        float scaleY = height / bmHeight;
        // max fills the view and crops the overflow, where the base class uses min to fit.
        // Example: a 1000x1000 bitmap in a 1080x1920 view gives scale 1.92, redundantXSpace -420,
        // origWidth 1920 and right 840, so the map can be dragged 840 px sideways.
        float scale = Math.max(scaleX, scaleY);
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
        // Every measure pass resets the zoom to the base level.
        saveScale = 1f;

        // Center the image
        redundantYSpace = height - (scale * bmHeight);
        redundantXSpace = width - (scale * bmWidth);
        redundantYSpace /= 2;
        redundantXSpace /= 2;

        matrix.postTranslate(redundantXSpace, redundantYSpace);
   
        origWidth = width - 2 * redundantXSpace;
        origHeight = height - 2 * redundantYSpace;
        right = width * saveScale - width - (2 * redundantXSpace * saveScale);
        bottom = height * saveScale - height - (2 * redundantYSpace * saveScale);
        setImageMatrix(matrix);
        invalidate();
    }
    
    /**
     * Launch the image list activity with the photos and captions of the
     * given campus icon.
     * 
     * @param icon
     *            campus icon whose photos are shown
     */
    public void launchImagesActivity(CampusClickableIcon icon) {
        // A parse failure or a missing photoUrl or caption key is caught below and only logged. No
        // activity is started in that case.
        try {
            JSONArray picturesJSONArray = new JSONArray(icon.getPhotos());
            String[] images = new String[picturesJSONArray.length()];
            String[] captions = new String[picturesJSONArray.length()];
            for (int index = 0; index < picturesJSONArray.length(); index++) {
                JSONObject jsonObj = picturesJSONArray.getJSONObject(index);
                String url = jsonObj.getString("photoUrl");
                String caption = jsonObj.getString("caption");
                
                Log.d("Sheridan", "##### launchImagesActivity url=" + url + " caption= " + caption);
                images[index] = url;
                //if caption is NULL then use the name of the file instead
                if (caption == null || caption.trim().equals("null")){
                    caption = url.substring(url.lastIndexOf('/') + 1, url.length());
                }
                captions[index] = caption;
                Log.d("Sheridan", "##### launchImagesActivity url=" + url + " caption= " + caption);
            }
            Intent intent = new Intent(getContext(), ImageListActivity.class);
            intent.putExtra(ImageListActivity.IMAGES, images);
            intent.putExtra(ImageListActivity.CAPTIONS, captions);
            getContext().startActivity(intent);
        } catch (Exception x) {
            Log.d("Sheridan", "##### launchImagesActivity x=" + x);
        }
    }

}
