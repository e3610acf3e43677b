/*
 * Routes the WebView's loads. A URL that JavaCamParseURL.isJavaCamUrl accepts is parsed into
 * parts, each part present becomes a call on the BaseWebViewActivity, and the WebView never loads
 * it. Any other URL loads normally. When a page finishes, the spinner stops and then the optional
 * PageFinishCallback runs. A load error sets a flag that the owner can read and reset, and opens a
 * NetworkFailureAlert whose retry reloads the failing URL.
 */
package com.fenvedor.android.helper;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvedor.android.BaseWebViewActivity;
import com.fenvedor.android.alerts.NetworkFailureAlert;
import com.fenvedor.android.locationservice.controllers.SpinnerController;
import com.fenvedor.android.locationservice.network.HttpRequestHelper;
import com.solnotor.android.util.JavaCamParseURL;

/**
 * Web view client of the web screens: javacam links go to the activity's callbacks instead of
 * loading, a load error is recorded and reported, and a finished page stops the spinner.
 */
public class SheridanWebViewClient extends WebViewClient {

	public interface PageFinishCallback {
		void pageLoadingFinished();
	}

	private BaseWebViewActivity _activity;
	private PageFinishCallback _pageFinishCallback;
	/**
	 * Set in onReceivedError and cleared only by resetErrorState. A later successful page load
	 * leaves it true.
	 */
	private boolean _errorState = false;

	public SheridanWebViewClient(BaseWebViewActivity activity) {
		_activity = activity;
	}

	public void setPageFinishCallback(PageFinishCallback callback) {
		_pageFinishCallback = callback;
	}

	public boolean isErrorState() {
		return _errorState;
	}

	public void resetErrorState() {
		_errorState = false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!JavaCamParseURL.isJavaCamUrl(url)) {
			return false;
		}
		JavaCamParseURL params = new JavaCamParseURL(url);
		// Either the back-button title or the back-button function alone is enough to trigger
		// navigateWithinView. The missing part is passed as whatever its getter returns.
		if (params.hasBackButtonFunction() || params.hasBackButtonTitle()) {
			_activity.navigateWithinView(params.getBackButtonTitle(), params.getBackButtonFunction());
		}
		if (params.hasSetTitle()) {
			_activity.setTitleOnView(params.getSetTitle());
		}
		if (params.hasDialog()) {
			_activity.setDialogOnView(params.getDialog());
		}
		// Only an explicit false isRefreshing ends the refresh. A URL without that part, or with
		// true, leaves the refresh running.
		if (params.hasIsRefreshing() && !params.getIsRefreshing()) {
			_activity.setFinishRefreshing("true");
		}
		int controller = params.getController();
		if (controller != JavaCamParseURL.INVALID_VALUE) {
			int traversal = params.getTraversal();
			// INVALID_VALUE means no traversal was given and is passed on as an empty string. Any
			// other value is used as an index into TRAVERSAL_STRINGS.
			String traversalName = traversal == JavaCamParseURL.INVALID_VALUE ? "" : JavaCamParseURL.TRAVERSAL_STRINGS[traversal];
			_activity.navigateNextView(params.getTitle(), JavaCamParseURL.CONTROLLER_STRINGS[controller],
					params.getUrl(), traversalName, params.getSecure());
		}
		// Every recognized URL is consumed, even when none of the parts above were present, so the
		// WebView never navigates to it.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The spinner stops before the callback runs, so the callback sees the spinner already
		// stopped.
		SpinnerController.stop(_activity);
		if (_pageFinishCallback != null) {
			_pageFinishCallback.pageLoadingFinished();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
		_errorState = true;
		SpinnerController.stop(_activity);
		new NetworkFailureAlert(new HttpRequestHelper.RequestResultListener() {
			@Override
			public void handleResult(String result) {
				// The retry reloads through the activity rather than through the view argument,
				// and it uses the URL captured when the error arrived.
				_activity.loadUrl(failingUrl);
			}
		}).showDialog(_activity);
	}
}
