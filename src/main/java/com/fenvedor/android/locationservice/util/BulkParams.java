/*
 * Pairs a column name and its type with the column index that the insert helper resolves for that
 * name.
 */
package com.fenvedor.android.locationservice.util;

import android.database.DatabaseUtils;

/**
 * Encapsulates sql information for speedy bulk inserts
 */
public final class BulkParams {
	public final String mName;
	public final Class<?> mClass;
	public final int mColumnIndex;
	
	public BulkParams(String name, Class<?> type, DatabaseUtils.InsertHelper helper) {
		mName = name;
		mClass = type;
		// The index is looked up once, here at construction.
		mColumnIndex = helper.getColumnIndex(name);
	}
}
