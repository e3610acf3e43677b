/*
 * Exposes methods that page JavaScript in a WebView can call through @JavascriptInterface. Most
 * forward to the owning BaseWebViewActivity; others launch the location map, an image gallery, the
 * system browser or a class named by the page, and one returns device details as text. The two
 * navigation calls share lastClickedTime, so a second navigation within one second of an accepted
 * one is dropped. These methods are entered on the WebView's JavaScript bridge thread, not the UI
 * thread.
 */
package com.fenvedor.android.helper;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fenvedor.android.BaseWebViewActivity;
import com.fenvedor.android.locationservice.CampusRoadmapActivity;
import com.fenvedor.android.locationservice.provider.SheridanLocationServiceProvider;
import com.fenvedor.android.universalimageloader.ImageListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class JavascriptToAndroidMethodHandler {

    BaseWebViewActivity _activity;
    public JavascriptToAndroidMethodHandler(BaseWebViewActivity activity){
        _activity = activity;
    }

    @JavascriptInterface
    public void openAndroidDialog(){
        AlertDialog.Builder myDialog
                = new AlertDialog.Builder(_activity);
        myDialog.setTitle("JavascriptToAndroidMethodHandler");
        myDialog.setMessage("error opening the method");
        myDialog.setPositiveButton("ON", null);
        myDialog.show();
    }

    @JavascriptInterface
    public void navigateNextView(String title, String controller, String newUrl, String traversal, String secure){
        long currentTime = System.currentTimeMillis();
        if (isTimeExpired(currentTime)) {
            lastClickedTime = currentTime;
            // "true" in any letter case gives true; every other string, including null, gives
            // false.
            _activity.navigateNextView(title, controller, newUrl, traversal, Boolean.parseBoolean(secure));
        }
    }

    @JavascriptInterface
    public void navigateWithinView(String title, String backFunction){
        long currentTime = System.currentTimeMillis();
        if (isTimeExpired(currentTime)) {
            lastClickedTime = currentTime;
            _activity.navigateWithinView(title, backFunction);
        }
    }

    @JavascriptInterface
    public void setTitleOnView(String title) {
        _activity.setTitleOnView(title);
    }

    @JavascriptInterface
    public void setDialogOnView(String msg) {
        _activity.setDialogOnView(msg);
    }

    @JavascriptInterface
    public void setFinishRefreshing(String bool) {
        _activity.setFinishRefreshing(bool);
    }

    @JavascriptInterface
    public void loadLocationServices(String cityMapUrl, int whereamiInterval, int whereamiTimeout) {
        Intent locationServiceIntent = new Intent(_activity.getApplicationContext(), CampusRoadmapActivity.class);

        locationServiceIntent.putExtra("url", cityMapUrl);
        locationServiceIntent.putExtra("title", "Campuses");

        // The interval and timeout are set on the shared provider before the map activity starts.
        SheridanLocationServiceProvider.getInstance(_activity).setRefreshInterval(whereamiInterval * Globals.ONE_SECOND);
        SheridanLocationServiceProvider.getInstance(_activity).setRefreshTimeout(whereamiTimeout * Globals.ONE_SECOND);

        _activity.startActivity(locationServiceIntent);
    }

    @JavascriptInterface
    public void imageGallery(String title, String json) {
        Log.d(Globals.TAG, "##### IMAGE GALLERY CALLED " + json + " #####");
        // Expects a JSON array of objects with "photoUrl" and "caption" fields
        try {
            // Malformed JSON, a row without photoUrl or any other failure jumps to the catch,
            // which logs it and opens no gallery.
            JSONArray array = new JSONArray(json);
            String [] img = new String[array.length()];
            String [] cap = new String[array.length()];

            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);

                String url = row.getString("photoUrl");
                String caption = row.optString("caption", null);

                Log.d(Globals.TAG, "##### launchImagesActivity url="+url+" caption= "+caption);
                img[i] = url;
                // A missing caption, or one that reads as the text null, falls back to the file
                // name after the last slash, so ".../maps/hall.jpg" gives "hall.jpg".
                if (caption==null || caption.trim().equals("null")) caption = url.substring(url.lastIndexOf('/')+1, url.length());
                cap[i] = caption;
                Log.d(Globals.TAG, "##### launchImagesActivity url="+url+" caption= "+caption);
            }
            Intent intent = new Intent(_activity, ImageListActivity.class);
            intent.putExtra(ImageListActivity.IMAGES, img);
            intent.putExtra(ImageListActivity.CAPTIONS, cap);
            _activity.startActivity(intent);
        }catch(Exception x){
            Log.d(Globals.TAG, "##### launchImagesActivity x="+x);
        }
    }

    @JavascriptInterface
    public void popupNativeBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        _activity.startActivity(intent);
    }

    /**
     * Zero means no navigation yet; both navigation methods share this field, so a click on either
     * blocks the other too.
     */
    private long lastClickedTime;

    private boolean isTimeExpired(long currentTime) {
        // Mitigate fast clicking of WebView
        return lastClickedTime == 0 ||  (currentTime - lastClickedTime) > Globals.ONE_SECOND;
    }

    @JavascriptInterface
    public void loadApp(String title, String appName){
        try {
            // appName must be a fully qualified class name; if no such class is found, the stack
            // trace is printed and nothing opens.
            Intent appIntent = new Intent(_activity.getApplicationContext(), Class.forName(appName));
            _activity.startActivity(appIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getDeviceVersion() {
        String ret = "";
        String phonemodel=Build.MODEL;
        String androidversion=Build.VERSION.RELEASE;
        String versionname = null;
        try {
            versionname = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        // If the package lookup threw or gave no name, the AppVer line is left out and only the
        // model and OS lines remain, separated by CRLF.
        if (versionname != null) ret += "AppVer: " + versionname + "\r\n";
        ret += "PhoneModel: " + phonemodel + "\r\nPhoneOS: Android " + androidversion;
        return ret;
    }
}
