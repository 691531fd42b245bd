package com.rallabex.foobarcon.playlist;

import android.content.DialogInterface;

import com.rallabex.util.dialog.DialogCallbackAdapter;

/**
 * Passes the dialog's positive and negative results on to plain click listeners. Either listener
 * may be null.
 */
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
        if (positiveListener != null)
        {
            // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, so the listeners
            // get the usual button codes.
            positiveListener.onClick(dialog, -1);
        }
    }

    @Override
    public final void onNegative(DialogInterface dialog)
    {
        if (negativeListener != null)
        {
            negativeListener.onClick(dialog, -2);
        }
    }
}
