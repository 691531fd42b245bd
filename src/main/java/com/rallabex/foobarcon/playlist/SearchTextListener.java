/*
 * Feeds search text into the fragment's filter as it is typed. Submitting returns false, so the
 * SearchView keeps its default submit handling.
 */
package com.rallabex.foobarcon.playlist;

final class SearchTextListener
    implements androidx.appcompat.widget.SearchView.OnQueryTextListener
{
    final PlaylistFragment fragment;

    SearchTextListener(PlaylistFragment playlistfragment)
    {
        fragment = playlistfragment;
    }

    @Override
    public final boolean onQueryTextChange(String filter)
    {
        // Changes are ignored while search is inactive or the view is iconified.
        if (fragment.searchFilter != null && !fragment.searchView.isIconified())
        {
            fragment.setFilter(filter);
        }
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String s)
    {
        return false;
    }
}
