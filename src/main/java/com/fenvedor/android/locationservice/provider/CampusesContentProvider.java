/*
 * Serves campus rows from the CAMPUSES table through the shared base-class database and turns
 * cursor rows into Campus objects. It has no array table, so bulk inserts always go to CAMPUSES
 * and the base query's stale-row cleanup touches only that table. When a query on the bare
 * authority Uri finds no unexpired rows, forceFetch starts the campuses service to refill the
 * table. The caller's where clause is passed through unchanged.
 */
package com.fenvedor.android.locationservice.provider;

import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;
import android.net.Uri;
import android.util.Log;

import com.fenvedor.android.locationservice.model.Campus;
import com.fenvedor.android.locationservice.service.IntentFactory;
import com.fenvedor.android.locationservice.util.BulkParams;

import java.util.ArrayList;

public class CampusesContentProvider extends AbstractBaseContentProvider {
	
	private static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	public static final String AUTHORITY = "com.fenvedor.android.locationservice.provider.CampusesContentProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	static {
		// A null path matches only CONTENT_URI itself; any other Uri is NO_MATCH and starts no
		// fetch.
		sUriMatcher.addURI(AUTHORITY, null, UriMatches.ALL);
	}

	public final static class Columns {
		public static final String ID = "id";
		public static final String CAMPUS_CODE = "campusCode";
		public static final String CAMPUS_NAME = "campusName";
		public static final String CAMPUS_MAP_NAME = "campusMapName";
		public static final String CITY_X = "cityX";
		public static final String CITY_Y = "cityY";
		public static final String ADDRESS1 = "address1";
		public static final String ADDRESS2 = "address2";
		public static final String CAMPUS_MAP_URL = "campusMapUrl";
		public static final String EXPIRES = "expires";
		/**
		 * Stored and read back as a single string.
		 */
		public static final String PHOTOS = "photos";
	}

	private final static class UriMatches {
		public static final int ALL = 0;
	}

	@Override
	public String getType(Uri uri) {
		return "";
	}

	@Override
	protected String getTableName(Uri uri) {
		return "CAMPUSES";
	}

	@Override
	protected String updateWhereClauseForUri(Uri uri, String where) {
		return where;
	}

	@Override
	protected String[] updateWhereArgsForUri(Uri uri, String[] whereArgs) {
		return whereArgs;
	}

	@Override
	protected boolean forceFetch(Uri uri) {
		boolean didFetch = false;
		if (getContext() != null) {
			switch (sUriMatcher.match(uri)) {
			case UriMatches.ALL:
				Intent service = IntentFactory.createCampusesIntent(getContext());
				getContext().startService(service);
				didFetch = true;
				break;
			}
		}
		return didFetch;
	}

	@Override
	protected BulkParams[] getBulkParamsForUri(Uri uri, InsertHelper inserter) {
		Log.d("Sheridan", "##### getBulkParamsForUri #####");
		Log.d("Sheridan", "##### getBulkParamsForUri inserter = " + inserter + " #####");
		// The names must match the CAMPUSES columns and the ContentValues keys given to
		// bulkInsert; unlike the read side, expires is written here too.
		return new BulkParams[]{
				new BulkParams (Columns.ID, Long.class, inserter),
				new BulkParams (Columns.CAMPUS_CODE, String.class, inserter),
				new BulkParams (Columns.CAMPUS_NAME, String.class, inserter),
				new BulkParams (Columns.CAMPUS_MAP_NAME, String.class, inserter),
				new BulkParams (Columns.CITY_X, Float.class, inserter),
				new BulkParams (Columns.CITY_Y, Float.class, inserter),
				new BulkParams (Columns.ADDRESS1, String.class, inserter),
				new BulkParams (Columns.ADDRESS2, String.class, inserter),
				new BulkParams (Columns.CAMPUS_MAP_URL, String.class, inserter),
				new BulkParams (Columns.EXPIRES, Long.class, inserter),
				new BulkParams (Columns.PHOTOS, String.class, inserter)
		};
	}

	@Override
	protected BulkParams[] getArrayBulkParamsForUri(Uri uri,
			InsertHelper inserter) {
		// Never reached through bulkInsert, since isUriForArray always returns false.
		return null;
	}

	@Override
	protected String getArrayTableName(Uri uri) {
		// The null return makes the base query skip deleting from an array table.
		return null;
	}

	@Override
	protected boolean isUriForArray(Uri uri) {
		return false;
	}

	private static Campus createCampusFromCursor(Cursor cursor) {
		Campus campus = new Campus();
		String[] columns = cursor.getColumnNames();
		// Logs every column as text before mapping, so this runs once per row.
		for (int ix = 0; ix < columns.length; ix++) {
			Log.d("Sheridan", "### campus column = " + columns[ix] + " value=" + cursor.getString(ix));
		}
		campus.id = cursor.getLong(cursor.getColumnIndex(Columns.ID));
		campus.campusCode = cursor.getString(cursor.getColumnIndex(Columns.CAMPUS_CODE));
		campus.campusName = cursor.getString(cursor.getColumnIndex(Columns.CAMPUS_NAME));
		campus.campusMapName = cursor.getString(cursor.getColumnIndex(Columns.CAMPUS_MAP_NAME));
		campus.campusMapUrl = cursor.getString(cursor.getColumnIndex(Columns.CAMPUS_MAP_URL));
		campus.address1 = cursor.getString(cursor.getColumnIndex(Columns.ADDRESS1));
		campus.address2 = cursor.getString(cursor.getColumnIndex(Columns.ADDRESS2));
		campus.cityX = cursor.getFloat(cursor.getColumnIndex(Columns.CITY_X));
		campus.cityY = cursor.getFloat(cursor.getColumnIndex(Columns.CITY_Y));
		// expires is not copied into the Campus object.
		campus.photos = cursor.getString(cursor.getColumnIndex(Columns.PHOTOS));
		return campus;
	}

	public static ArrayList<Campus> getCampuses(Cursor cursor) {
		ArrayList<Campus> campuses = new ArrayList<Campus>();
		// A null cursor or one with no rows gives an empty list; the cursor is left open for the
		// caller to close.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Campus campus = createCampusFromCursor(cursor);
					campuses.add(campus);
				} while (cursor.moveToNext());
			}
		}
		return campuses;
	}
}
