/*
 * Adds a navigation drawer on top of FooBaseActivity. initViews builds a fixed list of drawer
 * items once and hands it, together with the drawer layout, to NavigationDrawerFragment. baseTitle
 * and baseSubtitle track the last values passed to setTitle and setSubtitleText, so
 * restoreActionBar can put them back. The drawer is disabled while a support action mode runs and
 * re-enabled when it ends or when instance state is restored. The now-playing item starts disabled
 * and is toggled through setNowPlayingActive.
 */
package com.rallabex.foobarcon.base;

import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import android.view.MenuItem;

import com.rallabex.FooHttpControl.PlaylistState;
import com.rallabex.foobarcon.R;
import com.rallabex.view.NavigationDrawerFragment;
import com.rallabex.view.NavigationItem;
import com.rallabex.view.NavigationItemAdapter;

@SuppressWarnings("WeakerAccess") public abstract class DrawerActivity extends FooBaseActivity
{
	public NavigationDrawerFragment drawerFragment;
	public CharSequence baseTitle;
	public boolean drawerEnabled = true;
	public boolean toolbarEnabled = true;
	public boolean menuEnabled = true;

	protected ActionBar actionBar;
	protected NavigationItemAdapter drawerAdapter;
	protected CharSequence baseSubtitle;
	private boolean nowPlayingEnabled;

	@SuppressWarnings("ConstantConditions") @Override protected void initViews()
	{
		super.initViews();

		// Used without a null check, so the layout or theme must provide a support action bar.
		actionBar = getSupportActionBar();
		// Set up the drawerFragment.
		drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

		// The initial title and subtitle become the base values that restoreActionBar returns to.
		baseTitle = actionBar.getTitle();
		baseSubtitle = actionBar.getSubtitle();
		// Set up the drawer.
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// The adapter is built only when it is null, so a subclass that assigns drawerAdapter
		// before calling this keeps its own list.
		if (drawerAdapter == null)
		{
			drawerAdapter = new NavigationItemAdapter(actionBar.getThemedContext());
			drawerAdapter.addItem(new NavigationItem(getString(R.string.playlist), R.drawable.ic_playlist, "playlist"));
			drawerAdapter.addItem(new NavigationItem(getString(R.string.library), R.drawable.ic_library, "library"));
			drawerAdapter.addItem(new NavigationItem(getString(R.string.browser), R.drawable.ic_browser, "browser"));
			// Items built from just an empty string fall between the groups of entries.
			drawerAdapter.addItem(new NavigationItem(""));
			// Items are identified by their tag strings; setNowPlayingActive looks this one up by
			// "now", so the two must match.
			NavigationItem nowItem = new NavigationItem(getString(R.string.nowplaying), R.drawable.ic_nowplaying, "now");
			nowItem.setEnabled(false);
			drawerAdapter.addItem(nowItem);
			drawerAdapter.addItem(new NavigationItem(""));
			drawerAdapter.addItem(new NavigationItem(getString(R.string.server), "server"));
			drawerAdapter.addItem(new NavigationItem(getString(R.string.settings), "setting"));
			drawerAdapter.addItem(new NavigationItem(getString(R.string.about), "about"));
			drawerAdapter.addItem(new NavigationItem(getString(R.string.exit), "exit"));
		}
		drawerFragment.setUp(drawerLayout, drawerAdapter);
	}

	public final boolean isDrawerOpen()
	{
		return drawerFragment != null && drawerFragment.isDrawerOpen();
	}

	/**
	 * Closes the drawer, if there is one.
	 */
	public final void closeDrawer()
	{
		if (drawerFragment != null)
			drawerFragment.closeDrawer();
	}

	public final void restoreActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(baseTitle);
		actionBar.setSubtitle(baseSubtitle);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			// Home acts as back only when the toggle is not showing the drawer indicator;
			// otherwise returning false leaves the event unconsumed and skips BaseActivity's back
			// handling.
			if (!drawerFragment.getDrawerToggle().isDrawerIndicatorEnabled())
			{
				onBackPressed();
				return true;
			}
			else
				return false;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// The drawer stays enabled except while an action mode runs.
		drawerFragment.setDrawerEnabled(true);
	}

	@Override public void onPlaylistUpdated(PlaylistState data)
	{
	}

	@Override public void onSupportActionModeStarted(ActionMode mode)
	{
		super.onSupportActionModeStarted(mode);
		drawerFragment.setDrawerEnabled(false);
	}

	@Override public void onSupportActionModeFinished(ActionMode mode)
	{
		super.onSupportActionModeFinished(mode);
		drawerFragment.setDrawerEnabled(true);
	}

	@Override public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		// Keeps baseTitle in step so restoreActionBar reapplies the latest title.
		baseTitle = title;
	}

	@Override public final void setSubtitleText(CharSequence subtitle)
	{
		super.setSubtitleText(subtitle);
		baseSubtitle = subtitle;
	}

	protected final void setNowPlayingActive(boolean active)
	{
		// Repeat calls with the same value are ignored, so the adapter refreshes only on a real
		// change; e.g. two calls with true update the item once. drawerAdapter must already exist,
		// so initViews must have run.
		if (active != nowPlayingEnabled)
		{
			nowPlayingEnabled = active;
			NavigationItem item = (NavigationItem) drawerAdapter.findItemByTag("now");
			item.setEnabled(nowPlayingEnabled);
			drawerAdapter.notifyDataSetChanged();
		}
	}
}
