/*
 * Takes two parallel string arrays from the intent, image URLs and captions, and shows one list
 * row per caption. Each row's image is loaded asynchronously by the ImageLoader singleton, which
 * must already be initialized. The caption array sets the row count and the position indexes both
 * arrays, so the arrays must be in the same order and there must be at least as many URLs as
 * captions.
 */
package com.fenvedor.android.universalimageloader;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenvedor.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Lists the images of the IMAGES extra, each with its caption from the CAPTIONS extra, loaded by
 * Universal Image Loader as DashboardActivity.initImageLoader configured it.
 */
public class ImageListActivity extends ListActivity {

	/**
	 * Callers must use these exact key strings when they fill the intent.
	 */
	public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
	public static final String CAPTIONS = "com.nostra13.example.universalimageloader.CAPTIONS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_list);

		final String[] imageUrls = getIntent().getStringArrayExtra(IMAGES);
		final String[] captions = getIntent().getStringArrayExtra(CAPTIONS);
		// Rows show a stub while loading, a separate image for an empty URI and an error image on
		// failure. Results are cached in memory and on disc, so a row scrolled back into view
		// reuses them.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory()
				.cacheOnDisc()
				.build();

		setListAdapter(new ArrayAdapter<String>(this, R.layout.item_list_image, R.id.text, captions) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The super call reuses convertView and sets the caption. displayImage then sets
				// this position's image on the reused row.
				View row = super.getView(position, convertView, parent);
				ImageLoader.getInstance().displayImage(imageUrls[position], (ImageView) row.findViewById(R.id.image), options);
				return row;
			}
		});
	}
}
