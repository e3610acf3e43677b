/*
 * Base activity that wires the title bar's home button to reopen the dashboard at the home URL.
 */
package com.fenvedor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fenvedor.android.helper.Globals;

public class SheridanTitleBarActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpHomeButton();
	}
	
	protected void setUpHomeButton() {
		// Any failure, such as a layout without home_button giving a null view, is swallowed, and
		// the button then gets no listener.
		try {
			final ImageButton homeButton = (ImageButton) findViewById(R.id.home_button);
			homeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goToHomeScreen();
				}
			});
		} catch (Exception e) {
		}
	}

	protected void goToHomeScreen()	{
		Intent homeActivity = new Intent(
				getApplicationContext(), DashboardActivity.class);
		homeActivity.putExtra("url", Globals.HOMEDASHBOARD);
		// CLEAR_TOP closes the activities above an existing DashboardActivity in the task.
		homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeActivity);
	}
}
