/*
 * Each page gets a new TouchImageView with its own zoom listener. The view is added to the pager
 * container before the shared ImageLoader starts loading urls[position] into it. destroyItem
 * removes that same view, and isViewFromObject matches pages by identity. The count and the titles
 * are read from the activity's urls and paths arrays on every call, so the two arrays must stay
 * index-aligned.
 */
package com.rallabex.foobarcon.imageviewer;

import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallabex.foobarcon.view.TouchImageView;

import java.io.File;

/**
 * One zoomable image view a page, loaded from its URL; the selected page's file name becomes the
 * title.
 */
final class ImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	final ImageViewerActivity activity;

	ImagePagerAdapter(ImageViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.urls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView view = new TouchImageView(activity);
		view.setZoomListener(new ImageZoomListener(view));
		container.addView(view);
		ImageLoader.getInstance().displayImage(activity.urls[position], view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageSelected(int position) {
		// Backslashes become slashes so File.getName keeps only the part after the last separator,
		// e.g. "C:\Music\a.jpg" gives "a.jpg".
		activity.setTitle(new File(activity.paths[position].replaceAll("\\\\", "/")).getName());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
