/*
 * Sends each change of the search text to the fragment's filter while search mode is on; returning
 * false from submit leaves submission to the SearchView's default handling.
 */
package com.rallabex.foobarcon.nowplaying;

import androidx.appcompat.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final PlaylistFragment fragment;

    SearchQueryListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Text changes are ignored when not in search mode or when the view is iconified.
        if (fragment.searchQuery != null && !fragment.searchView.isIconified()) {
            fragment.setFilter(newText);
        }
        return true;
    }
}
