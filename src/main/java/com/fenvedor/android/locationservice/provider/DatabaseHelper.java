/*
 * Opens a database whose name, version, create statements and table names all come from one
 * DatabaseInitializer. When the version rises, every listed table is dropped and created again, so
 * stored rows are discarded instead of migrated.
 */
package com.fenvedor.android.locationservice.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database a DatabaseInitializer describes: creates its tables, and on upgrade drops
 * them and creates them again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private DatabaseInitializer mInitializer;

	public DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory, DatabaseInitializer initializer) {
		// The initializer is read before it is stored, so a null initializer fails in this call.
		super(context, initializer.getDatabaseName(), factory, initializer.getDatabaseVersion());
		mInitializer = initializer;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String createTable : mInitializer.getCreateTables()) {
			db.execSQL(createTable);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// With IF EXISTS, the upgrade still succeeds when a listed table was never created.
		for (String tableName : mInitializer.getTableNames()) {
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
		}
		onCreate(db);
	}
}
