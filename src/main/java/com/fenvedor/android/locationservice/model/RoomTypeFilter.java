/*
 * Plain holder for a room-type filter entry, with package-private fields and no methods.
 */
package com.fenvedor.android.locationservice.model;

public class RoomTypeFilter {

	long id;
	String roomTypeCode;
	String codeId;
	String displayText;
	String codeType;
	boolean visible;
	int displayOrder;
	String flag;

}
