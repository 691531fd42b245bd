package com.rallabex.foobarcon.imageviewer;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.BaseActivity;

import java.util.Arrays;

/**
 * Shows the images of the extra "url_list" one at a time; a swipe goes to the next or previous
 * one. "path_list" holds their paths (the title shows the file name) and the optional
 * "select_file" the path to start at.
 */
public class ImageViewerActivity extends BaseActivity {
	String[] urls;
	String[] paths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// urls and paths are read in the same order, one path per URL.
		urls = getIntent().getStringArrayExtra("url_list");
		paths = getIntent().getStringArrayExtra("path_list");
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(this);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(adapter);
		// An unknown or missing file starts at the first image.
		int start = Math.max(Arrays.asList(paths).indexOf(getIntent().getStringExtra("select_file")), 0);
		pager.setCurrentItem(start);
		// ViewPager reports no selection when the item does not change, as with start 0, so the
		// title is set here.
		adapter.onPageSelected(start);
	}
}
