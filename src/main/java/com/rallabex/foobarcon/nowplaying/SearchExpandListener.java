/*
 * Switches the playlist screen into and out of search mode as the toolbar search item expands and
 * collapses. Expanding disables sort, hides refresh and the queue switch, marks search mode, and
 * turns off selection, swiping and paging. Collapsing undoes these, reloads the playing playlist,
 * and posts CollapseSearchRunnable to resync the menu items.
 */
package com.rallabex.foobarcon.nowplaying;

import androidx.core.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.FooBaseActivity;
import com.rallabex.foobarcon.e.SwipeEnabledEvent;

import de.greenrobot.event.EventBus;

final class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final PlaylistFragment fragment;
    final Menu menu;

    SearchExpandListener(PlaylistFragment fragment, Menu menu) {
        this.fragment = fragment;
        this.menu = menu;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        this.menu.findItem(R.id.menu_playlist_sort).setEnabled(false);
        this.menu.findItem(R.id.menu_refresh).setVisible(false);
        this.menu.findItem(R.id.menu_switch_playlist).setVisible(false);
        // An empty searchQuery turns on search mode, which SearchQueryListener and
        // onEvent(PlaylistUpdateEvent) check.
        if (fragment.searchQuery == null) {
            fragment.searchQuery = "";
        }
        // Restores any earlier query into the field without submitting it.
        fragment.searchView.setQuery(fragment.searchQuery, false);
        fragment.playlistSelection.setEnabled(false);
        EventBus.getDefault().post(new SwipeEnabledEvent(false));
        ((FooBaseActivity) this.fragment.activity).setPagingEnabled(false);
        return true;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Must be cleared before applyAction(0), because loadPlaylist does nothing while
        // searchQuery is non-null.
        fragment.searchQuery = null;
        fragment.playlistSelection.setEnabled(true);
        EventBus.getDefault().post(new SwipeEnabledEvent(true));
        ((FooBaseActivity) this.fragment.activity).setPagingEnabled(true);
        fragment.applyAction(0);
        // Posted to the view's queue so the menu resync runs after the collapse has finished.
        fragment.searchView.post(new CollapseSearchRunnable(this));
        return true;
    }
}
