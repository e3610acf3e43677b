package com.fenvedor.android.locationservice.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.fenvedor.android.helper.Globals;

/**
 * Container for the roadmaps displayed. This is designed with the inspiration
 * that the view is only responsible for the drawing, rotating and scrolling of
 * the picture displayed.
 */
public abstract class ZoomableImageView extends ImageView {

    /**
     * Gesture modes. Only DRAG moves the image on ACTION_MOVE. ZOOM is set by the scale listener.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * A touch that moves less than CLICK pixels fires a click event.
     */
    static final int CLICK = 3;
     
    float bmWidth, bmHeight;

    float width;
    float height;
    
    Matrix matrix = new Matrix();
    Context context;
    
    //mode is initialized as NONE
    int mode = NONE;

    /** Minimum and maximum scaling level. **/
    float minScale = 1f;
    float maxZoom = 3f;

    //Actual level of scaling
    float saveScale = 1f;
    //Half of the unused horizontal space when the image is fitted to the view
    float redundantXSpace;
    //Half of the unused vertical space when the image is fitted to the view
    float redundantYSpace;
    //Original width when the image is scaled to fit the view.
    float origWidth;
    //Original height when the image is scaled to fit the view
    float origHeight;
    //Right boundary for moving to the right. 
    float right;
    //Bottom boundary for moving to the bottom. Top boundary is Top of view
    float bottom;
    //Activity used to launch bubble activities whenever they occur.
    public Activity currentActivity;


    /**
     * Zero means no click has been accepted yet, which lets the first click through at once.
     */
    private long timeJustClicked;
    protected boolean isMoving = false;
    double windowWidth, windowHeight;

    //CONSTRUCTORS
    //======================================================================
    public ZoomableImageView(Context context) {
        super(context);
        initialize(context);
	}

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
	}
	
    private void initialize(Context context) {
        // Clickable is needed so a short tap can fire performClick.
        super.setClickable(true);
        this.context = context;
        matrix.setTranslate(1f, 1f);
        setImageMatrix(matrix);
        // The MATRIX scale type is what makes setImageMatrix take effect.
        setScaleType(ImageView.ScaleType.MATRIX);
        setOnTouchListener(new SheridanOnTouchListener());
    }
    
    /**
     * Invalidates the view on the UI thread
     */
    public void refreshView()
    {
        // currentActivity must have been set through setActivity first. Posting to the UI thread
        // lets this be called from any thread.
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                invalidate();
            }
        });
    }
    
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (null != bm){
            bmWidth = bm.getWidth();
            bmHeight = bm.getHeight();
        }
    }

    /**
     * Set the activity 
     * @param activity
     */
    public void setActivity(Activity activity){
        currentActivity = activity;
    }
    
    /**
     * Set the maximum zoom level
     */
    public void setMaxZoom(float x) {
        maxZoom = x;
    }

    
    /*
     * Check if 500 ms has passed before processing the next click.
     */
    protected boolean shouldProcessMapClick(float x, float y) {
        boolean shouldProcess = false;
        // Clicks are rejected while a drag is in progress. A click within 500 ms of the last
        // accepted one is also rejected. Only an accepted click restarts that window.
        if (!isMoving) {
            long currentTimeClick = System.currentTimeMillis();
            long timeDiff = currentTimeClick - timeJustClicked;
            if (timeJustClicked == 0 || timeDiff > Globals.ZOOM_VIEW_CLICK_INTERVAL) {
                //Process single click on the map
                shouldProcess = true;
                timeJustClicked = currentTimeClick;
            }
        }
        return shouldProcess;
    }

    /**
     * Method to alter the Property and job of the view depending on the inputs.
     * We do this because touches are not registered when the screen is moving.
     * 
     * @param deltaX
     *            x change
     * @param deltaY
     *            y change
     */
    protected void setProperty(float deltaX, float deltaY) {
        // Movement over 10 px on either axis in one move event marks the view as moving. The flag
        // stays set, and pins stay hidden, until ACTION_UP clears it.
        if  (!isMoving && (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10)) {
            isMoving = true;
            invalidate();
        }
     }
   
    /*
     * Only draw icons if the image is not currently moving(being scrolled and
     * zoomed)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isMoving) {
            drawPins(canvas);
        }
    }
    
    /*
     * Draw pins on the map
     */
    protected abstract void drawPins(Canvas canvas);
    
    /*
     * Change the behaviour of drawing the image
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureImageView(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Scale the image to the view
        float scaleX = width / bmWidth;
        float scaleY = height / bmHeight;
        //Image originally fits of the view
        float scale = Math.min(scaleX, scaleY);
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
        saveScale = 1f;

        // Center the image 
        redundantYSpace = height - (scale * bmHeight);
        redundantXSpace = width - (scale * bmWidth);
        redundantYSpace /= 2;
        redundantXSpace /= 2;

        matrix.postTranslate(redundantXSpace, redundantYSpace);
   
        origWidth = width - 2 * redundantXSpace;
        origHeight = height - 2 * redundantYSpace;
       
        // right and bottom are how far the translation may go negative at the current saveScale.
        // They must be recomputed whenever saveScale changes.
        right = width * saveScale - width - (2 * redundantXSpace * saveScale);
        bottom = height * saveScale - height - (2 * redundantYSpace * saveScale);

        setImageMatrix(matrix);
        
    }

    protected abstract void processMapClick(MotionEvent event);
    /**
     * Runs the default ImageView measuring
     * 
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    protected void measureImageView(int widthMeasureSpec,
            int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }




    
    //MULTI-TOUCH ZOOM
    //======================================================================
    /**
     * Scale gesture listener
     */
    private class SheridanOnScaleGestureListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
    	float[] values = new float[9];
    	
    	@Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float origScale = saveScale;
            // saveScale is clamped to [minScale, maxZoom], and the factor is shrunk so the matrix
            // lands exactly on the limit. Example: saveScale 2.8 with factor 1.2 gives 3.36, which
            // is clamped to 3, giving factor 3 / 2.8 ≈ 1.071.
            saveScale *= scaleFactor;
            if (saveScale > maxZoom) {
                saveScale = maxZoom;
                scaleFactor = maxZoom / origScale;
            } else if (saveScale < minScale) {
                saveScale = minScale;
                scaleFactor = minScale / origScale;
            }

            right = width * saveScale - width
                    - (2 * redundantXSpace * saveScale);
            bottom = height * saveScale - height
                    - (2 * redundantYSpace * saveScale);
            // While the image is narrower or shorter than the view, it scales about the view
            // centre. Each axis that still fits is then re-centred, so it cannot drift to one
            // side; the other axis is pulled back into [-right, 0] or [-bottom, 0].
            if (origWidth * saveScale < width
                    || origHeight * saveScale < height) {
            	matrix.postScale(scaleFactor, scaleFactor, width / 2, height
                        / 2);
            	matrix.getValues(values);
                float x = values[Matrix.MTRANS_X];
                float y = values[Matrix.MTRANS_Y];
                float xDiff = 0;
                float yDiff = 0;
                if (origHeight * saveScale <= height) {
                	yDiff = -y + (height - (origHeight * saveScale)) / 2;
                } else {
                	yDiff = Math.min(0, Math.max(-bottom, y)) - y;
                }

                if (origWidth * saveScale <= width) {
                	xDiff = -x + (width - (origWidth * saveScale)) / 2;
                } else {
                	xDiff = Math.min(0, Math.max(-right, x)) - x;
                }

                matrix.postTranslate(xDiff, yDiff);
            } else {
            	// Once the image covers the view, it scales about the fingers. When shrinking, the
            	// translation is pulled back into [-right, 0] and [-bottom, 0].
            	matrix.postScale(scaleFactor, scaleFactor,
                        detector.getFocusX(), detector.getFocusY());

            	matrix.getValues(values);
                float x = values[Matrix.MTRANS_X];
                float y = values[Matrix.MTRANS_Y];
                if (scaleFactor < 1) {
                    if (x < -right)
                    	matrix.postTranslate(-(right + x), 0);
                    else if (x > 0)
                    	matrix.postTranslate(-x, 0);
                    if (y < -bottom)
                    	matrix.postTranslate(0, -(bottom + y));
                    else if (y > 0)
                    	matrix.postTranslate(0, -y);
                }
            }
            return true;
        }
    }

    //TOUCH
    //======================================================================
    /**
     * Touch listener composed of single-touch drag movement and multi-touch zoom
     */
    private class SheridanOnTouchListener implements OnTouchListener {
        PointF last = new PointF();
        PointF start = new PointF();
    	float[] values = new float[9];
        
    	ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(context,new SheridanOnScaleGestureListener());
    	
        @Override
		public boolean onTouch(View v, MotionEvent event) {
            // The scale detector sees every event first, so onScaleBegin can set ZOOM before the
            // switch below runs.
            mScaleDetector.onTouchEvent(event);
            matrix.getValues(values);
            float x = values[Matrix.MTRANS_X];
            float y = values[Matrix.MTRANS_Y];
            PointF curr = new PointF(event.getX(), event.getY());

            switch (event.getAction()) {
             	case MotionEvent.ACTION_DOWN:
            		last.set(event.getX(), event.getY());
            		start.set(last);
            		mode = DRAG;
                break;
                case MotionEvent.ACTION_MOVE:
                    float dx = curr.x - last.x;
                    float dy = curr.y - last.y;
                    if (mode == DRAG) {
                        float scaleWidth = Math.round(origWidth * saveScale);
                        float scaleHeight = Math.round(origHeight * saveScale);
                       
                        // An axis on which the scaled image is smaller than the view is locked.
                        // The other axis is clamped so the translation stays within [-right, 0] or
                        // [-bottom, 0].
                        if (scaleWidth < width) {
                            dx = 0;
                            if (y + dy > 0) {
                                dy = -y;
                            } else if (y + dy < -bottom) {
                                dy = -(y + bottom);
                            }
                        } else if (scaleHeight < height) {
                            dy = 0;
                            if (x + dx > 0)
                                dx = -x;
                            else if (x + dx < -right)
                                dx = -(x + right);

                        } else {
                            if (x + dx > 0) {
                                dx = -x;
                            } else if (x + dx < -right) {
                                dx = -(x + right);
                            }
                            if (y + dy > 0) {
                            	dy = -y;
                            } else if (y + dy < -bottom) {
                                dy = -(y + bottom);
                            }
                        }
                    	matrix.postTranslate(dx, dy);
                        last.set(curr.x, curr.y);
                    }
                    // This runs in every mode. After a drag it receives the clamped deltas.
                    setProperty(dx,dy);
                    break;
                case MotionEvent.ACTION_UP:
                    mode = NONE;
                    int xDiff = (int) Math.abs(curr.x - start.x);
                    int yDiff = (int) Math.abs(curr.y - start.y);
                    // A tap that moves less than CLICK px on both axes fires the standard click,
                    // whether or not the map click check below accepts it.
                    if (xDiff < CLICK && yDiff < CLICK)
                        ZoomableImageView.this.performClick();
                    
                    RectF rect = new RectF();
                    // The touch is converted to unscaled image coordinates using the current
                    // offset and zoom.
                    matrix.mapRect(rect);
                    //determine where to position the marker
                    float icon_x = (event.getX() - rect.left) / saveScale;
                    float icon_y = (event.getY() - rect.top) / saveScale;
                    if (shouldProcessMapClick(icon_x, icon_y)) {
                        processMapClick(event);
                    }
                    // Cleared only after shouldProcessMapClick, so a touch that ended a drag is
                    // not taken as a map click.
                    isMoving = false;
                    invalidate();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one finger of a pinch ends the gesture. No drag happens again until
                    // a new ACTION_DOWN.
                    mode = NONE;
                    break;
            }
            
            // The matrix is applied after every event, including events that did not change it.
            ZoomableImageView.this.setImageMatrix(matrix);
            invalidate();
           
            return true;
        }
    }
}
