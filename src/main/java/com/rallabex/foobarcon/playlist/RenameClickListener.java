/*
 * Opens the rename dialog from the playlist-created snackbar, prefilled with the title minus its
 * status prefix. When the user confirms, RenameDialogCallback reads the activity, name and token
 * back from this listener.
 */
package com.rallabex.foobarcon.playlist;

import android.app.Activity;
import android.view.View;

import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.util.dialog.Dialogs;

final class RenameClickListener implements View.OnClickListener {
    final Activity activity;
    final String playlistName;
    final String playlistTitle;
    final Object token;

    /**
     * The constructor takes the title before the name, the reverse of the field order;
     * PlaylistSnackbar passes them in this order.
     */
    RenameClickListener(Activity activity, String playlistTitle, String playlistName, Object token) {
        this.activity = activity;
        this.playlistTitle = playlistTitle;
        this.playlistName = playlistName;
        this.token = token;
    }

    @Override
    public final void onClick(View view) {
        Dialogs.showEditDialogRes(this.activity, R.string.rename_playlist, UtilFooControl.stripStatusPrefix(this.playlistTitle),
                R.string.rename, R.string.new_playlist_name, new RenameDialogCallback(this));
    }
}
