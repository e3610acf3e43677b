/*
 * Shows a server-failure alert that cannot be cancelled; its only button, labelled OK but set as
 * the negative button, cancels the dialog and stops the spinner, and the listener passed in is
 * never called.
 */
package com.fenvedor.android.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.controllers.SpinnerController;
import com.fenvedor.android.locationservice.network.HttpRequestHelper;

public class ServerErrorAlert extends BaseAlertDialog {
	
	public ServerErrorAlert(HttpRequestHelper.RequestResultListener requestResultListener ) {
		super(requestResultListener);
	}
	
	@Override
	public void showDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setTitle(Globals.SERVER_FAILURE_TITLE);
		builder.setMessage(Globals.SERVER_FAILURE_MESSAGE);
		builder.setCancelable(false);
		builder.setNegativeButton(Globals.DIALOG_OK_BUTTON_TEXT, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				
				// The activity comes from the final parameter, so the spinner stopped is the one
				// on the screen that showed this alert.
				SpinnerController.stop(activity);
			}
		});
		AlertDialog alert = builder.create();

		alert.show();

	}
}
