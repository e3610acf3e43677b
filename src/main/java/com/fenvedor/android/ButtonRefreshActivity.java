/*
 * Shows a web page with a native refresh button and a one-minute cache lifetime. After an error
 * the button reloads the page, bypassing the cache. Otherwise it asks the page to refresh itself
 * through refreshData when a network is connected, or reports an offline error through the WebView
 * client. After each page load it calls the page's viewDidReappear, and it finishes itself when a
 * child activity returns POP_VIEW.
 */
package com.fenvedor.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.helper.SheridanWebViewClient;
import com.fenvedor.android.locationservice.controllers.SpinnerController;

public class ButtonRefreshActivity extends BaseWebViewActivity implements SheridanWebViewClient.PageFinishCallback
{

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {           
        
        // Must run first, because the base onCreate sets _titleView, _webView and _webViewClient,
        // which the rest of this method uses.
        super.onCreate(savedInstanceState);
    
            
        this.setupRefreshButton();
        try
        {
            String title = getIntent().getStringExtra("title");
            
            if (title != null && title.length() > 0)
            {
                this._titleView.setText(title);
            }
        }
        catch (Exception x)
        {
        	
        }
        
        this._webViewClient.setPageFinishCallback(this);
    }
    
    public TextView get_titleView()
    {
		return _titleView;
	}
    
    protected void setupRefreshButton()
    {
    	ImageButton refreshButton = (ImageButton) findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
            {
                //Do refresh
            	SpinnerController.start( ButtonRefreshActivity.this );
            	
            	// After an error the cached copy is skipped and the page is reloaded from the url,
            	// then the client's error flag is cleared.
            	if (_webViewClient.isErrorState())
            	{
            		_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            		_webView.loadUrl(_url);
            		_webViewClient.resetErrorState();            		
            	}            	            	
            	else if ( haveNetworkConnection() )
            	{ 
            		runJavaScriptMethod("refreshData");
                }
            	else
            	{
            		// When offline without an error state, the failure is fed to the client's own
            		// error handler with code 0 and no description, as if the WebView had reported
            		// it.
            		_webViewClient.onReceivedError(_webView, 0, null, _url);
            	}
            }
        });
    }

    @Override
    protected void initializeWebViewSettingsAndLoadUrl()
    {
        // Set before the base call, so setUpWebViewCache uses one minute instead of the 60-minute
        // default.
        this._expiryInterval = Globals.ONE_MINUTE_MS;
        super.initializeWebViewSettingsAndLoadUrl();
    }
 
    @Override
    protected void setContentView() 
    {
    	setContentView(R.layout.button_refresh_view);
    }


    @Override
    protected WebView initializeWebView() 
    {
    	return (WebView) findViewById(R.id.webview);
    }


    @Override
    protected boolean setAllowCachedView() 
    {
    	return false;
    }


    @Override
    protected void captureURLAndInitializeNativeView(String url, boolean cachedView) 
    {
    	//do nothing
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	passPopViewResultBackAndFinish(resultCode);
    }
    
    private void passPopViewResultBackAndFinish(int resultCode)
    {
    	// Returning POP_VIEW to this activity's own caller and finishing passes the pop on one
    	// more level.
    	if(resultCode == POP_VIEW )
    	{
    		setResult(POP_VIEW, new Intent());
    		finish();
    	}
    }

	@Override
	protected void setUpTitleView() 
	{
		this._titleView = (TextView) findViewById(R.id.title);		
	}

	@Override
	public void pageLoadingFinished() 
	{
		// Runs the page's viewDidReappear function after every page load the client reports as
		// finished.
		runJavaScriptMethod("viewDidReappear");
	}
	
	private boolean haveNetworkConnection() {
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    // True when any network of type WIFI or MOBILE is connected; other network types are not
	    // counted.
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    return haveConnectedWifi || haveConnectedMobile;
	}
       
}
