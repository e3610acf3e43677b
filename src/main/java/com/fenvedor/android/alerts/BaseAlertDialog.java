/*
 * Base for modal alerts that report a button press back through the request listener given at
 * construction; each subclass builds and shows its own dialog.
 */
package com.fenvedor.android.alerts;

import android.app.Activity;

import com.fenvedor.android.locationservice.network.HttpRequestHelper;

public abstract class BaseAlertDialog {
	
	HttpRequestHelper.RequestResultListener requestResultListener;
	
	public BaseAlertDialog(HttpRequestHelper.RequestResultListener requestResultListener) {
		this.requestResultListener = requestResultListener;
	}
	
	public abstract void showDialog(Activity activity);
}
