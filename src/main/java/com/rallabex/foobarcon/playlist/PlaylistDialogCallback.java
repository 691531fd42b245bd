/*
 * Bridges a dialog callback to a pair of plain click listeners, so the rename edit dialog can
 * reuse the positive and negative listeners given to PlaylistMenuCallback.onMenuItemSelected.
 */
package com.rallabex.foobarcon.playlist;

import android.content.DialogInterface;

import com.rallabex.util.dialog.DialogCallbackAdapter;

final class PlaylistDialogCallback extends DialogCallbackAdapter
{
    final PlaylistMenuCallback owner;
    final android.content.DialogInterface.OnClickListener positiveListener;
    final android.content.DialogInterface.OnClickListener negativeListener;

    PlaylistDialogCallback(PlaylistMenuCallback playlistmenucallback, android.content.DialogInterface.OnClickListener onclicklistener, android.content.DialogInterface.OnClickListener onclicklistener1)
    {
        owner = playlistmenucallback;
        positiveListener = onclicklistener;
        negativeListener = onclicklistener1;
    }

    @Override
    public final void onPositive(DialogInterface dialog)
    {
        // Either listener may be null, and a missing one makes that button do nothing here. Each
        // call passes the matching DialogInterface button constant.
        if (positiveListener != null)
        {
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Override
    public final void onNegative(DialogInterface dialog)
    {
        if (negativeListener != null)
        {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
