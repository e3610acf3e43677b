/*
 * Entry activity that touches the location manager and starts SplashScreenActivity with the
 * bundled video and the home dashboard URL, then finishes so it does not remain behind the splash
 * screen.
 */
package com.fenvedor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.util.SheridanLocationManager;

public class SheridanCollegeActivity extends Activity {
    
	@Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
    	
    	SheridanLocationManager.getInstance(getApplicationContext());
        setContentView(R.layout.main);

        Intent splashActivity = new Intent(getApplicationContext(),
        		SplashScreenActivity.class);
        
        //The following shows resource video
         splashActivity.putExtra("media", SplashScreenActivity.LOCAL_VIDEO);
         // Builds an android.resource URI from the package name and the numeric id of R.raw.video;
         // with LOCAL_VIDEO the splash screen parses it as a Uri.
         splashActivity.putExtra("mediapath", "android.resource://" + getPackageName() + "/raw/" + R.raw.video);
        
        splashActivity.putExtra("mainappurl", Globals.HOMEDASHBOARD);
        startActivity(splashActivity);
        killMySelf();        	
    }

    private void killMySelf()	{
    	finish();
    }
}
