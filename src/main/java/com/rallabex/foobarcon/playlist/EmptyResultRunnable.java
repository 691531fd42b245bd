/*
 * Runnable handed to the undo snackbar after a playlist is emptied; running it refreshes the
 * fragment's list when idle.
 */
package com.rallabex.foobarcon.playlist;

final class EmptyResultRunnable
    implements Runnable
{
    final PlaylistEmptyCallback owner;

    EmptyResultRunnable(PlaylistEmptyCallback playlistemptycallback)
    {
        owner = playlistemptycallback;
    }

    @Override
    public final void run()
    {
        owner.owner.fragment.refreshIfIdle();
    }
}
