/*
 * Opens ImageListActivity with two image URLs and their captions, then checks that the second row
 * shows its caption and, once loading ends, a decoded bitmap 120 pixels wide. initImageLoader must
 * run before the activity is built, because every row calls
 * ImageLoader.getInstance().displayImage. Before that, freshApp clears the singletons and starts
 * the server the image URLs point to.
 */
package com.fenvedor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvedor.android.universalimageloader.ImageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

	@Test
	public void galleryListsEachPhotoWithItsCaption() throws Exception {
		TestSupport.freshApp();
		DashboardActivity.initImageLoader(RuntimeEnvironment.getApplication());
		Intent intent = new Intent()
				.putExtra("com.nostra13.example.universalimageloader.IMAGES", new String[] {
						"http://locations.example:8080/images/photo_library.png", "http://locations.example:8080/images/photo_lab.png" })
				.putExtra("com.nostra13.example.universalimageloader.CAPTIONS", new String[] { "Reading room", "photo_lab.png" });
		ImageListActivity gallery = Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();
		ListView list = gallery.getListView();
		// populateItems lays out the adapter's rows as list children. Without it, getChildCount
		// and getChildAt would find no rows.
		shadowOf(list).populateItems();

		assertEquals(2, list.getChildCount());
		View second = list.getChildAt(1);
		assertEquals("photo_lab.png", ((TextView) second.findViewById(R.id.text)).getText().toString());
		ImageView photo = second.findViewById(R.id.image);
		// The image is decoded on another thread and set through the main looper, so waitFor idles
		// until it arrives. The width check tells the decoded photo apart from any other
		// BitmapDrawable the row might show first.
		TestSupport.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 120);
	}
}
