package com.fenvedor.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.helper.WebViewCacheTimer;
import com.fenvedor.android.locationservice.controllers.SpinnerController;
import com.fenvedor.android.locationservice.provider.AbstractBaseContentProvider;
import com.fenvedor.android.locationservice.provider.BuildingsContentProvider;
import com.fenvedor.android.locationservice.provider.SheridanLocationServiceProvider;
import com.fenvedor.android.locationservice.service.APIService;
import com.fenvedor.android.locationservice.service.BroadcastHelper;
import com.fenvedor.android.locationservice.util.RequestedBitmapInfo;
import com.fenvedor.android.locationservice.util.SharedPrefStore;
import com.fenvedor.android.locationservice.util.SheridanLocationManager;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import locationserver.LocationServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Shared test set-up: a fresh app state per test, the stand-in server, waiting on other threads. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Robolectric keeps the app's static fields between tests: the singletons are cleared so each
	 * test gets instances of its own application, as a new process would.
	 */
	public static void freshApp() throws Exception {
		clear(SheridanLocationManager.class, "instance");
		clear(SheridanLocationServiceProvider.class, "instance");
		clear(SharedPrefStore.class, "instance");
		clear(RequestedBitmapInfo.class, "instance");
		clear(WebViewCacheTimer.class, "_instance");
		clear(AbstractBaseContentProvider.class, "mDatabase");
		clear(SpinnerController.class, "lastActivity");
		LocationServer.start();
		// Resolved once here, on a thread nobody interrupts, and kept (sun.net.inetaddr.ttl=-1):
		// a lookup on an interrupted worker reads no hosts file, and its failure would be cached.
		InetAddress.getByName("locations.example");
		InetAddress.getByName(Globals.NEW_API_BASEURL_PROD);
		Globals.NEW_API_BASEURL = Globals.NEW_API_BASEURL_PROD + ":" + LocationServer.PORT;
	}

	private static void clear(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * Gives the device only a Wi-Fi network, connected or not, named as a device names it
	 * (Robolectric's own networks have no type names).
	 */
	public static void wifi(Context context, boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).clearAllNetworks();
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(manager).setActiveNetworkInfo(wifi);
	}

	private static NetworkInfo network(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	/**
	 * Does the host's part for the service: builds APIService for each intent the app started
	 * (Robolectric only records them) and hands the intent on.
	 */
	public static void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildService(APIService.class, intent).create().startCommand(0, 1);
		}
	}

	/** Records the ACTION extra of each broadcast the data service sends, START and FINISH. */
	public static List<String> serviceActions() {
		List<String> actions = new ArrayList<String>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actions.add(intent.getStringExtra(BroadcastHelper.Extras.ACTION));
			}
		}, new IntentFilter(BroadcastHelper.Requests.CAMPUSES));
		return actions;
	}

	/** Gives the device's Wi-Fi connection the address, such as "192.0.2.15". */
	public static void wifiAddress(String address) throws Exception {
		WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		info.setInetAddress(InetAddress.getByName(address));
		shadowOf(wifiManager).setConnectionInfo(info);
	}

	/** Fetches a campus's buildings and floors into the database, as the campus map does. */
	public static void fetchBuildings(String campusCode) throws Exception {
		BuildingsContentProvider.setCampusCode(campusCode);
		RuntimeEnvironment.getApplication().getContentResolver().query(BuildingsContentProvider.CONTENT_URI, null, null, null, null).close();
		waitFor(() -> BuildingsContentProvider.getBuildingList(campusCode).getAllBuildings().size() > 0);
	}

	/** A tap, as the user's finger gives it, at a point of the view. */
	public static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Draws the view once, as a frame on the device's screen does. */
	public static void draw(View view) {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Runs the main looper until the condition holds, for work that other threads post to it. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
		}
	}
}
