/*
 * Handles the positive button of the create-playlist dialog by reading the text last entered
 * through Dialogs and handing it to a CreatePlaylistTask run on the remote client.
 */
package com.rallabex.foobarcon.playlist;

import android.content.DialogInterface;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.util.dialog.Dialogs;
import com.rallabex.util.dialog.SimpleDialogCallback;

final class CreatePlaylistDialogCallback extends SimpleDialogCallback
{
    final PlaylistFragment fragment;

    CreatePlaylistDialogCallback(PlaylistFragment playlistfragment)
    {
        fragment = playlistfragment;
    }

    @Override
    public final void onPositive(DialogInterface dialog)
    {
        String s = Dialogs.getLastInput();
        FooRemoteClient.executeTask(new CreatePlaylistTask(this, s));
    }
}
