/*
 * Serves building rows for one campus at a time from the BUILDINGS table and floor rows from the
 * FLOORS array table, both in the shared database. A query always filters by the campus code set
 * through setCampusCode, replacing the caller's selection; when no unexpired buildings remain, the
 * base class clears that campus's rows in both tables and forceFetch starts the buildings service
 * for that campus. Bulk inserts go to FLOORS for FLOOR_CONTENT_URI and to BUILDINGS otherwise.
 * Static helpers read the tables directly through the shared handle and turn rows into Building
 * and Floor objects, attaching each building's floors.
 */
package com.fenvedor.android.locationservice.provider;

import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;
import android.net.Uri;

import com.fenvedor.android.locationservice.model.Building;
import com.fenvedor.android.locationservice.model.BuildingList;
import com.fenvedor.android.locationservice.model.Floor;
import com.fenvedor.android.locationservice.model.FloorList;
import com.fenvedor.android.locationservice.service.IntentFactory;
import com.fenvedor.android.locationservice.util.BulkParams;

import java.util.ArrayList;

public class BuildingsContentProvider extends AbstractBaseContentProvider {

	private static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	public static final String AUTHORITY = "com.fenvedor.android.locationservice.provider.BuildingsContentProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	public static final Uri FLOOR_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/Floors");
	/**
	 * Shared by every instance and read by query and forceFetch, so setCampusCode must be called
	 * before querying; it starts as the empty string.
	 */
	private static String campusCode = "";

	static {
		// A null path matches only the bare authority Uri, so FLOOR_CONTENT_URI does not match
		// ALL.
		sUriMatcher.addURI(AUTHORITY, null, UriMatches.ALL);
	}

	public final static class Columns {
		public static final String ID = "id";
		public static final String CAMPUS_CODE = "campusCode";
		public static final String BUILDING_CODE = "buildingCode";
		public static final String BUILDING_ID = "buildingId";
		public static final String BUILDING_NAME = "buildingName";
	    public static final String CAMPUS_X = "campusX";
	    public static final String CAMPUS_Y = "campusY";
		public static final String EXPIRES = "expires";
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
		return "BUILDINGS";
	}

	@Override
	protected String getArrayTableName(Uri uri) {
		// FLOORS is also cleaned by the base query with the same "campusCode = ?" selection, so it
		// relies on FLOORS having a campusCode column.
		return "FLOORS";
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
	public Cursor query(Uri uri, String[] projection, String where,
			String[] whereArgs, String sortOrder) {
		// The caller's where and whereArgs are discarded; the base class then adds the expiry
		// condition to this campus filter.
		String[] cArgs = new String[1];
		cArgs[0] = campusCode;
		String selection = " campusCode = ?";
		Cursor cursor = super.query(uri, projection, selection, cArgs, sortOrder);
		return cursor;
	}

	@Override
	protected boolean forceFetch(Uri uri) {
		boolean didFetch = false;
		if (getContext() != null) {
			// Only the bare authority Uri starts the service; any other Uri, including
			// FLOOR_CONTENT_URI, returns false.
			switch (sUriMatcher.match(uri)) {
			case UriMatches.ALL:
				Intent service = IntentFactory.createBuildingsIntent(
						getContext(), campusCode);
				getContext().startService(service);
				didFetch = true;
				break;
			}
		}
		return didFetch;
	}

	/**
	 * These raw queries add no expiry condition, so they return expired rows as well.
	 * String.valueOf turns a null code into the text "null", which then matches no ordinary code.
	 */
	private static Cursor getArrayCursor(String campusCode, String buildingCode) {
		String query = "select * from FLOORS where campusCode = ? AND buildingCode = ?";
		Cursor cursor = mDatabase.rawQuery(query, new String[] {String.valueOf(campusCode), String.valueOf(buildingCode)});
		return cursor;
	}

	private static Cursor getCursor(String campusCode) {
		String query = "select * from BUILDINGS where campusCode = ?";
		Cursor cursor = mDatabase.rawQuery(query, new String[] {String.valueOf(campusCode)});
		return cursor;
	}

	private static Cursor getBuildingCursor(String campusCode, String buildingCode) {
		String query = "select * from BUILDINGS where campusCode = ? AND buildingCode = ?";
		Cursor cursor = mDatabase.rawQuery(query, new String[] {String.valueOf(campusCode), String.valueOf(buildingCode)});
		return cursor;
	}

	@Override
	protected BulkParams[] getBulkParamsForUri(Uri uri, InsertHelper inserter) {
		// The column names must match the BUILDINGS table and the ContentValues keys supplied to
		// bulkInsert.
		return new BulkParams[] {
				new BulkParams (Columns.ID, Long.class, inserter),
				new BulkParams (Columns.CAMPUS_CODE, String.class, inserter),
				new BulkParams (Columns.BUILDING_CODE, String.class, inserter),
				new BulkParams (Columns.BUILDING_ID, Integer.class, inserter),
				new BulkParams (Columns.BUILDING_NAME, String.class, inserter),
				new BulkParams (Columns.CAMPUS_X, Float.class, inserter),
				new BulkParams (Columns.CAMPUS_Y, Float.class, inserter),
				new BulkParams (Columns.EXPIRES, Long.class, inserter)
		};
	}

	@Override
	protected BulkParams[] getArrayBulkParamsForUri(Uri uri, InsertHelper inserter) {
		// defaultFloor is bound as a Boolean, which InsertHelper stores as 1 or 0;
		// createFloorFromCursor reads it back by comparing with 1.
		return new BulkParams[] {
				new BulkParams ("id", Long.class, inserter),
				new BulkParams ("displayOrder", Integer.class, inserter),
				new BulkParams ("campusCode", String.class, inserter),
				new BulkParams ("buildingCode", String.class, inserter),
				new BulkParams ("floorCode", String.class, inserter),
				new BulkParams ("floorId", Integer.class, inserter),
				new BulkParams ("floorMapName", String.class, inserter),
				new BulkParams ("floorMapUrl", String.class, inserter),
				new BulkParams ("defaultFloor", Boolean.class, inserter)
		};
	}

	@Override
	protected boolean isUriForArray(Uri uri) {
		// Uses exact equality, so a Uri with extra path segments after /Floors goes to BUILDINGS.
		return uri.equals(FLOOR_CONTENT_URI);
	}


	public static void setCampusCode(String campusCode) {
		BuildingsContentProvider.campusCode = campusCode;
	}

	/**
	 * The expires column is not copied and floors are left for the caller to fill.
	 */
	private static Building createBuildingFromCursor(Cursor cursor) {
		Building building = new Building();
		building.id = cursor.getLong(cursor.getColumnIndex(Columns.ID));
		building.campusCode = cursor.getString(cursor.getColumnIndex(Columns.CAMPUS_CODE));
		building.buildingCode = cursor.getString(cursor.getColumnIndex(Columns.BUILDING_CODE));
		building.buildingId = cursor.getInt(cursor.getColumnIndex(Columns.BUILDING_ID));
		building.buildingName = cursor.getString(cursor.getColumnIndex(Columns.BUILDING_NAME));
		building.campusX = cursor.getFloat(cursor.getColumnIndex(Columns.CAMPUS_X));
		building.campusY = cursor.getFloat(cursor.getColumnIndex(Columns.CAMPUS_Y));
		return building;
	}

	/**
	 * A null cursor or one with no rows gives an empty list. Each building runs its own FLOORS
	 * query, so n buildings cost n extra queries. The cursor passed in is not closed here.
	 */
	public static ArrayList<Building> getBuildings(Cursor cursor) {
		ArrayList<Building> buildings = new ArrayList<Building>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Building building = createBuildingFromCursor(cursor);
					building.floors = getFloorList(building.campusCode, building.buildingCode).getFloorList();
					buildings.add(building);
				} while (cursor.moveToNext());
			}
		}
		return buildings;
	}

	private static Floor createFloorFromCursor(Cursor cursor) {
		Floor floor = new Floor();
		floor.setId(cursor.getLong(cursor.getColumnIndex("id")));
		floor.setDisplayOrder(cursor.getInt(cursor.getColumnIndex("displayOrder")));
		floor.setCampusCode(cursor.getString(cursor.getColumnIndex("campusCode")));
		floor.setBuildingCode(cursor.getString(cursor.getColumnIndex("buildingCode")));
		floor.setFloorCode(cursor.getString(cursor.getColumnIndex("floorCode")));
		floor.setFloorId(cursor.getInt(cursor.getColumnIndex("floorId")));
		floor.setFloorMapName(cursor.getString(cursor.getColumnIndex("floorMapName")));
		floor.setFloorMapUrl(cursor.getString(cursor.getColumnIndex("floorMapUrl")));
		floor.setDefaultFloor(cursor.getInt(cursor.getColumnIndex("defaultFloor")) == 1);
		return floor;
	}

	private static String getBuildingNameFromCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex(Columns.BUILDING_NAME));
	}

	/**
	 * The cursor must hold every FLOORS column read by createFloorFromCursor, since getColumnIndex
	 * returns -1 for a missing name.
	 */
	private static ArrayList<Floor> getCorrespondingFloorList(Cursor cursor) {
		ArrayList<Floor> floorList = new ArrayList<Floor>();
		if(cursor.moveToFirst()) {
			do {
				Floor floor = createFloorFromCursor(cursor);
				floorList.add(floor);
			} while(cursor.moveToNext());
		}
		return floorList;
	}

	/**
	 * The floor cursor is closed here after the list is built.
	 */
	public static FloorList getFloorList (String campusCode, String buildingCode){
		Cursor aCursor = getArrayCursor(campusCode, buildingCode);
		FloorList floorList = new FloorList(getCorrespondingFloorList(aCursor));
		aCursor.close();
		return floorList;
	}

	/**
	 * Returns the empty string when no building matches; with several matches the first row's name
	 * is used.
	 */
	public static String getBuildingName (String campusCode, String buildingCode) {
		Cursor cursor = getBuildingCursor(campusCode, buildingCode);
		String name = "";
		if(cursor.moveToFirst()) {
			name = getBuildingNameFromCursor(cursor);
		}
		cursor.close();
		return name;
	}

	public static BuildingList getBuildingList(String campusCode) {
		Cursor cursor = getCursor(campusCode);
		BuildingList buildingList = new BuildingList(getBuildings(cursor));
		cursor.close();
		return buildingList;
	}
}
