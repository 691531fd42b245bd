/*
 * Switches the playlist menu between browsing and search. Expanding the search item disables the
 * playlist and sort items, hides refresh and search, shows create-search, and blocks selection and
 * paging. Collapsing re-enables selection and paging and refreshes the list.
 */
package com.rallabex.foobarcon.playlist;

import android.view.Menu;
import android.view.MenuItem;

import com.rallabex.foobarcon.R;

final class SearchExpandListener
    implements androidx.core.view.MenuItemCompat.OnActionExpandListener
{
    final Menu menu;
    final PlaylistFragment fragment;

    SearchExpandListener(PlaylistFragment playlistfragment, Menu menu1)
    {
        fragment = playlistfragment;
        menu = menu1;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuitem)
    {
        menu.findItem(R.id.menu_playlist).setEnabled(false);
        menu.findItem(R.id.menu_playlist_sort).setEnabled(false);
        menu.findItem(R.id.menu_refresh).setVisible(false);
        menu.findItem(R.id.menu_search).setVisible(false);
        menu.findItem(R.id.menu_playlist_create_search).setVisible(true);
        // A null searchFilter marks search as inactive, so it is set to empty here.
        // SearchTextListener applies query changes only while it is non-null, and collapsing sets
        // it back to null.
        if (fragment.searchFilter == null)
        {
            fragment.searchFilter = "";
        }
        fragment.searchView.setQuery(fragment.searchFilter, false);
        fragment.selectionMode.setEnabled(false);
        fragment.activity.onSupportActionModeStarted(null);
        fragment.activity.setPagingEnabled(false);
        return true;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuitem)
    {
        fragment.searchFilter = null;
        fragment.selectionMode.setEnabled(true);
        fragment.activity.onSupportActionModeFinished(null);
        fragment.activity.setPagingEnabled(true);
        fragment.refreshIfIdle();
        return true;
    }
}
