package com.fenvedor.android.locationservice.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Holds the room type filters parsed from a JSON array. A response that Gson reads as null leaves
 * the list null.
 */
public class RoomTypeFilterList {
	private ArrayList<RoomTypeFilter> roomTypeFilterList;
	
	public RoomTypeFilterList()
	{		
		roomTypeFilterList = new ArrayList<RoomTypeFilter>();
	}
	public RoomTypeFilterList(String JSONString)
	{		
		parseRoomTypeFilterList(JSONString);
	}

	public ArrayList<RoomTypeFilter> getRoomTypeFilterList()
	{
		return roomTypeFilterList;
	}
	/**
	 * returns an array with the room type list from the service. The room list is sorted by  displayOrder
	 */
	public String[] orderAndGetRoomTypeStringArray()
	{
		// Sorting first makes positions 1..n of the returned array follow displayOrder.
		orderRoomTypeFilterList();
		return getRoomTypeStringArray();
	}
	
	//orders the roomTypeFilterList by displayOrder of each element.
	private void orderRoomTypeFilterList()
	{
		ArrayList<RoomTypeFilter> orderedRoomTypeFilterList = new ArrayList<RoomTypeFilter>();		 
		
		for(RoomTypeFilter currentRoomTypeFilter:roomTypeFilterList)
		{
			orderedRoomTypeFilterList = insertInOrder(orderedRoomTypeFilterList, currentRoomTypeFilter);
		}
		
		roomTypeFilterList = orderedRoomTypeFilterList;
	}
	
	
	/**
	 * Skips every element whose displayOrder is less than or equal to the new one, so equal values
	 * keep their arrival order. For example, orders 2, 1, 2 come out as 1, then the first 2, then
	 * the second 2.
	 */
	private ArrayList<RoomTypeFilter> insertInOrder(ArrayList<RoomTypeFilter> orderedRoomTypeFilterList, RoomTypeFilter currentRoomTypeFilter)
	{
		int index = 0;
		for(; index < orderedRoomTypeFilterList.size();index++)
		{
			if(orderedRoomTypeFilterList.get(index).displayOrder > currentRoomTypeFilter.displayOrder)
			{
				break;
			}
		}
		
		orderedRoomTypeFilterList.add(index, currentRoomTypeFilter);
			
		return orderedRoomTypeFilterList;
	}
	
	//starts in position 1 to allow for an "all" category in arrayadapter
	private String[] getRoomTypeStringArray()
	{
		// One extra slot for "All" at index 0, so 3 filters give a 4-element array.
		String[] roomTypeStringList = new String[roomTypeFilterList.size() + 1];
		roomTypeStringList[0] = "All";
		for(int i = 0; i < roomTypeFilterList.size();i++)
		{			
			roomTypeStringList[i+1] = roomTypeFilterList.get(i).displayText;
		}
		
		return roomTypeStringList;
	}
	
	
	//Gets the http request response and parses it into a roomTypeFilterList.
	public void parseRoomTypeFilterList(String httpResponse)
	{
		Type listType = new TypeToken<ArrayList<RoomTypeFilter>>(){}.getType() ;
		Gson gson = new Gson();
		roomTypeFilterList = gson.fromJson(httpResponse, listType);
	}
	
	public String[] convertToStringArray()
	{
		// Holds the display texts twice in list order. For 3 items, indices 0-2 and 3-5 both hold
		// the same three texts.
		String[] array = new String[roomTypeFilterList.size() * 2];
		int i=0;
		for (RoomTypeFilter item : roomTypeFilterList)
		{
			// Store text in last half of array
			array[roomTypeFilterList.size()+i] = item.displayText;
			// Store text in first half of array
			array[i++] = item.displayText;
		}
		return array;
	}
}
