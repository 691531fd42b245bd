/*
 * RefreshFragment base for content hosted in a sliding-up panel. On its first resume it posts a
 * PayloadHolder naming itself, plus the service's last playlist state and playback state, both
 * tagged with this fragment. It reports a collapsed panel as an open drawer. It can register views
 * as interactive with the enclosing CustomSlidingUpPanelLayout, which it finds by walking up the
 * view parents. The panel's interactive views are cleared when the view is destroyed.
 */
package com.rallabex.foobarcon.base;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewParent;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.foobarcon.e.PlaylistUpdateEvent;
import com.rallabex.foobarcon.e.MenuItemHolder;
import com.rallabex.foobarcon.e.PayloadHolder;
import com.rallabex.foobarcon.e.PlaybackUpdateEvent;
import com.rallabex.foobarcon.e.ToolbarHolder;
import com.rallabex.foobarcon.e.ValueHolder;
import com.rallabex.foobarcon.view.CustomSlidingUpPanelLayout;
import de.greenrobot.event.EventBus;

@SuppressWarnings("WeakerAccess") public abstract class PanelFragment extends RefreshFragment
{
	private boolean initialized;
	protected Toolbar toolbar;

	public void onEvent(ValueHolder holder)
	{
	}

	public void onEvent(MenuItemHolder menuItemHolder)
	{
	}

	@Override public void onResume()
	{
		super.onResume();
		// initialized is never reset, so the three posts happen once per fragment instance.
		// super.onResume has already registered this fragment on the EventBus, so it can receive
		// the events it posts.
		if (!initialized)
		{
			initialized = true;
			EventBus.getDefault().post(new PayloadHolder(this));
			EventBus.getDefault().post(new PlaylistUpdateEvent(this, FooControlService.getLastState()));
			EventBus.getDefault().post(new PlaybackUpdateEvent(this, FooControlService.getPlaybackState(), true));
		}
	}

	@Override protected final boolean isDrawerOpen()
	{
		// Reports the drawer as open whenever the panel is collapsed.
		return !super.panelExpanded;
	}

	protected final void registerView(View view)
	{
		// getView is null before the view exists; the walk then returns null and nothing is
		// registered.
		CustomSlidingUpPanelLayout panelLayout = findSlidingPanel(getView());
		if (panelLayout != null)
			panelLayout.addInteractiveView(view);
	}

	@Override public void onDestroyView()
	{
		// Runs before super.onDestroyView, while getView still returns this fragment's view.
		CustomSlidingUpPanelLayout panelLayout = findSlidingPanel(getView());
		if (panelLayout != null)
			panelLayout.clearInteractiveViews();
		super.onDestroyView();
	}

	public static CustomSlidingUpPanelLayout findSlidingPanel(View view)
	{
		// The walk starts from the parent, so the view passed in is never returned even if it is
		// itself a panel layout.
		while (view != null)
		{
			ViewParent parent = view.getParent();
			if (parent instanceof CustomSlidingUpPanelLayout)
				return (CustomSlidingUpPanelLayout) parent;
			// The window root's parent is not a view: the walk ends there.
			view = parent instanceof View ? (View) parent : null;
		}
		return null;
	}

	public void onEvent(ToolbarHolder holder)
	{
		this.toolbar = holder.toolbar;
	}
}
