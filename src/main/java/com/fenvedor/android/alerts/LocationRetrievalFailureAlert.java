/*
 * Shows an alert, which cannot be cancelled, saying the current location could not be retrieved;
 * its one OK button reports back through the listener given at construction and passes an empty
 * string.
 */
package com.fenvedor.android.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.network.HttpRequestHelper;

public class LocationRetrievalFailureAlert extends BaseAlertDialog {

    public LocationRetrievalFailureAlert(HttpRequestHelper.RequestResultListener requestResultListener) {
        super(requestResultListener);
    }

    @Override
    public void showDialog(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(Globals.LOCATION_SERVICE_RETRIEVAL_FAILURE_TITLE);
        builder.setMessage(Globals.LOCATION_SERVICE_RETRIEVAL_FAILURE_MESSAGE);
        // Blocking back and outside touches means the dialog ends only through OK, so the listener
        // is called once for each dialog shown.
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
