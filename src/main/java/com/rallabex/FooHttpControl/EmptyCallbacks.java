package com.rallabex.FooHttpControl;

public abstract class EmptyCallbacks extends StateHandler
{
    @Override
    public final void onDisconnected()
    {

    }

    @Override
    public final boolean onItemChanged(PlaybackState ps, boolean viewOnly)
    {
        return false;
    }

    @Override
    public final void onError(int requestType, int responseCode,
                              String responseMessage)
    {

    }

    @Override
    public final void onPlaylistUpdated(PlaylistState ps)
    {

    }

    @Override
    public final void onMuteChanged(boolean muted)
    {

    }

    @Override
    public final void onStatusChanged(boolean connected, String reason)
    {

    }
}
