/*
 * Wraps another operator and stores what it fetches. Each method asks the wrapped operator first.
 * Only on success does it bulk-insert the model's rows through the content resolver and notify
 * observers. It then returns the wrapped operator's response unchanged, so callers see the fetched
 * result while the provider holds a copy. A failed response skips every write.
 */
package com.fenvedor.android.locationservice.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.fenvedor.android.locationservice.model.BuildingList;
import com.fenvedor.android.locationservice.model.CampusList;
import com.fenvedor.android.locationservice.model.RoomList;
import com.fenvedor.android.locationservice.provider.BuildingsContentProvider;
import com.fenvedor.android.locationservice.provider.CampusesContentProvider;
import com.fenvedor.android.locationservice.provider.RoomsContentProvider;

import java.util.ArrayList;

public class DatabaseOperator extends BaseOperator
{
	/**
	 * The operator whose results are stored; it must not be null, since every method calls it
	 * first.
	 */
	private BaseOperator mNextOperator;

	public DatabaseOperator(Context context, BaseOperator nextOperator)
	{
		super(context);
		mNextOperator = nextOperator;
	}

	@Override
	public BaseResponse<CampusList> getCampuses()
	{
		BaseResponse<CampusList> response;

		// No local data is read here; every request routed through this class goes to the wrapped
		// operator.
		response = mNextOperator.getCampuses();

		if (response.isSuccess())
		{
			ContentResolver resolver = mContext.getContentResolver();
			insertAndNotify(resolver, CampusesContentProvider.CONTENT_URI, response.getModel().getCollectionContentValues());
		}

		return response;
	}

	@Override
	public BaseResponse<RoomList> getRooms(String campusCode, String buildingCode, String floorCode)
	{
		BaseResponse<RoomList> response;

		response = mNextOperator.getRooms(campusCode, buildingCode, floorCode);

		if (response.isSuccess())
		{
			ContentResolver resolver = mContext.getContentResolver();
			ContentValues[] collectionContentValues = response.getModel().getCollectionContentValues();

			insertAndNotify(resolver, RoomsContentProvider.CONTENT_URI, collectionContentValues);
		}

		return response;
	}

	@Override
	public BaseResponse<BuildingList> getBuildings(String campusCode) 
	{
		BaseResponse<BuildingList> response;
		
		response = mNextOperator.getBuildings(campusCode);
		
		if (response.isSuccess())
		{
			ContentResolver resolver = mContext.getContentResolver();
			// Buildings come as rows paired with their floors. Building rows are inserted and
			// notified before floor rows, each under its own URI.
			BuildingContentValues[] buildingContentValues = response.getModel().getCollectionContentValues();
			insertAndNotify(resolver, BuildingsContentProvider.CONTENT_URI, getBuildingContentValues(buildingContentValues));
			insertAndNotify(resolver, BuildingsContentProvider.FLOOR_CONTENT_URI, getFloorContentValues(buildingContentValues));
		}
		
		return response;
	}
	
	/**
	 * Observers are notified only after the whole batch is inserted, and only when it holds rows:
	 * a loader told of an empty answer queries, finds nothing and fetches again.
	 */
	private static void insertAndNotify(ContentResolver resolver, Uri uri, ContentValues[] values)
	{
		if (resolver.bulkInsert(uri, values) > 0)
			resolver.notifyChange(uri, null);
	}

	private ContentValues[] getBuildingContentValues(	BuildingContentValues[] buildingContentValues ) 
	{
		// Keeps order and length: result[i] is the main row of building i.
		int length = buildingContentValues.length;
		ContentValues[] result = new ContentValues[length];
		for(int pos = 0; pos < length; pos++)
		{
			result[pos] = buildingContentValues[pos].mainContentValue;
		}
		return result;
	}
	
	/**
	 * Flattens floor rows in building order. For example, buildings with 3 and 1 floors give 4
	 * rows, with the first building's three first. Slots never filled by addFloorContent are
	 * copied as null.
	 */
	public ContentValues[] getFloorContentValues(	BuildingContentValues[] buildingContentValues ) 
	{
		int length = buildingContentValues.length;
		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
		for(int pos=0; pos<length; pos++)
		{
			ContentValues[] floorValues = buildingContentValues[pos].floorContentValues;
			for(int pos2 = 0; pos2 < floorValues.length; pos2++)
			{
				contentValues.add(floorValues[pos2]);
			}
		}
		ContentValues[] result = new ContentValues[contentValues.size()];
		contentValues.toArray(result);
		return result;
	}
}
