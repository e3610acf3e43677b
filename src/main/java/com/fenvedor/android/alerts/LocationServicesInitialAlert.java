/*
 * Shows the first-time location feature notice with two buttons: OK passes an empty string to the
 * listener, while the never button records a preference through SharedPrefStore and does not call
 * the listener.
 */
package com.fenvedor.android.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.network.HttpRequestHelper;
import com.fenvedor.android.locationservice.util.SharedPrefStore;

public class LocationServicesInitialAlert extends BaseAlertDialog {

    public LocationServicesInitialAlert(HttpRequestHelper.RequestResultListener requestResultListener ) {
        super(requestResultListener);
    }

    @Override
    public void showDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(Globals.LOCATION_SERVICE_DIALOG_TITLE);
        builder.setMessage(Globals.LOCATION_SERVICE_DIALOG_MESSAGE);
        builder.setCancelable(false);
        builder.setPositiveButton(Globals.DIALOG_OK_BUTTON_TEXT, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                requestResultListener.handleResult("");
            }
        });
        builder.setNegativeButton(Globals.DIALOG_NEVER_BUTTON_TEXT, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only this path changes stored preferences; the dialog still closes, and the
                // caller gets no call back.
                SharedPrefStore.getInstance(activity).disableLocationServiceDialog();
            }
        });

        AlertDialog alert = builder.create();

        alert.show();
    }
}
