/*
 * Lets the user pick one of three settings on a three-step ComboSeekBar and saves it at once as a
 * long from 1 to 3 in private SharedPreferences. The same string resource serves as both the file
 * name and the key. The stored value defaults to 3 and is read back in onCreate to preselect the
 * step; leaving the screen starts MainActivity.
 */
package com.alralix.mansetler.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alralix.mansetler.R;
import com.alralix.mansetler.base.BaseActivity;
import com.alralix.mansetler.comboseekbar.ComboSeekBar;

import java.util.Arrays;
import java.util.List;

public class AppSettingsActivity extends BaseActivity {

	TextView tw;
    /**
     * Stored setting, 1 to 3; it is 3 when nothing has been saved.
     */
    long latestValue = 3;
	private SharedPreferences prefs;
	
	public AppSettingsActivity() {
		super("AppSettingsActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appsettings);
		
		prefs = getSharedPreferences(getString(R.string.appsettings_pref), Context.MODE_PRIVATE);
		latestValue = prefs.getLong(getString(R.string.appsettings_pref), 3);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		ComboSeekBar comboSeekBar = (ComboSeekBar) findViewById(R.id.rangebar);
		
		// Three empty labels give three steps, at positions 0 to 2.
		List<String> seekBarStep = Arrays.asList("", "", "");
		comboSeekBar.setAdapter(seekBarStep);
		// Maps the stored 1..3 to positions 0..2; for example, a saved 2 selects the middle step.
		comboSeekBar.setSelection((int) latestValue-1);
		
		Log.d("RANGEBAR", String.valueOf(latestValue));
		
		comboSeekBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SharedPreferences.Editor editor;
				editor = prefs.edit();
				
				// Each position stores position+1 and commits synchronously, so position 2 writes
				// 3; any other position writes nothing.
				switch (position) {
					case 0:
						editor.putLong(getString(R.string.appsettings_pref), 1);
						editor.commit();
						break;
					case 1:
						editor.putLong(getString(R.string.appsettings_pref), 2);
						editor.commit();
						break;
					case 2:
						editor.putLong(getString(R.string.appsettings_pref), 3);
						editor.commit();
						break;
		
					default:
						break;
				}
				Log.d("RANGEBAR", String.valueOf(position+1));
				
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		boolean isHandled = false;
		switch (item.getItemId()) {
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
		
		// Back also starts MainActivity after the default handling finishes this activity.
		Intent mIntent = new Intent(this, MainActivity.class);
		startActivity(mIntent);
 
	}

}
