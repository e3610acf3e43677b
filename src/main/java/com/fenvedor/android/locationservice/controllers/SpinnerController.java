package com.fenvedor.android.locationservice.controllers;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fenvedor.android.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows one animated spinner at a time. All state is static, so only the most recent activity's
 * spinner is tracked.
 */
public class SpinnerController {

	static String TAG = "Sheridan";
	
	static int min_time_spinning = 1500; //milliseconds
	
	static Activity lastActivity;

	static long spin_time_start = 0;
	
	static ImageView loading;
    static AnimationDrawable loadingAnimation;
    
    
    public static void start(Activity activity) {
    	
    	// switching to another activity: stop the spinner of the previous one first
    	if (lastActivity != null && activity != lastActivity)   
    		stop(null);
    	
    	lastActivity = activity;
    	
    	// stop() measures from this time to keep the spinner up for at least min_time_spinning
    	// milliseconds.
    	spin_time_start = System.currentTimeMillis();
    	
    	
    	loading = (ImageView) activity.findViewById(R.id.bearspinner);
    	
        loading.setImageResource(R.drawable.spinner);
        loadingAnimation = (AnimationDrawable) loading.getDrawable();
        loadingAnimation.setVisible(true, true);
        loading.setVisibility(View.VISIBLE);
 
        // The animation is started from the view's message queue, after the current UI pass
        // finishes.
        loading.post(new Runnable() {
            public void run() {
                loadingAnimation.start();
            }
        });   
    }

    
    public static void stop(final Activity activity) {  
    	
    	if ( (activity != null && activity != lastActivity) 
    			 || loadingAnimation == null ) // nothing started for this activity
            return;
        
        // keep the spinner visible for at least min_time_spinning
        long delay = min_time_spinning - (System.currentTimeMillis() - spin_time_start);
        // Stopping 400 ms after start gives 1500 - 400 = 1100 ms of delay. Stopping after 2000 ms
        // gives -500, which is clamped to 0.
        if (delay < 0) delay = 0;
        // The delayed stop acts on the spinner shown now, not on one a later start shows.
        final ImageView stoppedLoading = loading;
        final AnimationDrawable stoppedAnimation = loadingAnimation;
        Timer stoptimer = new Timer();
        TimerTask stoptimertask = new TimerTask() {
            @Override
            public void run() {
                // The Timer task runs on its own background thread, so the view changes are posted
                // back to the UI thread.
                stoppedLoading.post(new Runnable() {
                    public void run() {
                    	// A start since then on the same view runs a new animation, which stays.
                    	if (stoppedLoading != loading || stoppedAnimation == loadingAnimation)
                    		stopLoadingAnimation(activity, stoppedLoading, stoppedAnimation);
                    }
                });
            }                    
        };
       stoptimer.schedule(stoptimertask, delay);
    }        
   
    
    
    private static void stopLoadingAnimation(Activity activity, ImageView loading, AnimationDrawable loadingAnimation) {
    	loading.setVisibility(View.INVISIBLE);
        loadingAnimation.setVisible(false, true);
        loadingAnimation.stop();
        
        // A delayed stop for an activity that has since been replaced leaves the newer
        // lastActivity in place.
        if (activity == lastActivity)
        	lastActivity = null;
	}
    
}
