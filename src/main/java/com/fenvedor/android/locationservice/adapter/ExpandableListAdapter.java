/*
 * Feeds search results to an expandable list, with each RoomGroup as a header row and each of its
 * Room entries as a child row showing the room number plus " - description" when one exists. The
 * adapter tracks one selected room code, first read from the stored "roomCode" string. While child
 * rows render, the row whose room number matches that code gets a visible check mark. Clicking a
 * row moves the check there, stores the room and reports its number to the listener. addItem grows
 * the same searchResults list that the group and child getters index by position.
 */
package com.fenvedor.android.locationservice.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.fenvedor.android.R;
import com.fenvedor.android.locationservice.listeners.SearchResultClickListener;
import com.fenvedor.android.locationservice.model.Room;
import com.fenvedor.android.locationservice.model.RoomGroup;
import com.fenvedor.android.locationservice.util.SharedPrefStore;
import com.fenvedor.android.locationservice.view.BubbleBoldTextView;
import com.fenvedor.android.locationservice.view.BubbleTextView;

import java.util.ArrayList;

/**
 * Supports for expandable list view in searching for location.
 * 
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	// Define activity context
	private Activity activity;
	/**
	 * The row whose check mark is showing, kept so the next click can hide it. It is set on click
	 * and also when a rendered row matches the saved room code.
	 */
	private View lastClickedRow;
	/**
	 * Selected room code, replaced in the constructor by the stored value and on each click. It is
	 * trimmed and compared to each child's room number text.
	 */
	private String lastClickedRoomCode = "";
	private SearchResultClickListener searchResultClickListener;
	/**
	 * ArrayList that holds the room groups
	 */
	private ArrayList<RoomGroup> searchResults;

	public ExpandableListAdapter(Activity activity,
			ArrayList<RoomGroup> searchResults, SearchResultClickListener searchResultClickListener) {
		this.searchResults = searchResults;
		this.activity = activity;
		this.searchResultClickListener = searchResultClickListener;
		lastClickedRoomCode = SharedPrefStore.getInstance(activity).getSavedString("roomCode");
	}

	/**
	 * contains/indexOf decide, by RoomGroup equality, whether the group is appended or an existing
	 * one is reused. The room then goes at the end of that group's list. For example, a new group
	 * added to two existing ones lands at index 2 and holds just this room.
	 */
	public void addItem(Room roomInfo, RoomGroup  roomGroup) {
		if (!searchResults.contains(roomGroup)) {
			searchResults.add(roomGroup);
		}
		int index = searchResults.indexOf(roomGroup);
		ArrayList<Room> rooms = searchResults.get(index).getRooms();
		rooms.add(roomInfo);
		searchResults.get(index).setRooms(rooms);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<Room> roomInfoList = searchResults.get(groupPosition).getRooms();
		return roomInfoList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child's position within its group serves as its id, so ids repeat across groups.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// For room "A101" with description "Lab" the row shows "A101 - Lab", but the tags keep
		// only "A101" so matching ignores the description.
		Room roomInfo = (Room) getChild(groupPosition, childPosition);
		String categoryText = roomInfo.getRoomNumber().toString();
		StringBuilder displayCategoryText = new StringBuilder();
		displayCategoryText.append(categoryText);
		if (roomInfo.getDescription()!= null) {
			displayCategoryText.append(" - " + roomInfo.getDescription());
		}
		// The check is hidden here on every render, including reused rows. So
		// turnClickOnIfLastSearchPreserved must come after this call, or a reused row could keep
		// another row's mark.
		View view = inflateRowIfNeeded(convertView);
		configureCategoryText(view, categoryText, displayCategoryText);
		view.setTag(categoryText);
		turnClickOnIfLastSearchPreserved(categoryText, view);
		// The listener is attached again on each render so a reused row reports its current group
		// and child positions.
		setRowOnClickListener(view, groupPosition, childPosition);
		return view;
	}

	private View inflateRowIfNeeded(View convertView) {
		if (convertView == null) {
			LayoutInflater inf = getInflater();
			// The row is inflated with no parent, and only when no view is offered for reuse.
			convertView = inf.inflate(R.layout.search_result_row_layout, null);
		}
		convertView.findViewById(R.id.check).setVisibility(View.INVISIBLE);
		return convertView;
	}

	private LayoutInflater getInflater() {
		return (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Protected so a subclass can change how the row text is shown; the tag keeps the bare room
	 * number.
	 */
	protected void configureCategoryText(View convertView, String categoryText, StringBuilder displayCategoryText) {
		BubbleTextView category = (BubbleTextView) convertView.findViewById(R.id.category_text);
		category.setText(displayCategoryText.toString());
		category.setTag(categoryText);
	}

	private void setRowOnClickListener(View convertView, final int groupPosition, final int childPosition) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Moves the single check mark from the previous row to the clicked one. It then
				// records the room code so re-rendered rows keep the mark, saves the room through
				// SharedPrefStore, and notifies the listener with the room number.
				if (lastClickedRow != null) {
					lastClickedRow.findViewById(R.id.check).setVisibility(
							View.INVISIBLE);
				}
				view.findViewById(R.id.check).setVisibility(View.VISIBLE);
				lastClickedRow = view;
				Room roomInfo = (Room) getChild(
						groupPosition, childPosition);
				lastClickedRoomCode = roomInfo.getRoomNumber();
				SharedPrefStore.getInstance(activity).storeClickedRoom(roomInfo);
				searchResultClickListener.handleSearchResultClick(roomInfo.getRoomNumber());
			}
		});
	}

	private void turnClickOnIfLastSearchPreserved(String categoryText, View view) {
		// Only the saved code is trimmed; the row's number text is compared as is, so " A101 "
		// matches "A101" but not the other way round.
		if (lastClickedRoomCode.trim().equals(categoryText)) {
			view.findViewById(R.id.check).setVisibility(View.VISIBLE);
			lastClickedRow = view;
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<Room> chList = searchResults
				.get(groupPosition).getRooms();
		return chList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return searchResults.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return searchResults.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new header view is inflated on every call and convertView is ignored. The group name
		// goes into the text, the row tag and the text view tag.
		RoomGroup roomGroup = (RoomGroup) getGroup(groupPosition);
		// creates a LayoutInflator for inflating the xml defined For the group
		// view in the working activity
		LayoutInflater inflater = getInflater();
		// inflating the xml defined for the group
		convertView = inflater.inflate(
				R.layout.search_result_header_layout, null);
		BubbleBoldTextView groupName = (BubbleBoldTextView) convertView.findViewById(R.id.category_text);
		groupName.setText(roomGroup.getGroupName());
		convertView.setTag(roomGroup.getGroupName());
		groupName.setTag(roomGroup.getGroupName());
		return convertView;
	}

	/**
	 * Gets the group position of the building.
	 * 
	 * @param buildingName
	 *            The name of the building
	 * @return The group position, or -1 if not found
	 */
	public int getBuildingGroupIndex(String buildingName) {
		// Scans the groups in order and returns the first exact name match; an empty list or no
		// match gives -1.
		int groupIndex = -1;
		for (int i = 0; i < searchResults.size(); i++) {
			if (searchResults.get(i).getGroupName().equals(buildingName)) {
				groupIndex = i;
				break;
			}
		}
		return groupIndex;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	// This method indicates that each child can be selected.
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
