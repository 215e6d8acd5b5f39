/*
 * A two-button prompt: one button closes it and the other closes it and opens SettingsActivity.
 */
package com.alralix.mansetler.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alralix.mansetler.R;

public class PopupActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);


        TextView vazgec = (TextView) findViewById(R.id.btnVazgec);
        vazgec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both finish and onBackPressed are called; either one alone would close this
                // screen.
                finish();
                onBackPressed();
            }
        });


        TextView ayarlaraGit = (TextView) findViewById(R.id.btnAyarlaraGit);
        ayarlaraGit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only marks the activity to close once this handler returns, so the
                // settings screen is still started below.
                finish();
                Intent intent=new Intent(PopupActivity.this,SettingsActivity.class);
                PopupActivity.this.startActivity(intent);
            }
        });


    }
}
