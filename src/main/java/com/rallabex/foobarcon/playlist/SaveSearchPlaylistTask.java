/*
 * Saves the current search as a new playlist. execute builds the name and creates the playlist on
 * the remote client under the fragment lock. handleResult then receives that name, re-enables the
 * list, stops the refresh indicator, posts a PlaylistsChangedEvent, collapses the search item and
 * shows a created message.
 */
package com.rallabex.foobarcon.playlist;

import androidx.core.view.MenuItemCompat;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.ServiceTask;
import com.rallabex.foobarcon.e.PlaylistsChangedEvent;

final class SaveSearchPlaylistTask extends ServiceTask
{
    final PlaylistFragment fragment;

    SaveSearchPlaylistTask(PlaylistFragment playlistfragment)
    {
        fragment = playlistfragment;
    }

    @Override
    public final Object execute(FooRemoteClient control)
    {
        return buildSearchName(control);
    }

    @Override
    public final void handleResult(Object obj)
    {
        String s = (String)obj;
        fragment.listView.setEnabled(true);
        fragment.setRefreshing(false);
        de.greenrobot.event.EventBus.getDefault().post(new PlaylistsChangedEvent());
        MenuItemCompat.collapseActionView(fragment.searchMenuItem);
        PlaylistSnackbar.showCreatedMessage(fragment.activity, fragment.lock, s, s);
    }

    private String buildSearchName(FooRemoteClient control)
    {
        synchronized (fragment.lock)
        {
            // For filter rock and active detail Main, the name is "#S -[rock] Main".
            String s = "#S -[" + fragment.searchFilter + "] " + PlaylistFragment.getActiveDetail(fragment);
            control.createSearchPlaylist(s);
            return s;
        }
    }
}
