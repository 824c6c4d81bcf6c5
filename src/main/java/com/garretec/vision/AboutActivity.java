/*
 * Shows the about screen: four buttons each get an AboutClickListener built with this activity and
 * a distinct index from 0 to 3, and the version label gets a fixed text.
 */
package com.garretec.vision;

import app.ui.AboutClickListener;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		findViewById(R.id.btnHelp).setOnClickListener(new AboutClickListener(this, 0));
		findViewById(R.id.Licenses).setOnClickListener(new AboutClickListener(this, 1));
		findViewById(R.id.TOC).setOnClickListener(new AboutClickListener(this, 2));
		findViewById(R.id.Privacy).setOnClickListener(new AboutClickListener(this, 3));

		// Any exception while setting the version label is swallowed, so a missing versionText
		// view leaves the rest of the screen working.
		try {
			TextView versionName = findViewById(R.id.versionText);
			versionName.setText("Version: 2.4.1");
		} catch(Exception ex) {
		}
    }
}
