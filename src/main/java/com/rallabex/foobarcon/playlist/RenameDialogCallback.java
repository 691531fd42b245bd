/*
 * On confirm, renames through PlaylistActions.renameActivePlaylist, passing the listener's
 * activity, stored playlist name and token, and whatever Dialogs.getLastInput returns as the new
 * name.
 */
package com.rallabex.foobarcon.playlist;

import android.content.DialogInterface;

import com.rallabex.util.dialog.Dialogs;
import com.rallabex.util.dialog.SimpleDialogCallback;

final class RenameDialogCallback extends SimpleDialogCallback {
    final RenameClickListener listener;

    RenameDialogCallback(RenameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPositive(DialogInterface dialog) {
        PlaylistActions.renameActivePlaylist(this.listener.activity, this.listener.playlistName,
                Dialogs.getLastInput(), this.listener.token);
    }
}
