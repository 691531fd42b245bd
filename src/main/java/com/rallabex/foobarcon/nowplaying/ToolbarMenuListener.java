/*
 * Forwards toolbar menu clicks to event-bus subscribers by posting the item and then the pager's
 * current page. The click is always reported as handled.
 */
package com.rallabex.foobarcon.nowplaying;

import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;

import com.rallabex.foobarcon.e.MenuItemHolder;
import com.rallabex.foobarcon.e.ValueHolder;

final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
	final SlidingPanel panel;

	ToolbarMenuListener(SlidingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		de.greenrobot.event.EventBus.getDefault().post(new MenuItemHolder(item));
		de.greenrobot.event.EventBus.getDefault().post(new ValueHolder(panel.viewPager.getCurrentItem()));
		return true;
	}
}
