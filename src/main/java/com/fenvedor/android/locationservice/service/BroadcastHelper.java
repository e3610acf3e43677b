/*
 * Sends the app-wide broadcast that reports an operation phase. The intent action is
 * Requests.CAMPUSES for every call of broadcastCollectionsAction, and the phase string goes in the
 * ACTION extra.
 */
package com.fenvedor.android.locationservice.service;

import android.content.Context;
import android.content.Intent;

public class BroadcastHelper {

	public static void broadcastCollectionsAction(Context context, String action) {
		Intent intent = new Intent(Requests.CAMPUSES);
		sendBroadcast(context, intent, action);
	}

	private static void sendBroadcast(Context context, Intent intent,
			String action) {
		intent.putExtra(Extras.ACTION, action);
		context.sendBroadcast(intent);
	}

	public static final class Requests {
		// ---------------------------------------------------
		// API calls
		// ---------------------------------------------------

		public static final String CAMPUSES = "Campuses";
		public static final String ROOMS = "Rooms";
	}

	public static final class Action {
		/**
		 * Values for Extras.ACTION.
		 */
		public static final String START 	= "Start";
		public static final String FINISH 	= "Finish";
	}

	public static final class Extras {
		/**
		 * Key under which sendBroadcast stores a value such as Action.START or Action.FINISH.
		 */
		public static final String ACTION = "Action";
	}
}
