/*
 * Shows the biography of the artist named in the "artist" extra, with that name as the title. With
 * no artist it shows a "none" text and stops. Otherwise it shows a loading text and hands the name
 * to BiographyTask.
 */
package com.rallabex.foobarcon.biography;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.BaseActivity;

/**
 * The biography of the artist given by the extra "artist", from the cache or else looked up online.
 */
public class BiographyActivity extends BaseActivity {
	TextView biographyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biography);
		// The toolbar must be set as the action bar before getSupportActionBar is called.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String artist = getIntent().getStringExtra("artist");
		setTitle(artist);
		biographyText = (TextView) findViewById(R.id.biography);
		// Covers both a missing extra (null) and an empty name; in either case no task is started.
		if (TextUtils.isEmpty(artist)) {
			biographyText.setText(R.string.biography_none);
			return;
		}
		biographyText.setText(R.string.biography_loading);
		// BiographyTask is given this activity and the artist name.
		new BiographyTask(this).execute(artist);
	}
}
