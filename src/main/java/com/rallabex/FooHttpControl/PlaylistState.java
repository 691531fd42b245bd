/*
 * Holds three playlist indices (active, playing and song), a changed flag for each, and a
 * playlistsChanged flag, and is handed to onPlaylistUpdated callbacks. toString prints every field
 * under "m"-prefixed labels.
 */
package com.rallabex.FooHttpControl;

public final class PlaylistState
{
    public int activeIndex;
    public int playingIndex;
    public int songIndex;

    public boolean playlistsChanged;
    public boolean playingIndexChanged;
    public boolean activeIndexChanged;
    public boolean songIndexChanged;

    @Override
    public final String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("PLState{");
        sb.append("mActiveIndex=").append(activeIndex);
        sb.append(", mPlayingIndex=").append(playingIndex);
        sb.append(", mSongIndex=").append(songIndex);
        sb.append(", mPlaylistsChanged=").append(playlistsChanged);
        sb.append(", mPlayingIndexChanged=").append(playingIndexChanged);
        sb.append(", mActiveIndexChanged=").append(activeIndexChanged);
        sb.append(", mSongIndexChanged=").append(songIndexChanged);
        sb.append('}');
        return sb.toString();
    }
}
