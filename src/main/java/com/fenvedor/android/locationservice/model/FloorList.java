/*
 * Holds a list of floors, filled from a JSON array by Gson or from a ready list, and turns them
 * into labels ordered by display order. orderAndGetFloorStringArray sorts the stored list in
 * place, so the list returned by getFloorList shows that order afterwards.
 */
package com.fenvedor.android.locationservice.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FloorList {

	private ArrayList<Floor> floorList;

	/**
	 * Ascending displayOrder by subtraction: 1 against 3 gives -2, so the 1 sorts first.
	 * Collections.sort is stable, so floors with equal orders keep their input order.
	 */
	private final static Comparator<Floor> COMPARATOR = new Comparator<Floor>() {

		// order by display order
		@Override
		public int compare(Floor floor1, Floor floor2) {
			return floor1.getDisplayOrder() - floor2.getDisplayOrder();
		}
	};

	public FloorList() {
		this.floorList = new ArrayList<Floor>();// default
	}

	public FloorList(String allFloors) {
		parseFloorList(allFloors);
	}

	public FloorList(ArrayList<Floor> list) {
		this.floorList = list;
	}

	public ArrayList<Floor> getFloorList() {
		return floorList;
	}

	/**
	 * Replaces the list entirely. Gson maps JSON keys onto Floor's field names, and a null input
	 * yields a null list.
	 */
	public void parseFloorList(final String httpResponse) {
		// Build a Gson object
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<Floor>>() {
		}.getType();
		this.floorList = gson.fromJson(httpResponse, listType);
	}

	public String[] orderAndGetFloorStringArray() {
		// order first
		orderFloorList();

		// make the string array now
		return getFloorStringArray();
	}

	private void orderFloorList() {

		Collections.sort(floorList, COMPARATOR);

	}

	/**
	 * Builds one label per floor in the current list order; floorCode "2" gives "Floor 2".
	 */
	private String[] getFloorStringArray() {
		String[] floorStringList = new String[floorList.size()];

		for (int i = 0; i < floorList.size(); i++) {
			floorStringList[i] = "Floor " + floorList.get(i).getFloorCode();
		}
		return floorStringList;
	}

	/**
	 * Returns the first floor whose code equals floorCode, or else the first element. It returns
	 * null only when the list is null or empty.
	 */
	public Floor getFloor(String floorCode) {
		if (floorList != null && floorList.size() > 0) {
			for (Floor floor : floorList) {
				if (floor.getFloorCode().equals(floorCode)) {
					return floor;
				}
			}
			return floorList.get(0); // fall back to the first floor
		}
		return null;
	}
}
