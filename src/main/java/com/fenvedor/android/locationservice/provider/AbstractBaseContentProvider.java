/*
 * Backs content providers with one SQLite database shared by every subclass in the process, opened
 * once in onCreate and held in a static field. The public query, insert, update and delete calls
 * pass to private implementations that let the subclass rewrite the where clause and arguments and
 * pick the table for each Uri. A query returns only unexpired rows; when none match, it deletes
 * the matching stale rows and asks the subclass to fetch fresh data through forceFetch. Bulk
 * inserts run in one transaction and bind typed columns described by the subclass's BulkParams
 * arrays.
 */
package com.fenvedor.android.locationservice.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.net.Uri;
import android.util.Log;

import com.fenvedor.android.locationservice.util.BulkParams;
import com.fenvedor.android.locationservice.util.SheridanUtil;

public abstract class AbstractBaseContentProvider extends ContentProvider {

	/**
	 * Static, so every provider subclass and the static helpers in subclasses use the same handle;
	 * it stays null until some provider's onCreate has run.
	 */
	protected static SQLiteDatabase mDatabase;
	private static final Object mLock = new Object();

	@Override
	public boolean onCreate() {
		// The lock is static, so two providers created at once still build only one
		// DatabaseHelper.
		synchronized (mLock) {
			if (mDatabase == null) {
				DatabaseHelper databaseHelper = new DatabaseHelper(getContext(),
						new DebugCursorFactory(), new SheridanLocationServiceDBInitializer());
				mDatabase = databaseHelper.getWritableDatabase();
			}
		}
		return mDatabase != null;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// getContext() is dereferenced here, so these entry points expect the provider to be
		// attached to a context, as it is after onCreate.
		return deleteImpl(uri, where, whereArgs, mDatabase, getContext()
				.getContentResolver());
	}

	private int deleteImpl(Uri uri, String where, String[] whereArgs,
			SQLiteDatabase database, ContentResolver resolver) {
		where = updateWhereClauseForUri(uri, where);
		whereArgs = updateWhereArgsForUri(uri, whereArgs);
		// The delete runs against the table chosen for the Uri, and observers are notified only
		// when at least one row was removed.
		int count = database.delete(getTableName(uri), where, whereArgs);
		if (count > 0 && resolver != null) {
			resolver.notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] whereArgs, String sortOrder) {
		return queryImpl(uri, projection, where, whereArgs, sortOrder,
				mDatabase, getContext().getContentResolver());
	}

	/**
	 * Shared implementation of the query method above
	 */
	private synchronized Cursor queryImpl(Uri uri, String[] projection, String where,
			String[] whereArgs, String sortOrder, SQLiteDatabase database,
			ContentResolver resolver) {
		where = updateWhereClauseForUri(uri, where);
		// Both the clause and its arguments go through the subclass hooks, so a subclass that adds
		// a placeholder must add the matching argument too.
		whereArgs = updateWhereArgsForUri(uri, whereArgs);
		// only return rows that have not expired yet
		String selection = SheridanUtil.appendWithAnd(where, "expires"
				+ " > " + System.currentTimeMillis());
		// The selection passed here includes the expiry condition, but the cleanup deletes below
		// use the caller's unmodified where. For example, with where "campusCode = ?" and no
		// unexpired rows, every row for that campus is removed, expired or not.
		Cursor cursor = database.query(getTableName(uri), projection, selection,
				whereArgs, null, null, sortOrder);
		if (resolver != null) {
			// Registering the notification Uri lets a cursor observer see changes signalled by
			// notifyChange on the same Uri.
			cursor.setNotificationUri(resolver, uri);
		}
		// nothing valid is cached, so clear the stale rows before fetching again
		if (cursor.getCount() == 0) {
			// remove the matching rows from the table and the array table
			database.delete(getTableName(uri), where, whereArgs);
			if(getArrayTableName(uri) != null) {
				// Providers without an array table return null here, so only the main table is
				// cleaned.
				database.delete(getArrayTableName(uri), where, whereArgs);
			}
		}
		// Runs after the cleanup, so a fetch started by forceFetch refills tables that no longer
		// hold stale rows.
		validateCursor(uri, cursor);
		return cursor;
	}

	/**
	 * Subclasses may override this; the default starts a fetch whenever the cursor is empty, and
	 * the boolean from forceFetch is ignored.
	 */
	protected void validateCursor(Uri uri, Cursor cursor) {
		if (cursor.getCount() == 0) {
			// no data, so request fresh data
			forceFetch(uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		return updateImpl(uri, values, where, whereArgs, mDatabase,
				getContext().getContentResolver());
	}

	private int updateImpl(Uri uri, ContentValues values, String where,
			String[] whereArgs, SQLiteDatabase database, ContentResolver resolver) {
		where = updateWhereClauseForUri(uri, where);
		whereArgs = updateWhereArgsForUri(uri, whereArgs);
		int count = database.update(getTableName(uri), values, where, whereArgs);
		if (count > 0 && resolver != null) {
			resolver.notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		return insertImpl(uri, values, mDatabase, getContext()
				.getContentResolver());
	}

	protected Cursor rawQuery(Uri uri, String selectQuery, String where,
			String[] whereArgs, String groupBy, String orderBy) {
		return rawQueryImpl(uri, selectQuery, where, whereArgs, groupBy,
				orderBy, mDatabase, getContext().getContentResolver());
	}

	/**
	 * The where clause is appended after " WHERE " unconditionally, so callers must pass a
	 * non-empty clause; groupBy and orderBy are added only when non-null. Unlike query, no expiry
	 * condition is added and no stale rows are deleted.
	 */
	private Cursor rawQueryImpl(Uri uri, String raw, String where,
			String[] whereArgs, String groupBy, String orderBy,
			SQLiteDatabase database, ContentResolver resolver) {
		where = updateWhereClauseForUri(uri, where);
		whereArgs = updateWhereArgsForUri(uri, whereArgs);
		raw += " WHERE " + where;
		if (groupBy != null) {
			raw += " GROUP BY " + groupBy;
		}
		if (orderBy != null) {
			raw += " ORDER BY " + orderBy;
		}
		Cursor cursor = database.rawQuery(raw, whereArgs);
		if (resolver != null) {
			cursor.setNotificationUri(resolver, uri);
		}
		validateCursor(uri, cursor);
		return cursor;
	}

	private Uri insertImpl(Uri uri, ContentValues values,
			SQLiteDatabase database, ContentResolver resolver) {
		// SQLiteDatabase.insert returns -1 on failure, which fails the rowID > 0 test and raises
		// SQLException; on success the new id is appended, e.g. row 7 gives uri/7. No change
		// notification is sent here.
		long rowID = database.insert(getTableName(uri), null, values);

		if (rowID > 0) {
			Uri rowUri = ContentUris.withAppendedId(uri, rowID);
			return rowUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public final int bulkInsert (Uri uri, ContentValues[] values) {
		int result = 0;
		// Only a Uri the subclass reports as an array Uri writes to the array table with the array
		// column list; every other Uri writes to the main table.
		if(isUriForArray(uri)) {
			String arrayTableName = getArrayTableName(uri);
			InsertHelper inserter = new InsertHelper(mDatabase, arrayTableName);
			BulkParams[] params = getArrayBulkParamsForUri(uri, inserter);
			result = bulkInsertImpl(uri, values, mDatabase, getContext().getContentResolver(), inserter, params);
		} else {
			String tableName = getTableName(uri);
			Log.d("Sheridan", "##### bulkInsert table=" + tableName + "#####");
			InsertHelper inserter = new InsertHelper(mDatabase, tableName);
			BulkParams[] params = getBulkParamsForUri(uri, inserter);
			result = bulkInsertImpl(uri, values, mDatabase, getContext().getContentResolver(), inserter, params);
		}
		return result;
	}

	/**
	 * All rows are inserted in one transaction: if any execute throws, setTransactionSuccessful is
	 * skipped, endTransaction rolls every row back and the exception propagates. On success the
	 * count equals values.length. The finally block also closes the inserter, so each InsertHelper
	 * serves one call only.
	 */
	private final int bulkInsertImpl (Uri uri, ContentValues[] values,
			SQLiteDatabase database, ContentResolver resolver, InsertHelper inserter, BulkParams[] params) {
		int numInserted = 0;
		try {
			database.beginTransaction();
			int len = values.length;
			for (int ix = 0; ix < len; ix++) {
				inserter.prepareForInsert();
				bindParams(ix, inserter, params, values);
				inserter.execute();
				numInserted++;
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			inserter.close();
		}
		return numInserted;
	}

	/**
	 * For each described column the value is looked up by name in row ix and cast to the declared
	 * class, so a stored value of another type throws ClassCastException. A missing or null value,
	 * or a class other than the five checked, leaves that column unbound for the row.
	 */
	private void bindParams(int ix, InsertHelper inserter, BulkParams[] params, ContentValues[] values) {
		for (BulkParams bp : params) {
			Object val = values[ix].get(bp.mName);
			if (val != null) {
				if (bp.mClass.equals(String.class)) {
					inserter.bind(bp.mColumnIndex, (String) val);
				} else if (bp.mClass.equals(Long.class)) {
					inserter.bind(bp.mColumnIndex, (Long) val);
				} else if (bp.mClass.equals(Boolean.class)) {
					inserter.bind(bp.mColumnIndex, (Boolean) val);
				} else if (bp.mClass.equals(Integer.class)) {
					inserter.bind(bp.mColumnIndex, (Integer) val);
				} else if (bp.mClass.equals(Float.class)) {
					inserter.bind(bp.mColumnIndex, (Float) val);
				}
			}
		}
	}

	protected abstract String updateWhereClauseForUri(Uri uri, String where);
	protected abstract String[] updateWhereArgsForUri(Uri uri, String[] whereArgs);
	protected abstract String getTableName(Uri uri);
	protected abstract String getArrayTableName(Uri uri);
	protected abstract boolean forceFetch(Uri uri);
	protected abstract boolean isUriForArray(Uri uri);
	protected abstract BulkParams[] getBulkParamsForUri(Uri uri, InsertHelper inserter);
	protected abstract BulkParams[] getArrayBulkParamsForUri(Uri uri, InsertHelper inserter);

	/**
	 * Builds a plain SQLiteCursor for every query on the shared database.
	 */
	private static class DebugCursorFactory implements
			SQLiteDatabase.CursorFactory {

		public Cursor newCursor(SQLiteDatabase db,
				SQLiteCursorDriver masterQuery, String editTable,
				SQLiteQuery query) {
			return new SQLiteCursor(db, masterQuery, editTable, query);
		}
	}
}
