package com.fenvedor.android.locationservice.view;

import android.content.Intent;
import android.graphics.RectF;
import android.view.View;

import com.fenvedor.android.R;
import com.fenvedor.android.TestSupport;
import com.fenvedor.android.locationservice.CampusLayoutActivity;
import com.fenvedor.android.locationservice.controllers.PinController;
import com.fenvedor.android.locationservice.model.ClickableIcon;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Taps and pins on the zoomable maps, for the map tests. */
final class MapTaps {

	private MapTaps() {
	}

	/** Opens the Trafalgar campus map and waits until its buildings are placed. */
	static ActivityController<CampusLayoutActivity> openTrafalgar() throws Exception {
		Intent intent = new Intent().putExtra("campusCode", "TRA").putExtra("imageUrl", "http://locations.example:8080/images/tra.png");
		ActivityController<CampusLayoutActivity> controller = Robolectric.buildActivity(CampusLayoutActivity.class, intent).setup();
		TestSupport.waitFor(() -> controller.get().findViewById(R.id.gps_icon).getVisibility() == View.VISIBLE);
		return controller;
	}

	/** Taps a point given in the map's own coordinates, then draws; the view keeps taps 500 ms apart. */
	static void tap(ZoomableImageView map, float x, float y) throws Exception {
		Thread.sleep(550);
		RectF offset = new RectF();
		map.matrix.mapRect(offset);
		TestSupport.tap(map, x * map.saveScale + offset.left, y * map.saveScale + offset.top);
		TestSupport.draw(map);
	}

	/** The pins shown. */
	static ArrayList<ClickableIcon> pins(PinController pinController) {
		return pinController.getIcons();
	}
}
