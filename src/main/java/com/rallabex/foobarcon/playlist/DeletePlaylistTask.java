/*
 * Deletes playlists on the remote player in the background. The caller passes one list of indices,
 * already shifted by PlaylistMenuCallback so they stay valid as earlier entries vanish. Each index
 * is removed under the fragment lock, and then onPostExecute reports the deletion and reloads the
 * list.
 */
package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.ServiceAsyncTask;
import com.rallabex.foobarcon.R;

import java.util.ArrayList;

final class DeletePlaylistTask extends ServiceAsyncTask
{
    final PlaylistMenuCallback owner;

    DeletePlaylistTask(PlaylistMenuCallback playlistmenucallback)
    {
        owner = playlistmenucallback;
    }

    @Override
    protected final Object runInBackground(Object aobj[])
    {
        return deleteItems((ArrayList[])aobj);
    }

    private Void deleteItems(ArrayList<Integer> aarraylist[])
    {
        for (Integer integer : aarraylist[0])
        {
            // The controller is looked up again for every index. If it becomes null, the loop
            // stops and the remaining indices are not removed, but onPostExecute still runs.
            synchronized (owner.fragment.lock)
            {
                owner.fragment.control = FooControlService.getController();
                if (owner.fragment.control == null)
                {
                    return null;
                }
                owner.fragment.control.removePlaylist(integer.intValue());
                owner.fragment.dirty = true;
                FooControlService.resume();
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        PlaylistSnackbar.showMessage(owner.fragment.activity, R.string.playlist_deleted);
        owner.fragment.reloadPlaylist();
    }
}
