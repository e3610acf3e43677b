/*
 * Shows a dialog after a failed network request, with a retry button and a cancel button. Retry
 * calls the listener that was passed to the BaseAlertDialog constructor, so the caller decides
 * what a retry does. Cancel closes the dialog and stops the activity's spinner.
 */
package com.fenvedor.android.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.controllers.SpinnerController;
import com.fenvedor.android.locationservice.network.HttpRequestHelper;

public class NetworkFailureAlert extends BaseAlertDialog {

	public NetworkFailureAlert(HttpRequestHelper.RequestResultListener requestResultListener) {
		super(requestResultListener);
	}

	@Override
	public void showDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(Globals.NETWORK_FAILURE_TITLE);
		builder.setMessage(Globals.NETWORK_FAILURE_MESSAGE);
		// A non-cancelable dialog can't be dismissed with the back key or an outside touch, so it
		// closes only through one of the two buttons below.
		builder.setCancelable(false);
		builder.setPositiveButton(Globals.DIALOG_RETRY_BUTTON_TEXT, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The empty string carries no data, and the call itself is the retry signal. For
				// example, SheridanWebViewClient's listener ignores the argument and reloads the
				// failing URL.
				requestResultListener.handleResult("");
			}
		});
		builder.setNegativeButton(Globals.DIALOG_CANCEL_BUTTON_TEXT, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

				// Giving up has to end the spinner here, because no retried request will run to
				// stop it.
				SpinnerController.stop(activity);
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}
}
