/*
 * Static helpers that show themed snackbars: plain text, a message with undo, and a
 * playlist-created notice with an optional rename action. Each one finds its anchor through
 * findSnackbarView and shows nothing when no anchor is found. The undo and rename actions hand off
 * to UndoClickListener and RenameClickListener.
 */
package com.rallabex.foobarcon.playlist;

import android.app.Activity;
import com.google.android.material.snackbar.Snackbar;
import android.text.TextUtils;
import android.view.View;

import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.ThemeUtils;

public final class PlaylistSnackbar {
    private static View findSnackbarView(Activity activity) {
        // Prefers the drawer layout and falls back to the activity's content view; a null activity
        // gives null, so the caller shows nothing.
        View view = null;
        if (activity != null) {
            view = activity.findViewById(R.id.drawer_layout);
            if (view == null) {
                return activity.findViewById(android.R.id.content);
            }
        }
        return view;
    }

    public static void showMessage(Activity activity, int id) {
        showText(activity, activity.getText(id));
    }

    public static void showUndoMessage(Activity activity, int id, Object undoToken, Runnable undoAction) {
        CharSequence text = activity.getText(id);
        View content = findSnackbarView(activity);
        if (content != null) {
            // undoToken becomes the lock that UndoCallback holds while undoing.
            Snackbar lBar = Snackbar.make(content, text, Snackbar.LENGTH_LONG).setAction(R.string.undo, new UndoClickListener(undoToken, undoAction, activity));
            lBar.getView().setBackgroundColor(ThemeUtils.getSnackBarBackground(activity));
            lBar.show();
        }
    }

    public static void showCreatedMessage(Activity activity, Object renameToken, String playlistName,
            String playlistTitle) {
        // The notice is shown only while this preference is true, and it defaults to true.
        if (AppPrefs.getInstance().getBoolean("preferences_show_edit_playlist_snackbar", true)) {
            View content = findSnackbarView(activity);
            if (content != null) {
                Snackbar lBar = Snackbar.make(content, activity.getString(R.string.playlist_created,
                        UtilFooControl.stripStatusPrefix(playlistName)), Snackbar.LENGTH_LONG);
                // The rename action appears only with a non-empty title, and the rename dialog is
                // prefilled from that title.
                if (!TextUtils.isEmpty(playlistTitle)) {
                    lBar.setAction(R.string.rename, new RenameClickListener(activity, playlistTitle, playlistName,
                            renameToken));
                }
                lBar.getView().setBackgroundColor(ThemeUtils.getSnackBarBackground(activity));
                lBar.show();
            }
        }
    }

    public static void showText(Activity activity, CharSequence text) {
        View content = findSnackbarView(activity);
        if (content != null) {
            // Short duration, unlike the long undo and created snackbars.
            Snackbar lBar = Snackbar.make(content, text, Snackbar.LENGTH_SHORT);
            lBar.getView().setBackgroundColor(ThemeUtils.getSnackBarBackground(activity));
            lBar.show();
        }
    }
}
