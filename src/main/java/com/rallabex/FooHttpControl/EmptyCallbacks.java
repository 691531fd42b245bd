/*
 * Gives StateHandler subclasses do-nothing versions of six callbacks; they are final, so
 * subclasses can't react to these events, and onItemChanged returns false in every case.
 */
package com.rallabex.FooHttpControl;

public abstract class EmptyCallbacks extends StateHandler
{
    @Override
    public final void onLoginRefused()
    {

    }

    @Override
    public final boolean onItemChanged(PlaybackState ps, boolean viewOnly)
    {
        return false;
    }

    @Override
    public final void onConnectionRetry(int errorCount, int maxRetries,
                              String host)
    {

    }

    @Override
    public final void onPlaylistUpdated(PlaylistState ps)
    {

    }

    @Override
    public final void onDisconnected(boolean idle)
    {

    }

    @Override
    public final void onConnectingChanged(boolean connecting, String host)
    {

    }
}
