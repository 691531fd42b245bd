/*
 * Sorts one playlist on the remote player in the background. The constructor keeps the list
 * position and execute receives the chosen sort menu id. runInBackground then switches to the
 * mapped playlist and sends the matching sort pattern under the fragment lock. onPostExecute
 * reports success only on true and always refreshes.
 */
package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.ServiceAsyncTask;
import com.rallabex.foobarcon.R;

final class SortPlaylistTask extends ServiceAsyncTask
{
    final PlaylistMenuCallback owner;
    final int position;

    SortPlaylistTask(PlaylistMenuCallback playlistmenucallback, int i)
    {
        owner = playlistmenucallback;
        position = i;
    }

    @Override
    protected final Object runInBackground(Object aobj[])
    {
        // Only the first element of the array is read, as the menu id.
        return sortPlaylist((Integer[])aobj);
    }

    private Boolean sortPlaylist(Integer ai[])
    {
        // The control is fetched and used under the lock. Without a connection nothing is sorted,
        // and false keeps onPostExecute from reporting success.
        synchronized (owner.fragment.lock)
        {
            owner.fragment.control = FooControlService.getController();
            if (owner.fragment.control == null)
            {
                return false;
            }
            owner.fragment.control.switchPlaylist(owner.fragment.toPlaylistIndex(position));
            switch (ai[0].intValue())
            {
            case R.id.menu_playlist_sort_album:
                owner.fragment.control.sort("%album%");
                break;
            case R.id.menu_playlist_sort_artist:
                owner.fragment.control.sort("%artist%");
                break;
            case R.id.menu_playlist_sort_filename:
                owner.fragment.control.sort("%filename_ext%");
                break;
            case R.id.menu_playlist_sort_last_played:
                owner.fragment.control.sort("%last_played%");
                break;
            case R.id.menu_playlist_sort_playcount:
                // Subtracting from a constant reverses the order, so a higher play count gives a
                // smaller key.
                owner.fragment.control.sort("$sub(9999999,%play_count%)");
                break;
            case R.id.menu_playlist_sort_rating:
                // Rating 5 becomes 0 and rating 1 becomes 4, so higher ratings get smaller keys.
                owner.fragment.control.sort("$sub(5,%rating%)");
                break;
            case R.id.menu_playlist_sort_title:
                owner.fragment.control.sort("%title%");
                break;
            case R.id.menu_playlist_sort_trackno:
                owner.fragment.control.sort("%discnumber%|%tracknumber%");
                break;
            // An unmatched id sorts nothing but still resumes the service and returns true, so the
            // sorted message is shown.
            default:
                break;
            }
            FooControlService.resume();
            return true;
        }
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        if (Boolean.TRUE.equals(obj))
        {
            PlaylistSnackbar.showMessage(owner.fragment.activity, R.string.playlist_sorted);
        }
        owner.fragment.refreshIfIdle();
    }
}
