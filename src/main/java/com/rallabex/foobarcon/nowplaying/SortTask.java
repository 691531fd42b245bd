/*
 * Sorts the remote playlist by the title-format pattern for the chosen menu item, then reloads the
 * fragment's current playlist. apply runs the sort under the fragment's lock and then resumes the
 * control service; handleResult calls onComplete, which reloads.
 */
package com.rallabex.foobarcon.nowplaying;

import android.view.MenuItem;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.foobarcon.R;

final class SortTask extends SimpleTask {
    final PlaylistFragment fragment;
    final MenuItem item;

    SortTask(PlaylistFragment fragment, MenuItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void handleResult(Object obj) {
        onComplete();
    }

    @Override
    public final void apply(FooRemoteClient client) {
        // Holding the fragment lock keeps the sort apart from the add and queue actions that share
        // it.
        synchronized (fragment.lock) {
            switch (item.getItemId()) {
                case R.id.menu_playlist_sort_album:
                    client.sort("%album%");
                    break;
                case R.id.menu_playlist_sort_artist:
                    client.sort("%artist%");
                    break;
                case R.id.menu_playlist_sort_filename:
                    client.sort("%filename_ext%");
                    break;
                case R.id.menu_playlist_sort_last_played:
                    client.sort("%last_played%");
                    break;
                case R.id.menu_playlist_sort_playcount:
                    // Subtracting from a large constant reverses the order: 10 plays gives 9999989
                    // and 3 plays gives 9999996, so when sorted ascending, most-played tracks come
                    // first.
                    client.sort("$sub(9999999,%play_count%)");
                    break;
                case R.id.menu_playlist_sort_rating:
                    // Rating 5 maps to 0 and rating 1 to 4, so higher ratings sort first.
                    client.sort("$sub(5,%rating%)");
                    break;
                case R.id.menu_playlist_sort_title:
                    client.sort("%title%");
                    break;
                case R.id.menu_playlist_sort_trackno:
                    client.sort("%discnumber%|%tracknumber%");
                    break;
            }
            // An id not listed sends no sort but still resumes the service.
            FooControlService.resume();
        }
    }

    @Override
    public final void onComplete() {
        // Reloads by currentIndex, the playlist that was on screen when the sort ran.
        fragment.loadPlaylist(fragment.currentIndex);
    }
}
