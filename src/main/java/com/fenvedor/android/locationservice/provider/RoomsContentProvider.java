/*
 * Serves room rows from the ROOMS table through the base provider, narrowing every query to one
 * campus, building and floor held in static fields. Callers set those codes with setUriAttributes
 * before calling query or forceFetch, since both read them; forceFetch starts a service built from
 * the same codes to refresh the data. getBulkParamsForUri gives the column-to-Java-type pairs for
 * bulk inserts, and getRoomList turns a cursor of those rows back into Room objects through
 * createRoomFromCursor. Only the bare authority URI is matched, and the array-table hooks return
 * null and false.
 */
package com.fenvedor.android.locationservice.provider;

import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Log;

import com.fenvedor.android.locationservice.model.Room;
import com.fenvedor.android.locationservice.service.IntentFactory;
import com.fenvedor.android.locationservice.util.BulkParams;

import java.util.ArrayList;

/**
 * A persistent Content Provider used to store room data.
 * This Provider extends {@link AbstractBaseContentProvider} and as such inherits
 * all of its behaviour. Data can be queried and inserted upon request as well.
 *
 */
public class RoomsContentProvider extends AbstractBaseContentProvider {

    /** The authority for the RoomsContentProvider */
    public static final String AUTHORITY = "com.fenvedor.android.locationservice.provider.RoomsContentProvider";

    /** The URI for all entries on current GPS location */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * These statics are shared by every instance and caller. Until setUriAttributes runs they hold
     * empty strings, so a query then matches only rows whose three code columns are empty text.
     */
    public static String campusCode = "";
    public static String buildingCode = "";
    public static String floorCode = "";

    /** The uri matcher for uris of AUTHORITY type */
    private static final UriMatcher sUriMatcher;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // With a null path the matcher accepts only the authority URI itself, returning ALL; any
        // URI with path segments gets NO_MATCH (-1).
        sUriMatcher.addURI(AUTHORITY, null, UriMatches.ALL);
        
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    protected String getTableName(Uri uri) {
        // Every URI, matched or not, maps to the ROOMS table.
        return SheridanLocationServiceDBInitializer.Tables.ROOMS;
    }

    @Override
    protected String updateWhereClauseForUri(Uri uri, String whereClause) {
        // Both the ALL case and the default case return the clause unchanged, so no URI adds
        // filtering here; the args hook below does the same.
        switch (sUriMatcher.match(uri)) {
        case UriMatches.ALL:
        default:
            return whereClause;
        }
    }
    
    @Override
    protected String[] updateWhereArgsForUri(Uri uri, String[] whereArgs) {
        switch (sUriMatcher.match(uri)) {
        case UriMatches.ALL:
        default:
            return whereArgs;
    }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Overridden to always select the rooms of the current campus, building and floor,
     * ignoring the given selection.
     * </p>
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        // The argument order must match the placeholder order below: campus, then building, then
        // floor. The caller's selection and selectionArgs are discarded. For example, after
        // setUriAttributes("C1", "B2", "3") the query runs " campusCode = ? AND buildingCode = ?
        // AND floorCode = ?" bound to C1, B2 and 3.
        String[] selectionArgsArr = {campusCode, buildingCode, floorCode};
        Cursor c = super.query(uri, projection, " " + Columns.CAMPUS_CODE + " = ? AND " + Columns.BUILDING_CODE + " = ? AND " + Columns.FLOOR_CODE + " = ?", selectionArgsArr, sortOrder);
        return c;
    }

    @Override
    protected boolean forceFetch(Uri uri) {
        // Stays false when there is no context or the URI does not match ALL; it becomes true only
        // after the refresh service has been started with the current codes.
        boolean result = false;
        if (getContext() != null) {
            switch (sUriMatcher.match(uri)) {
                case UriMatches.ALL:
                    Intent intent = IntentFactory.createRoomsIntent(getContext(), campusCode, buildingCode, floorCode);
                    getContext().startService(intent);
                    result = true;
                    break;
            }
        }
        return result;
    }

    @Override
    protected BulkParams[] getBulkParamsForUri(Uri uri, DatabaseUtils.InsertHelper insertHelper) {
        // Each entry pairs a column with the Java type used to bind its value; the fifteen entries
        // cover every constant in Columns, but not the _id key.
        return new BulkParams[] {
         new BulkParams(Columns.ID, Long.class, insertHelper),
         new BulkParams(Columns.DESCRIPTION, String.class, insertHelper),
         new BulkParams(Columns.COMMENTS, String.class, insertHelper),
         new BulkParams(Columns.ROOM_ID, Integer.class, insertHelper),
         new BulkParams(Columns.CAMPUS_CODE, String.class, insertHelper),
         new BulkParams(Columns.BUILDING_CODE, String.class, insertHelper),
         new BulkParams(Columns.FLOOR_CODE, String.class, insertHelper),
         new BulkParams(Columns.ROOM_NUMBER, String.class, insertHelper),
         new BulkParams(Columns.ROOM_TYPE_CODE, String.class, insertHelper),
         new BulkParams(Columns.FLOOR_X, Float.class, insertHelper),
         new BulkParams(Columns.FLOOR_Y, Float.class, insertHelper),
         new BulkParams(Columns.ROOM_ACTIVE_STRING, String.class, insertHelper),
         new BulkParams(Columns.ROOM_ACTIVE, Boolean.class, insertHelper),
         new BulkParams(Columns.EXPIRES, Long.class, insertHelper),
         new BulkParams(Columns.PHOTOS, String.class, insertHelper),
        };
    }

    @Override
    protected String getArrayTableName(Uri uri) {
        // There is no array table, so this null and the null bulk params below go together with
        // isUriForArray returning false.
        return null;
    }

    @Override
    protected BulkParams[] getArrayBulkParamsForUri(Uri uri, DatabaseUtils.InsertHelper insertHelper) {
        return null;
    }

    @Override
    protected boolean isUriForArray(Uri uri) {
        return false;
    }

    /**
     * ALL is 0, the code sUriMatcher returns for the authority-only URI, and it is distinct from
     * NO_MATCH (-1).
     */
    private static final class UriMatches {
        public static final int ALL = 0;
    }

    /**
     * A set of column_name definitions for the
     * ROOMS table on the RoomsContentProvider
     */
    public static final class Columns {
        /**
         * These are the SQLite column names used by the ROOMS create string, the query filter, the
         * bulk insert and the cursor reads, so renaming one changes all four.
         */
        public static final String ID = "id";
        public static final String DESCRIPTION = "description";
        public static final String COMMENTS = "comments";
        public static final String ROOM_ID = "roomId";
        public static final String CAMPUS_CODE = "campusCode";
        public static final String BUILDING_CODE = "buildingCode";
        public static final String FLOOR_CODE = "floorCode";
        public static final String ROOM_NUMBER = "roomNumber";
        public static final String ROOM_TYPE_CODE = "roomTypeCode";
        public static final String FLOOR_X = "floorX";
        public static final String FLOOR_Y = "floorY";
        public static final String ROOM_ACTIVE_STRING = "roomActiveString";
        public static final String ROOM_ACTIVE = "roomActive";
        public static final String PHOTOS = "photos";

        public static final String EXPIRES = "expires";
    }    
    
    /**
     * These are the JSON keys read by the location provider's parseRoom. They are capitalised,
     * except id and expires, which match Columns.
     */
    public static final class ColumnsNewApi {
        public static final String ID = "id";
        public static final String DESCRIPTION = "Description";
        public static final String COMMENTS = "Comments";
        public static final String ROOM_ID = "RoomId";
        public static final String CAMPUS_CODE = "CampusCode";
        public static final String BUILDING_CODE = "BuildingCode";
        public static final String FLOOR_CODE = "FloorCode";
        public static final String ROOM_NUMBER = "RoomNumber";
        public static final String ROOM_TYPE_CODE = "RoomTypeCode";
        public static final String FLOOR_X = "FloorX";
        public static final String FLOOR_Y = "FloorY";
        public static final String ROOM_ACTIVE_STRING = "RoomActiveString";
        public static final String ROOM_ACTIVE = "RoomActive";
        public static final String PHOTOS = "Photos";

        public static final String EXPIRES = "expires";
    }

    /**
     * Setting the Uri attributes for db construction
     * @param aCampusCode
     * @param aBuildingCode
     * @param aFloorCode
     */
    public static void setUriAttributes(String aCampusCode, String aBuildingCode, String aFloorCode) {
    	// Later query and forceFetch calls read these values from the statics; nothing here
    	// validates them.
    	campusCode = aCampusCode;
    	buildingCode = aBuildingCode;
    	floorCode = aFloorCode;
    }

	/**
	 * Each column is looked up by name, so the cursor must include every column in Columns.
	 */
	private static Room createRoomFromCursor(Cursor c) {

		Room aRoom = new Room();

		aRoom.setId(c.getLong(c.getColumnIndex(Columns.ID)));
		aRoom.setDescription(c.getString(c.getColumnIndex(Columns.DESCRIPTION)));
		aRoom.setComments(c.getString(c.getColumnIndex(Columns.COMMENTS)));
		aRoom.setRoomId(c.getInt(c.getColumnIndex(Columns.ROOM_ID)));
		aRoom.setCampusCode(c.getString(c.getColumnIndex(Columns.CAMPUS_CODE)));
		aRoom.setBuildingCode(c.getString(c.getColumnIndex(Columns.BUILDING_CODE)));
		aRoom.setFloorCode(c.getString(c.getColumnIndex(Columns.FLOOR_CODE)));
		aRoom.setRoomNumber(c.getString(c.getColumnIndex(Columns.ROOM_NUMBER)));
		aRoom.setRoomTypeCode(c.getString(c.getColumnIndex(Columns.ROOM_TYPE_CODE)));		
		aRoom.setFloorX(c.getFloat(c.getColumnIndex(Columns.FLOOR_X)));
		aRoom.setFloorY(c.getFloat(c.getColumnIndex(Columns.FLOOR_Y)));
		aRoom.setRoomActiveString(c.getString(c.getColumnIndex(Columns.ROOM_ACTIVE_STRING)));
		// The stored roomActive value is read as an int: 1 gives true, and any other value, 0
		// included, gives false.
		aRoom.setRoomActive(c.getInt(c.getColumnIndex(Columns.ROOM_ACTIVE)) == 1);
		aRoom.setPhotos(c.getString(c.getColumnIndex(Columns.PHOTOS)));
        Log.d("Sheridan","### createRoomFromCursor room=" + aRoom + " photo=" + c.getString(c.getColumnIndex(Columns.PHOTOS)));

		return aRoom;
	}

	/**
	 * Getting the list of Rooms from the rows of a cursor
	 * @param c the cursor, may be null
	 * @return the rooms, empty if the cursor is null or has no rows
	 */
	public static ArrayList<Room> getRoomList(Cursor c) {

		ArrayList<Room> roomList = new ArrayList<Room>();

		// moveToFirst returns false for an empty cursor, so the loop is skipped and an empty list
		// is returned. The cursor is left open and positioned past the last row, so the caller
		// still owns it.
		if (c != null && c.moveToFirst()) {
			do {
				Room aRoom = createRoomFromCursor(c);
				roomList.add(aRoom);
			} while (c.moveToNext());
		}

		return roomList;
	}


}
