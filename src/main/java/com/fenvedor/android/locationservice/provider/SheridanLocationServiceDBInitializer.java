/*
 * Describes the local SQLite database: its file name, schema version and the CREATE TABLE
 * statements for four tables, handed to the DatabaseInitializer base through getCreateTables and
 * getTableNames. Each create string starts with an autoincrement _id key and then appends column
 * definitions through addArguments, where the call marked last closes the statement. The two
 * arrays list campuses, buildings, floors and rooms in the same order.
 */
package com.fenvedor.android.locationservice.provider;

import android.provider.BaseColumns;

/**
 * A database initializer for the  Sheridan Location Service database
 *
 */
public class SheridanLocationServiceDBInitializer extends DatabaseInitializer {

    /**
     * The getters below return these values unchanged for the base class.
     */
    private static final String DATABASE_NAME = "sheridan.db";
    private static final int DATABASE_VERSION = 5;

    /**
     * The various tables held by this database.
     */
    public static final class Tables {
        /**
         * These names are used in the create strings and in getTableNames, and ROOMS is also the
         * table the rooms provider returns from getTableName.
         */
        public static final String BUILDINGS = "BUILDINGS";
        public static final String FLOORS    = "FLOORS";
        public static final String ROOMS     = "ROOMS";
        public static final String CAMPUSES  = "CAMPUSES";
    }

    public static String getCampusesCreateString() {
    	StringBuilder sb = new StringBuilder();
    	sb.append("CREATE TABLE IF NOT EXISTS ").append(Tables.CAMPUSES).append(" ( ");
    	// Every table gets this _id key, which is separate from the "id" column filled from
    	// fetched data.
    	sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
    	// Under SQLite affinity rules, LONG, TIMESTAMP and BOOLEAN get NUMERIC affinity, because
    	// none contains INT, TEXT or REAL-like words, while FLOAT gets REAL. The rooms provider's
    	// ID constant is the same text "id" as the literal used in the other tables.
    	addArguments(sb, RoomsContentProvider.Columns.ID					, "LONG"		, false);
    	addArguments(sb, "campusCode"	, "TEXT"		, false);
        addArguments(sb, "campusName"	, "TEXT"		, false);
        addArguments(sb, "campusMapName", "TEXT"		, false);
        addArguments(sb, "cityX"			, "FLOAT"		, false);
        addArguments(sb, "cityY"			, "FLOAT"		, false);
        addArguments(sb, "address1"		, "TEXT"		, false);
        addArguments(sb, "address2"		, "TEXT"		, false);
        addArguments(sb, "campusMapUrl"	, "TEXT"		, false);
        addArguments(sb, "photos"     , "TEXT"        , false);
        // Passing true closes the column list with ");", so expires must stay the final
        // addArguments call in each create string.
        addArguments(sb, "expires"		, "TIMESTAMP"	, true);
        return sb.toString();
    }

    /**
     * The rooms column names come from RoomsContentProvider.Columns, so the provider's filter,
     * bulk insert and cursor reads refer to columns that exist here.
     */
    public static String getRoomsCreateString() {
    	StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(Tables.ROOMS).append(" ( ");
    	sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
    	addArguments(sb, RoomsContentProvider.Columns.ID                   , "LONG"      , false);
        addArguments(sb, RoomsContentProvider.Columns.DESCRIPTION          , "TEXT"      , false);
        addArguments(sb, RoomsContentProvider.Columns.COMMENTS             , "TEXT"      , false);
        addArguments(sb, RoomsContentProvider.Columns.ROOM_ID              , "INTEGER"   , false);
        addArguments(sb, RoomsContentProvider.Columns.CAMPUS_CODE          , "TEXT"      , false);
        addArguments(sb, RoomsContentProvider.Columns.BUILDING_CODE        , "TEXT"      , false);
        addArguments(sb, RoomsContentProvider.Columns.FLOOR_CODE           , "TEXT"      , false);
        addArguments(sb, RoomsContentProvider.Columns.ROOM_NUMBER          , "TEXT"      , false);
        addArguments(sb, RoomsContentProvider.Columns.ROOM_TYPE_CODE       , "TEXT"      , false);
        addArguments(sb, RoomsContentProvider.Columns.FLOOR_X              , "FLOAT"     , false);
        addArguments(sb, RoomsContentProvider.Columns.FLOOR_Y              , "FLOAT"     , false);
        addArguments(sb, RoomsContentProvider.Columns.ROOM_ACTIVE_STRING   , "TEXT"      , false);
        addArguments(sb, RoomsContentProvider.Columns.PHOTOS               , "TEXT"      , false);
        addArguments(sb, RoomsContentProvider.Columns.ROOM_ACTIVE          , "BOOLEAN"   , false);
        addArguments(sb, RoomsContentProvider.Columns.EXPIRES              , "TIMESTAMP" , true);

    	return sb.toString();
    }    
    
    public static String getBuildingCreateString() {
    	StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(Tables.BUILDINGS).append(" ( ");
    	sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
    	addArguments(sb, "id"                   , "LONG"      , false);
        addArguments(sb, "campusCode"          , "TEXT"      , false);
        addArguments(sb, "buildingCode"        , "TEXT"      , false);
        addArguments(sb, "buildingId"          , "INTEGER"   , false);
        addArguments(sb, "buildingName"        , "TEXT"      , false);
        addArguments(sb, "campusX"             , "FLOAT"     , false);
        addArguments(sb, "campusY"             , "FLOAT"     , false);
        addArguments(sb, "expires"             , "TIMESTAMP" , true);

    	return sb.toString();
    }    
    
    public static String getFloorCreateString() {
    	StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(Tables.FLOORS).append(" ( ");
    	sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
    	addArguments(sb, "id"                   , "LONG"      , false);
    	addArguments(sb, "displayOrder"         , "INTEGER"   , false);
        addArguments(sb, "campusCode"           , "TEXT"      , false);
        addArguments(sb, "buildingCode"         , "TEXT"      , false);
        addArguments(sb, "floorCode"            , "TEXT"      , false);
        addArguments(sb, "floorId"              , "INTEGER"   , false);
        addArguments(sb, "floorMapName"         , "TEXT"      , false);
        addArguments(sb, "floorMapUrl"          , "TEXT"      , false);
        addArguments(sb, "defaultFloor"         , "BOOLEAN"   , false);
        addArguments(sb, "expires"              , "TIMESTAMP" , true);
    	return sb.toString();
    }     
      
    /** Adds the arguments for the given column, optionally adding a ')' at the end to
     *  indicate the end of the create table.
     */
    private static void addArguments(StringBuilder sb, String param, String type, boolean last) {
        // For example, ("floorX", "FLOAT", false) appends "floorX FLOAT," and ("expires",
        // "TIMESTAMP", true) appends "expires TIMESTAMP);". No space follows a comma, which SQL
        // accepts.
        sb.append(param).append(" ").append(type);

        if (last) {
            sb.append(");");
        } else {
            sb.append(",");
        }
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public String[] getCreateTables() {
        // Each statement uses IF NOT EXISTS, so running it against an existing table leaves that
        // table and its rows as they are. No statement references another table, so the order
        // carries no dependency.
        return new String[] {
                			 getCampusesCreateString(),
                		     getBuildingCreateString(),
        					 getFloorCreateString(),
        					 getRoomsCreateString()
                             };
    }
    
    @Override
    public String[] getTableNames() {
        // Each name sits at the same index as its create statement in getCreateTables.
        return new String[] {
        					 Tables.CAMPUSES,
        					 Tables.BUILDINGS,
        					 Tables.FLOORS,
        					 Tables.ROOMS
                             };
    }    
}
