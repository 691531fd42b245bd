/*
 * Fragment pager adapter for the main screen that also listens to its own pager's page changes.
 * Pages are appended as PageInfo entries. Each position's fragment is instantiated from the stored
 * class name with the entry's arguments, and its title is read from the entry's string resource.
 * The constructor attaches the adapter to the pager as both adapter and change listener, so
 * callers only construct it, add pages and then notify the pager.
 */
package com.rallabex.foobarcon;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;

import com.rallabex.foobarcon.library.LibraryFragment;

import java.util.ArrayList;

final class MainPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    final MainActivity activity;
	private final ViewPager viewPager;
	private final Context context;
	private final ArrayList<PageInfo> pages = new ArrayList<>();

	public MainPagerAdapter(final MainActivity activity, final AppCompatActivity context, final ViewPager pager) {
		super(context.getSupportFragmentManager());
		this.activity = activity;
		this.context = context;
		this.viewPager = pager;
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Adding a page does not notify the pager. The caller must call notifyDataSetChanged
	 * afterwards, as ConnectionCheckCallback does after adding all pages.
	 */
	public final void addPage(final Class<?> clss, final int resNameId) {
		final PageInfo page = new PageInfo(this, clss, resNameId);
		this.pages.add(page);
	}

	@Override
	public final int getCount() {
		return this.pages.size();
	}

	@Override
	public final Fragment getItem(final int position) {
		// The position must lie in 0..getCount()-1; the list throws for any other index.
		final PageInfo page = this.pages.get(position);
		return Fragment.instantiate(this.context, page.fragmentClass.getName(), page.args);
	}

	@Override
	public final CharSequence getPageTitle(final int position) {
		final PageInfo page = this.pages.get(position);
		// The title comes from the activity's resources, so it follows the activity's current
		// locale.
		return this.activity.getText(page.titleResId);
	}

	@Override
	public final void onPageScrollStateChanged(final int state) {
	}

	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(final int position) {
        // The library page follows the playlist page when that one is shown.
        if (position == (this.activity.showPlaylist ? 1 : 0)) {
            // The pager's children are not in page order: the library's view is found by its tag,
            // the fragment; a page of another type is skipped.
            for (int i = 0; i < this.viewPager.getChildCount(); i++) {
                final Object fragment = this.viewPager.getChildAt(i).getTag();
                if (fragment instanceof LibraryFragment) {
                    ((LibraryFragment) fragment).refresh();
                }
            }
        }

        // The activity is told first, then the event is posted. After that the base title and the
        // drawer item follow the new position: with all three pages shown, position 2 makes the
        // browser's title the base title and selects drawer item 2.
        this.activity.onPageSelected(position);
		de.greenrobot.event.EventBus.getDefault().post(new com.rallabex.foobarcon.e.PageSelectedEvent(true, position));
		this.activity.baseTitle = this.getPageTitle(position);
		this.activity.drawerFragment.selectItem(position);
	}
}
