/*
 * Fragment base that wires a SwipeRefreshLayout to a list. It is on the EventBus only between
 * onResume and onPause: it reads the MainActivity panel state on resume and follows
 * PanelStateEvent after that. initRefresh finds the swipe container, sets the color and offset,
 * and installs RefreshScrollListener so a pull is possible only at the top of the list. A pull
 * calls refreshData, which subclasses override. setRefreshing posts a RefreshRunnable that applies
 * the spinner state after a short delay.
 */
package com.rallabex.foobarcon.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.e.PanelStateEvent;
import com.rallabex.util.ThemeUtils;
import de.greenrobot.event.EventBus;

@SuppressWarnings("WeakerAccess") public abstract class RefreshFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		BackHandler
{
	protected SwipeRefreshLayout swipeLayout;
	protected boolean panelExpanded;
	boolean scrollEnabled;
	boolean refreshPending;

	@Override public void onResume()
	{
		super.onResume();
		EventBus.getDefault().register(this);
		FragmentActivity activity = getActivity();
		if (activity instanceof MainActivity)
			panelExpanded = ((MainActivity) activity).slidingPanel.isPanelExpanded();
	}

	protected boolean isDrawerOpen()
	{
		FragmentActivity activity = getActivity();
		// Hosts that are not a DrawerActivity always report false; PanelFragment overrides this
		// with its own panel state.
		return activity instanceof DrawerActivity && ((DrawerActivity) activity).isDrawerOpen();
	}

	public void onEvent(PanelStateEvent mode)
	{
		panelExpanded = mode.expanded;
	}

	@Override public void onPause()
	{
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	protected final void initRefresh(View view, AbsListView list)
	{
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		if (swipeLayout != null)
		{
			FragmentActivity activity = getActivity();
			scrollEnabled = true;
			swipeLayout.setColorSchemeColors(ThemeUtils.getColorPrimary(activity));
			swipeLayout.setOnRefreshListener(this);
			setRefreshOffset(false);
			AbsListView.OnScrollListener sl = new RefreshScrollListener(this);
			// setOnScrollListener replaces any listener the list already had.
			list.setOnScrollListener(sl);
		}
	}

	public final void setRefreshing(boolean refreshActive)
	{
		setRefreshingAnimated(refreshActive, true);
	}

	public final void setRefreshingAnimated(boolean refreshActive, boolean animated)
	{
		if (swipeLayout != null)
		{
			// refreshPending changes at once, while the spinner changes later: after 300 ms when
			// turning on with animation, otherwise after 1 ms. E.g. true then false within 300 ms
			// clears refreshPending, so the earlier runnable shows nothing.
			refreshPending = refreshActive;
			swipeLayout.postDelayed(new RefreshRunnable(this, refreshActive), refreshActive && animated ? 300 : 1);
		}
	}

	@SuppressWarnings("unused") public void onEvent(Object e)
	{
	}

	public final void setRefreshOffset(boolean big)
	{
		if (swipeLayout == null)
			return;
		FragmentActivity activity = getActivity();
		if (activity == null)
			return;
		int actionBarSize = ThemeUtils.getActionBarSize(activity);
		// The spinner starts one action bar height down, or two when big, and ends half a bar
		// lower; e.g. a 56-pixel bar gives 56 to 84, or 112 to 140.
		int start = big ? actionBarSize * 2 : actionBarSize;
		swipeLayout.setProgressViewOffset(false, start, start + actionBarSize / 2);
	}

	public final void setRefreshEnabled(boolean enabled)
	{
		if (swipeLayout == null)
			return;
		// scrollEnabled gates RefreshScrollListener, so a disabled swipe stays off while the list
		// scrolls.
		scrollEnabled = enabled;
		swipeLayout.setEnabled(enabled);
	}

	@Override public boolean handleBackPressed()
	{
		return true;
	}

	@Override public void onRefresh()
	{
		refreshData();
	}

	@SuppressWarnings({"EmptyMethod", "WeakerAccess"}) protected void refreshData()
	{
	}
}
