/*
 * Draws plan annotations on a Canvas. Each pin bitmap is placed through the view matrix and zoom
 * scale. An optional text bubble is inflated from a layout, turned into a bitmap, and set above
 * the pin, or flipped below it if it would cross the top edge, then clamped to the canvas width.
 * After drawing, the bubble and navigation icon bounds are written back to the ClickableIcon in
 * unscaled plan coordinates so later taps can be hit-tested. navbar_draw is a bit mask of
 * NAVBAR_DRAW_TURNBYTURN and NAVBAR_DRAW_PICTURE that chooses which navigation icons the bubble
 * shows.
 */
package com.fenvedor.android.locationservice.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvedor.android.R;
import com.fenvedor.android.locationservice.model.ClickableIcon;
import com.fenvedor.android.locationservice.model.PhotoClickableIconInterface;
import com.fenvedor.android.locationservice.util.SheridanUtil;
import com.fenvedor.android.locationservice.view.BubbleTextView;

import java.util.ArrayList;

public class AnnotationController {
	
	private Context context;
	/**
	 * Bit flags meant to be OR-ed together; a value of 3 asks for both the turn-by-turn and the
	 * picture icon.
	 */
	public static final int NAVBAR_DRAW_TURNBYTURN = 1; // navbar
	public static final int NAVBAR_DRAW_PICTURE = 2;

	
	public AnnotationController(Context context) {
		this.context = context;
	}

	/**
	 * x and y are the icon's top-left in screen pixels and iconHeight is the height the bubble
	 * should sit above. Steps: choose a layout from the line count, set up the navigation bar,
	 * rasterise, place or flip the bubble, draw it, then record the hit boxes.
	 */
	public void drawBubble(Canvas canvas, ClickableIcon annotationIcon, float x, float y, int iconWidth, int iconHeight, String textBubbleMessage, RectF annotationRect, float saveScale, boolean shouldDrawNavigation, int navbar_draw) {
		boolean bubbleFlipped = false;
	     Log.d("Sheridan","### annotation icon = "+ annotationIcon);

		// Gives up when the icon's horizontal centre is off the canvas; for example, x = -30 with
		// width 40 gives -10, so nothing is drawn.
		if (x + iconWidth / 2 < 0) {
			return;
		}
		if (x + iconWidth / 2 > canvas.getWidth()) {
			return;
		}

		float iconBubbleX = x;
		float iconBubbleY = y;
		RelativeLayout textImageLayout = null;
		String[] bubbleLineMessageArray = breakTextInLines(textBubbleMessage);
		// breakTextInLines returns one to three lines, so one case always sets the layout: one or
		// two lines use the small bubble, three use the large one.
		switch (bubbleLineMessageArray.length) {
			case 1:
				textImageLayout = getSmallBubbleLayout(bubbleLineMessageArray[0], null);
				break;
			case 2:
				textImageLayout = getSmallBubbleLayout(bubbleLineMessageArray[0], bubbleLineMessageArray[1]);
				break;
			case 3:
				textImageLayout = getLargeBubbleLayout(bubbleLineMessageArray[0], bubbleLineMessageArray[1], bubbleLineMessageArray[2]);
				break;
		}

		if(!annotationIcon.isContentExists()) {
			removeChevron(textImageLayout);
		}
		

	    // When the picture bit is set, the icon must implement PhotoClickableIconInterface for
	    // this cast. A photos value of "[]" counts as having none.
	    if((navbar_draw & NAVBAR_DRAW_PICTURE) > 0) {  // if user says draw picture for this annotation ...

	     Log.d("Sheridan","### annotation icon = "+ annotationIcon);

	       PhotoClickableIconInterface photoIcon = (PhotoClickableIconInterface)annotationIcon;
		   String s = photoIcon.getPhotos();
	   	     Log.d("Sheridan","### annotation Photos = "+ s + " ###");
		   if(s != null && s.equals("[]") ) {     // but if you find out you don't have photos ...
			   if(  (navbar_draw & NAVBAR_DRAW_TURNBYTURN) > 0) {
				   // The bit is known to be set here, so XOR clears it; for example 3 ^ 2 = 1
				   // leaves only turn-by-turn. Without turn-by-turn, the whole navigation bar is
				   // dropped instead.
				   navbar_draw = navbar_draw ^ NAVBAR_DRAW_PICTURE;   // remove photo option
	   	     Log.d("Sheridan","### annotation NO PHOTOS");
			   } else {
				   shouldDrawNavigation = false;  // if no turn-by-turn either, then no navbar at all.
			   }
		   }
		   
		   if(shouldDrawNavigation) {
			   if((navbar_draw & NAVBAR_DRAW_PICTURE) > 0) {  // show photos; move to the right
					ImageView pictureView = ((ImageView)textImageLayout.findViewById(R.id.picture));
					if(pictureView != null) {
						pictureView.setPadding(30,0,0,0);
					}
			   }
		   }
	   }

		// Each navigation icon's visibility follows its bit. Hidden ones use GONE, so the
		// remaining icon takes the first slot, which getBoundsForImageView relies on.
		if (shouldDrawNavigation) {
			ImageView turnByTurnView = ((ImageView)textImageLayout.findViewById(R.id.turnbyturn));
			if(turnByTurnView != null) {
				if((navbar_draw & NAVBAR_DRAW_TURNBYTURN) > 0) {
					turnByTurnView.setVisibility(View.VISIBLE);
				} else {
					turnByTurnView.setVisibility(View.GONE);
				}
			}
			ImageView pictureView = ((ImageView)textImageLayout.findViewById(R.id.picture));
			if(pictureView != null) {
				if((navbar_draw & NAVBAR_DRAW_PICTURE) > 0) {
					pictureView.setVisibility(View.VISIBLE);
				} else {
					pictureView.setVisibility(View.GONE);
				}
			}

			final LinearLayout navLayout = (LinearLayout) textImageLayout.findViewById(R.id.bubble_nav);
			if (navLayout != null) {
				navLayout.setVisibility(View.VISIBLE);
			}

			final BubbleTextView text = (BubbleTextView) textImageLayout.findViewById(R.id.line3);
			if (text != null) {
				text.setPadding(0, 0, 0, 0);
			}

			textImageLayout.setBackgroundResource(R.drawable.bubble_9patch);
			System.gc();
		}

		// This first rendering gives the bubble height used to place it above the pin.
		Bitmap textImage = SheridanUtil.getBitmapFromView(textImageLayout);

		// from here onward try to adjust bubble if necessary.
		iconBubbleY -= textImage.getHeight()-15;
		// Flipping re-anchors the wrapper and arrow to the bottom and swaps in the flipped
		// background. The arrow's bottom padding is 35 with navigation and 20 without. The layout
		// is then rendered again because its appearance has changed.
		if (iconBubbleY < 0) {
			bubbleFlipped = true;
			iconBubbleY = y+iconHeight-15;

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((LinearLayout)textImageLayout.findViewById(R.id.wrapper_layout)).getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ((ImageView)textImageLayout.findViewById(R.id.arrow)).getLayoutParams();
			layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

			textImageLayout.setBackgroundResource(R.drawable.bubble_9patch_flipped);

			final BubbleTextView text = (BubbleTextView) textImageLayout.findViewById(R.id.line3);
			if (text != null) {
				text.setPadding(0, 0, 0, 0);
			}

			final ImageView arrow = (ImageView)textImageLayout.findViewById(R.id.arrow);
			if (arrow != null) {
				arrow.setPadding(0, 0, 0,  shouldDrawNavigation?35:20);
			}
			
			final LinearLayout navLayout = (LinearLayout) textImageLayout.findViewById(R.id.bubble_nav);
			if (navLayout != null) {
				navLayout.setPadding(10, 0, 0, 0);
			}
			textImage = SheridanUtil.getBitmapFromView(textImageLayout);

			System.gc();
		}

		// Centres the bubble over the icon and then keeps it on the canvas. For example, a 200 px
		// bubble over a 40 px icon at x = 50 gives -30, which is clamped to 0.
		iconBubbleX -= (textImage.getWidth() - iconWidth)/2;
		if (iconBubbleX < 0) {
			iconBubbleX = 0;
		} else if (iconBubbleX + textImage.getWidth() > canvas.getWidth()) {
			iconBubbleX = canvas.getWidth() - textImage.getWidth();
		}
		
		SheridanUtil.drawPin(canvas, textImage, iconBubbleX, iconBubbleY);
		// Converts screen position back to plan coordinates by removing the image offset and
		// dividing by the zoom. This is the reverse of the mapping in drawPinAndBubble.
		annotationIcon.setBubbleBounds(textImage, (iconBubbleX - annotationRect.left)/saveScale, (iconBubbleY - annotationRect.top)/saveScale);

		// Records hit boxes only for the navigation icons drawn. The picture takes slot 1 when
		// turn-by-turn is also shown and slot 0 otherwise. Whether a line3 view exists is passed
		// as the three-line flag.
		if (shouldDrawNavigation) {
		    BubbleTextView myTextView = ((BubbleTextView)textImageLayout.findViewById(R.id.line3));

		    if((navbar_draw & NAVBAR_DRAW_TURNBYTURN) > 0) {
				ImageView turnByTurnView = ((ImageView)textImageLayout.findViewById(R.id.turnbyturn));
				if(turnByTurnView != null)
				{
					float[] bounds = getBoundsForImageView(0, turnByTurnView, iconBubbleX, iconBubbleY, annotationRect, saveScale, bubbleFlipped, myTextView!=null);
					annotationIcon.setClickableTurnByTurnIconBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
					Log.d("Sheridan","#### turnbyturn icon bounds= f0="+bounds[0] + " f1="+bounds[1] + " f2="+bounds[2] + " f3="+bounds[3]);
					annotationIcon.isTurnByTurnVisible = true;
				}
			 }

			 if((navbar_draw & NAVBAR_DRAW_PICTURE) > 0 ) {
				ImageView pictureView = ((ImageView)textImageLayout.findViewById(R.id.picture));
				if(pictureView != null)
				{
					float[] bounds = getBoundsForImageView( ((navbar_draw & NAVBAR_DRAW_TURNBYTURN) > 0?1:0), pictureView, iconBubbleX, iconBubbleY, annotationRect, saveScale, bubbleFlipped, myTextView!=null);
					annotationIcon.setClickablePictureIconBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
					annotationIcon.isPictureIconVisible = true;
					Log.d("Sheridan","#### picture icon bounds= f0="+bounds[0] + " f1="+bounds[1] + " f2="+bounds[2] + " f3="+bounds[3]);
				}
			 }
		}
	}

	/**
	 * Returns {left, top, right, bottom} of a navigation icon in plan coordinates. It uses the
	 * view's window location, or an estimate when that location is (0, 0).
	 */
	private float[] getBoundsForImageView(int icon_idx,
			  ImageView turnByTurnView, float xoff, float yoff, RectF recte,
			  float saveScale, boolean flipped, boolean doesBubbleHave3Lines) {

		// Horizontal step between navigation icon slots, in screen pixels.
		int x_off = 73; // offset to next one, -- only in onscreen size not scaled
		
		Log.d("Sheridan","#### bubblex="+xoff + " bubbley="+yoff + " rec.left="+recte.left + " rect.top="+recte.top + " savescale="+saveScale);
		Log.d("Sheridan","#### nav turn by turn x="+turnByTurnView.getLeft() + " y="+turnByTurnView.getTop() + " w="+turnByTurnView.getWidth() + " h="+turnByTurnView.getHeight());
		
	    int[] location = new int[2];
	    turnByTurnView.getLocationInWindow(location);
	    
		Log.d("Sheridan","#### nav turn by turn [0]="+location[0] + " [1]="+location[1]);
		Log.d("Sheridan","#### nav turn by turn SCALED  [0]="+location[0]/saveScale + " [1]="+location[1]/saveScale);

		// if you didn't get the location of imageview using getLocationInWindow, then estimate the location.
	    if(location[0] == 0 && location[1] == 0) {
		  // The estimate for slot 1 of an unflipped three-line bubble is (125, 94). When flipped
		  // it is (119, 110), and bubbles flagged as not three-line sit 25 px higher.
		  location[0] = icon_idx * x_off + 52;
		  location[1] = 94;
		  if(flipped) {
			  location[0] = icon_idx * x_off + 46;
			  location[1] = 110;
		  }
		  if(!doesBubbleHave3Lines) {
			  location[1] -= 25;
		  }
	    }

		Log.d("Sheridan","#### nav turn by turn [0]="+location[0]/saveScale + " [1]="+location[1]/saveScale);

		// For a bubble at x 300 with image left 100, scale 2 and slot x 125, the box starts at 100
		// + 62.5 = 162.5, and width and height are also divided by the scale.
		float f0 = (xoff - recte.left)/saveScale + location[0]/saveScale;
		float f1 = (yoff - recte.top)/saveScale + location[1]/saveScale;
		float f2 = f0 + turnByTurnView.getWidth()/saveScale;
		float f3 = f1 + turnByTurnView.getHeight()/saveScale;

		Log.d("Sheridan","#### {topx, topy, bottomx, bottomy} = {"+f0 + "," + f1 + ", "+f2 + ", "+f3);
		
		return(new float[] {f0,f1,f2,f3});
	}

	/**
	 * INVISIBLE hides the arrow but keeps its space, so the bubble size does not change.
	 */
	private void removeChevron(RelativeLayout textImageLayout) {
		View chevron = textImageLayout.findViewById(R.id.arrow);
		chevron.setVisibility(View.INVISIBLE);
	}

	private RelativeLayout getSmallBubbleLayout(String bubbleLineMessage1,
			String bubbleLineMessage2) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout textImageLayout = (RelativeLayout) inflater.inflate(R.layout.bubble_with_text, null);
		((TextView)textImageLayout.findViewById(R.id.line1)).setText(bubbleLineMessage1);
		// With no second line, line2 is made invisible but keeps its space, so one-line and
		// two-line bubbles are the same height.
		if(bubbleLineMessage2==null) {
			((TextView)textImageLayout.findViewById(R.id.line2)).setVisibility(RelativeLayout.INVISIBLE);
		} else {
			((TextView)textImageLayout.findViewById(R.id.line2)).setText(bubbleLineMessage2);
		}
		return textImageLayout;
	}

	private RelativeLayout getLargeBubbleLayout(String bubbleLineMessage1,
			String bubbleLineMessage2, String bubbleLineMessage3) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout textImageLayout = (RelativeLayout) inflater.inflate(R.layout.large_bubble_with_text,null);
		TextView lineTextView = (TextView) textImageLayout
				.findViewById(R.id.line1);
		lineTextView.setText(bubbleLineMessage1);
		lineTextView = (TextView) textImageLayout.findViewById(R.id.line2);
		lineTextView.setText(bubbleLineMessage2);
		lineTextView = (TextView) textImageLayout.findViewById(R.id.line3);
		lineTextView.setText(bubbleLineMessage3);
		return textImageLayout;
	}

	/**
	 * Breaks the text into multiple lines
	 * 
	 * @param bubbleText
	 *            The original message to be broken
	 * @return The line array
	 */
	private String[] breakTextInLines(String bubbleText) {
		// An empty string yields one empty line, and trailing empty lines are dropped. At most three
		// lines result: the third keeps the rest of the text.
		return bubbleText.replaceAll("\n+$", "").split("\n", 3);
	}

	/**
	 * Icons are drawn in list order, so later entries paint over earlier ones.
	 */
	public void drawPinAndBubble(Canvas canvas, ArrayList<ClickableIcon> iconList, Matrix matrix, float saveScale, boolean shouldDrawNavigation, int navbar_draw) {
		for (ClickableIcon currentIcon : iconList) {
			drawPinAndBubble(canvas, currentIcon, matrix, saveScale, shouldDrawNavigation, navbar_draw);
		}
	}

	/**
	 * annotationRect starts empty, so after mapRect its left and top are the image's translated
	 * origin. A null icon draws nothing.
	 */
	public void drawPinAndBubble(Canvas canvas, ClickableIcon planIcon, Matrix matrix, float saveScale, boolean shouldDrawNavigation, int navbar_draw) {
		RectF annotationRect = new RectF();

		matrix.mapRect(annotationRect); // maps the origin through the matrix to get the image offset
		if (planIcon != null) {
			float x = planIcon.getX();   // x is pixel position of icon on unscaled plan image
			x = x * saveScale + annotationRect.left; // x-pos scaled + left edge of image
			x -= planIcon.getIcon().getWidth()/2;  // x-pos shifted by half the icon width

			float y = planIcon.getY();
			
			y = y * saveScale + annotationRect.top;
			// A drawn pin is raised by 90% of its height so its lower tip sits on the point. For
			// example, plan y 100 at scale 2 with top 50 and a 60 px icon gives 250 - 54 = 196.
			if (planIcon.isIconDraw()) {
				y -= planIcon.getIcon().getHeight() * .90f;
				SheridanUtil.drawPin(canvas, planIcon.getIcon(), x, y);
			} else {
				// With no pin drawn, the bubble is anchored a fifth of the icon height up, and
				// drawBubble is given that fifth as the icon height.
				y -= planIcon.getIcon().getHeight()/5;
			}
			if (planIcon.isBubbleVisible()) {
				String bubbleText = planIcon.getLabelText();
				if (!planIcon.isIconDraw()) {
					drawBubble(canvas, planIcon, x, y, planIcon.getIcon().getWidth(), planIcon.getIcon().getHeight()/5, bubbleText, annotationRect, saveScale, shouldDrawNavigation, navbar_draw);
				} else {
					drawBubble(canvas, planIcon, x, y, planIcon.getIcon().getWidth(), planIcon.getIcon().getHeight(), bubbleText, annotationRect, saveScale, shouldDrawNavigation, navbar_draw);
				}
			}
		}
	}
}
