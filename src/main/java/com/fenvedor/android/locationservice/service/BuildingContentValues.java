/*
 * Pairs one building's row with a fixed-size array of its floor rows; addFloorContent needs a
 * position from zero to that size minus one.
 */
package com.fenvedor.android.locationservice.service;

import android.content.ContentValues;

public class BuildingContentValues 
{
	ContentValues mainContentValue;
	ContentValues[] floorContentValues;
	
	public BuildingContentValues(ContentValues mainContentValues, int floorContentSize) 
	{
		mainContentValue = mainContentValues;
		floorContentValues = new ContentValues[floorContentSize];
	}

	public void addFloorContent(ContentValues floorContentValue, int pos) 
	{
		floorContentValues[pos] = floorContentValue;
	}
}
