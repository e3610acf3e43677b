/*
 * Carries out navigation and UI requests forwarded from page JavaScript. navigateNextView maps a
 * controller name to one of four activities, adds URL and title extras, and either pushes that
 * activity or replaces the current one according to the traversal name. The other methods set the
 * title, a JavaScript back function or a message dialog, or stop the spinner.
 */
package com.fenvedor.android.helper;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.solnotor.android.util.JavaCamParseURL;
import com.fenvedor.android.BaseWebViewActivity;
import com.fenvedor.android.ButtonRefreshActivity;
import com.fenvedor.android.GenericActivity;
import com.fenvedor.android.PullToRefreshActivity;
import com.fenvedor.android.locationservice.CampusRoadmapActivity;
import com.fenvedor.android.locationservice.controllers.SpinnerController;

public class SheridanWebViewJavaScriptCallBackHandler {
	private BaseWebViewActivity _activity;

	public SheridanWebViewJavaScriptCallBackHandler(
			BaseWebViewActivity mainActivity) {
		_activity = mainActivity;
	}
    public void navigateNextView(String title, String controller, String newPageUrl, String traversal, boolean secure){
        removeSecurityCheckInRedirectUrl(secure);
        // A null intent means the controller name matched none of the four, and then nothing is
        // launched or logged.
        Intent nextToLaunchWebViewActivity = setupNextToLaunchActivityBasedOnControllerParam(title, controller, newPageUrl);
        if (nextToLaunchWebViewActivity != null) {
            startNextToLaunchActivityBasedOnTraversalSetting(traversal,
                    nextToLaunchWebViewActivity);
        }
    }

	public void navigateWithinView(String title, String backFunction){
	    setTitleAndBackFunctionInCurrentView(title, backFunction);
	}

	public void setTitleOnView(String titleToSet) {
		_activity.setTitle(titleToSet);
	}
    public void setDialogOnView(String dialogMessage) {
        popupDialog(dialogMessage);
    }

    public void setFinishRefreshing(String bool) {
    	// runOnUiThread moves the spinner stop onto the main thread, so callers on other threads,
    	// such as the JavaScript bridge, can use it.
    	_activity.runOnUiThread(new Runnable() {
		    public void run() {
                SpinnerController.stop(_activity);
		    }
		});
    }

    protected void setTitleAndBackFunctionInCurrentView(String title,
                                                        String backButtonFunction) {
        // A null title keeps the current one; an empty title is still applied.
        if (title != null) {
            _activity.setTitle(title);
        }
        // Only a non-null, non-empty function name replaces the back button behaviour, so ""
        // leaves the previous function in place.
        if (currentNavigationNeedsJavascriptBackFunction(backButtonFunction)) {
            _activity.setBackButtonFunction(backButtonFunction);
        }
    }

    protected void popupDialog(String dialogMessage) {
        // Null or empty messages show no dialog.
        if (needDialogPopup(dialogMessage)) {
        	AlertDialog.Builder myDialog
            = new AlertDialog.Builder(_activity);
	        myDialog.setTitle("Campus");
	        myDialog.setMessage(dialogMessage);
	        myDialog.setPositiveButton("OK", null);
	        myDialog.show();
	   }
    }

    private void removeSecurityCheckInRedirectUrl(boolean secure) {
    }

    private void startNextToLaunchActivityBasedOnTraversalSetting(String traversal,
                                                                  Intent nextToLaunchWebViewActivity) {
        // traversal must not be null or equals throws; an empty string counts as a push, which
        // starts the activity on top of the current one.
        if (traversal.equals("") || traversal.equals(JavaCamParseURL.TRAVERSAL_STRINGS[JavaCamParseURL.TRAVERSAL_PUSH])) {
            _activity.startActivity(nextToLaunchWebViewActivity);
        } else if(traversal.equals(JavaCamParseURL.TRAVERSAL_STRINGS[JavaCamParseURL.TRAVERSAL_POP2PUSH])) {
            // For replace @controller, the next activity needs to use onActivityResult method
            // and use the same activity to replace the old activity
            _activity.startActivity(nextToLaunchWebViewActivity);
            // Handing the same intent back with POP_VIEW before finish gives the activity that
            // started this one the new intent, and finish removes this screen so the new one takes
            // its place.
            _activity.setResult(BaseWebViewActivity.POP_VIEW,nextToLaunchWebViewActivity);
            _activity.finish();
        } else {
            // Unknown traversal names are logged under the BaseWebViewActivity class name, and the
            // prepared intent is dropped.
            Log.e(BaseWebViewActivity.class.toString(),"Wrong traversal name:" + traversal);
        }

    }

    private Intent setupNextToLaunchActivityBasedOnControllerParam(String title,
                                                                   String controller, String newUrl) {
        Intent nextToLaunchWebViewActivity = null;
        // controller must not be null; it is compared with the four controller strings in order,
        // and the first match picks the class.
        if (controller.equals(JavaCamParseURL.CONTROLLER_STRINGS[JavaCamParseURL.CONTROLLER_GENERIC])) {
            nextToLaunchWebViewActivity = new Intent(_activity.getApplicationContext(),
                    GenericActivity.class);
        } else if (controller.equals(JavaCamParseURL.CONTROLLER_STRINGS[JavaCamParseURL.CONTROLLER_PULLTOREFRESH])) {
            nextToLaunchWebViewActivity = new Intent(_activity.getApplicationContext(),
                    PullToRefreshActivity.class);
        } else if (controller.equals(JavaCamParseURL.CONTROLLER_STRINGS[JavaCamParseURL.CONTROLLER_BUTTONREFRESH])) {
            nextToLaunchWebViewActivity = new Intent(_activity.getApplicationContext(),
                    ButtonRefreshActivity.class);
        } else if (controller.equals(JavaCamParseURL.CONTROLLER_STRINGS[JavaCamParseURL.CONTROLLER_LOCATION])) {
            nextToLaunchWebViewActivity = new Intent(_activity.getApplicationContext(),
                    CampusRoadmapActivity.class);
        }

        if (nextToLaunchWebViewActivity != null) {
            nextToLaunchWebViewActivity.putExtra(Globals.URL, newUrl);
            nextToLaunchWebViewActivity.putExtra(Globals.TITLE, title);
        }
        return nextToLaunchWebViewActivity;
    }

    private boolean needDialogPopup(String dialog) {
        // Shared emptiness test that is also used for back function names: null or "" gives false,
        // and any other string gives true, whitespace-only strings included.
        return dialog != null && dialog.length() > 0;
    }

    private boolean currentNavigationNeedsJavascriptBackFunction(
            String backButtonFunction) {
        return needDialogPopup(backButtonFunction);
    }
}
