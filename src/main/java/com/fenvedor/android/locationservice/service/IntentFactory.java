/*
 * Builds the intents that start APIService: one that asks it to restart its manager, and one per
 * request type that carries the operation as a Parcelable extra.
 */
package com.fenvedor.android.locationservice.service;

import android.content.Context;
import android.content.Intent;

import com.fenvedor.android.locationservice.operations.BuildingsOperation;
import com.fenvedor.android.locationservice.operations.CampusesOperation;
import com.fenvedor.android.locationservice.operations.RoomsOperation;

public class IntentFactory {

	public static Intent createTerminationIntent(Context context) {
		Intent intent = new Intent(context, APIService.class);
		// The service checks only that this extra is present, not its value.
		intent.putExtra(Extras.TERMINATE, true);
		return intent;
	}

	public static Intent createCampusesIntent(Context context) {
		return createIntent(context, new CampusesOperation());
	}

	public static Intent createRoomsIntent(Context context, String campusCode,
			String buildingCode, String floorCode) {
		return createIntent(context, new RoomsOperation(campusCode,
				buildingCode, floorCode));
	}

	public static Intent createBuildingsIntent(Context context, String campusCode) {
		return createIntent(context, new BuildingsOperation(campusCode));
	}

	private static Intent createIntent(Context context,
			BaseOperation<?> operation) {
		// START is broadcast when the intent is built, before the service has it, and even if the
		// intent is never sent.
		operation.broadcastAction(context, BroadcastHelper.Action.START);
		Intent intent = new Intent(context, APIService.class);
		intent.putExtra(Extras.OPERATION, operation);
		return intent;
	}

	public final static class Extras {
		public static final String TERMINATE = "terminate";
		public static final String OPERATION = "operation";
	}
}
