/*
 * Shows the about screen. It reports a screen view named /info to Google Analytics and puts the
 * installed version name in a text view. It wires two text views: one opens the app's store page,
 * and one composes a support email prefilled with device and build details. The tracker is fetched
 * in onCreate and closed in onStop, so both lifecycle calls share mGaTracker and mGaInstance.
 */
package com.alralix.mansetler.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.alralix.mansetler.R;
import com.alralix.mansetler.base.BaseActivity;
import com.alralix.mansetler.util.Devices;

public class AboutActivity extends BaseActivity {

	private Tracker mGaTracker;
	private GoogleAnalytics mGaInstance;
	/**
	 * Static, so every instance overwrites it with the same resource string in onCreate.
	 */
	private static String TRACKING_CODE;
	/**
	 * Set both by the feedback click and by onCreate; the email body reads versionCode from it.
	 */
	PackageInfo pInfo;
	String extraText = "";
	
	public AboutActivity() {
		super("AboutActivity");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		TRACKING_CODE = this.getResources().getString(R.string.TRACKING_CODE);
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(TRACKING_CODE);
		mGaTracker.send(MapBuilder.createAppView().set("&cd", "/info").build()); 
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		TextView oylaText = (TextView) findViewById(R.id.OylaText);
		oylaText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// The market scheme opens the store app; if no activity handles it,
				// ActivityNotFoundException falls back to the web page for the same package.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alralix.mansetler")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.alralix.mansetler")));
				}

			}
		});
		
		TextView geriBildirimText = (TextView) findViewById(R.id.geriBildirimText);
		geriBildirimText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Intent mIntent = new Intent(Intent.ACTION_SENDTO); 
				mIntent.setData(Uri.parse("mailto:support@studio.example"));

				// Reset on each click so repeated taps do not append to the previous body; the
				// leading blank lines leave room for the user to type above the details.
				extraText = "";
				extraText += "\n\n\n\n\n\n";
				String deviceName = Devices.getDeviceName();
				extraText += "Device : " + deviceName + "\n";
				extraText += "Android : " + Build.VERSION.RELEASE + "\n";
				extraText += "App : " + "Manşetler" + "\n";
				
				try {
				    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				    extraText += "Version : " + pInfo.versionName + "\n";
				} catch (PackageManager.NameNotFoundException p) {
					extraText += "Version : " + getString(R.string.version_) + "\n";
				}
				
				extraText += "Build : " + pInfo.versionCode + "\n";
				
				mIntent.putExtra(Intent.EXTRA_TEXT, extraText);
				startActivity(mIntent);

			}
		});

		try {
		    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    TextView versiyonText = (TextView) findViewById(R.id.VersionText);
			versiyonText.setText("Versiyon : " + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException p) {}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;
		switch (item.getItemId()) {
			// The toolbar's up arrow behaves like the back key.
			case android.R.id.home:
				onBackPressed();
				isHandled = true;
				break;
			default:
				isHandled = super.onOptionsItemSelected(item);
				break;
		}
		return isHandled;
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
 
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Releases the tracker opened in onCreate, looked up by its name.
		mGaInstance.closeTracker(mGaTracker.getName());
	}

}
