/*
 * Shows an alert about invalid search input that cannot be cancelled and has a single OK button;
 * pressing OK calls the stored listener's handleResult with an empty string.
 */
package com.fenvedor.android.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.network.HttpRequestHelper;

public class InvalidSearchAlert extends BaseAlertDialog {
	
	public InvalidSearchAlert(HttpRequestHelper.RequestResultListener requestResultListener) {
		super(requestResultListener);
	}
	
	@Override
	public void showDialog(Activity activity) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setTitle(Globals.INVALID_SEARCH_TITLE);
		builder.setMessage(Globals.INVALID_SEARCH_MESSAGE);
		// Back and outside touches cannot close the dialog, so OK is the only way out and the
		// listener call always happens.
		builder.setCancelable(false);
		builder.setPositiveButton(Globals.DIALOG_OK_BUTTON_TEXT, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				requestResultListener.handleResult("");
			}
		});
		
		AlertDialog alert = builder.create();
	 
		alert.show();
	}
}
