package com.fenvedor.android.locationservice.network;

import android.os.AsyncTask;

import com.fenvedor.android.locationservice.service.APIRequest;
import com.fenvedor.android.locationservice.service.APIResponse;

/**
 * GETs one URL in the background and hands the body to the listener on the UI thread. A failed
 * request hands on null.
 */
public class RequestTask extends AsyncTask<String, Void, String> {

	private HttpRequestHelper.RequestResultListener listener;

	public RequestTask(HttpRequestHelper.RequestResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... urls) {
		APIResponse response = new APIRequest(urls[0], null).execute();
		return response.isSuccess() ? response.getResponseString() : null;
	}

	@Override
	protected void onPostExecute(String result) {
		listener.handleResult(result);
	}
}
