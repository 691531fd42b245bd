/*
 * Supplies the panel's two pages, the playlist at position 0 and the album art at position 1, and
 * listens for page changes. When a page is selected, it recolors and clears the shared toolbar. It
 * then posts the toolbar and the page position on the default event bus, so subscribers can
 * rebuild the menu for that page.
 */
package com.rallabex.foobarcon.nowplaying;

import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallabex.foobarcon.e.ToolbarHolder;
import com.rallabex.foobarcon.e.ValueHolder;

final class PanelPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	final SlidingPanel panel;

	public PanelPagerAdapter(SlidingPanel panel, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.panel = panel;
	}

	@Override
	public final Fragment getItem(int i) {
		switch (i) {
			case 0:
				return PlaylistFragment.newInstance();
			case 1:
				return AlbumArtFragment.newInstance();
			default:
				// Positions beyond the two counted pages get no fragment.
				return null;
		}
	}

	@Override
	public final int getCount() {
		return 2;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		if (panel.toolbar == null) {
			return;
		}
		// Page 0 gets opaque white; the art page gets partly transparent white.
		panel.toolbar.setBackgroundColor(position == 0 ? Color.WHITE : 0xe0ffffff);
		// The menu is emptied before the events are posted, so the new page's items are not added
		// to the old ones.
		panel.toolbar.getMenu().clear();
		de.greenrobot.event.EventBus.getDefault().post(new ToolbarHolder(panel.toolbar, position));
		de.greenrobot.event.EventBus.getDefault().post(new ValueHolder(position));
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
