package com.fenvedor.android.locationservice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenvedor.android.R;
import com.fenvedor.android.locationservice.SearchResultActivity;

/**
 * Spinner adapter for room types and floors: each row shows its text in category_text. In the
 * drop-down, the row the search screen has selected shows its check mark.
 */
public class RoomTypeAdapter extends ArrayAdapter<String> {

	private Activity owner;

	public RoomTypeAdapter(Activity activity, int rowLayout, String[] items, Activity owner) {
		super(activity, rowLayout, R.id.category_text, items);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.check).setVisibility(View.INVISIBLE);
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = super.getDropDownView(position, convertView, parent);
		boolean selected = owner instanceof SearchResultActivity
				&& ((SearchResultActivity) owner).getSelectedRoomTypePosition() == position;
		row.findViewById(R.id.check).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		return row;
	}
}
