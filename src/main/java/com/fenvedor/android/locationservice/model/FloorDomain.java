/*
 * Holds column-name constants for a floor table, along with a small holder for a name, building id
 * and java.sql.Date. The holder's values are set only through its constructor, because there are
 * no setters.
 */
package com.fenvedor.android.locationservice.model;

import java.sql.Date;

public class FloorDomain {

	// Floor table properties
	public static final String ID = "id";
	public static final String CAMPUS_CODE = "campusCode";
	public static final String DISPLAY_ORDER = "displayOrder";
	public static final String FLOOR_CODE = "floorCode";
	public static final String FLOOR_ID = "floorId";
	public static final String DEFAULT_FLOOR = "defaultFloor";
	public static final String BUILDING_CODE = "buildingCode";
	public static final String FLOOR_MAP_NAME = "floorMapName";
	public static final String FLOOR_MAP_URL = "floorMapUrl";
	public static final String EXPIRES = "expires";
	
	/**
	 * The key column is "_id" rather than ID, and EXPIRES is left out, so a query with this
	 * projection returns no expiry value.
	 */
	public static final String[] TABLE_COLUMNS = {"_id", DISPLAY_ORDER, CAMPUS_CODE, BUILDING_CODE, FLOOR_CODE, 
		FLOOR_ID, FLOOR_MAP_NAME, FLOOR_MAP_URL, DEFAULT_FLOOR};
	
	private String name;
	private Long buildingId;
	private Date updatedDt;
	
	public FloorDomain(String name, Long buildingId, Date updatedDt) {
		super();
		this.name = name;
		this.buildingId = buildingId;
		this.updatedDt = updatedDt;
	}
	
	public String getName() {
		return name;
	}
	
	public Date getUpdatedDt() {
		return updatedDt;
	}
	
	public Long getBuildingId() {
		return buildingId;
	}
	

}
