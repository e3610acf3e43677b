/*
 * Shows an alert, which cannot be cancelled, telling the user the detected campus differs from the
 * one in view; pressing OK hands an empty string to the listener's handleResult.
 */
package com.fenvedor.android.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.network.HttpRequestHelper;

public class LocationServicesIncorrectCampusAlert extends BaseAlertDialog {

    public LocationServicesIncorrectCampusAlert(HttpRequestHelper.RequestResultListener requestResultListener) {
        super(requestResultListener);
    }

    @Override
    public void showDialog(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(Globals.LOCATION_SERVICE_INCORRECT_CAMPUS_TITLE);
        builder.setMessage(Globals.LOCATION_SERVICE_INCORRECT_CAMPUS_MESSAGE);
        builder.setCancelable(false);
        builder.setPositiveButton(Globals.DIALOG_OK_BUTTON_TEXT, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // This runs on the UI thread when OK is pressed; the listener field comes from the
                // base class, and if it is null the click throws.
                requestResultListener.handleResult("");
            }
        });

        AlertDialog alert = builder.create();

        alert.show();
    }
}
