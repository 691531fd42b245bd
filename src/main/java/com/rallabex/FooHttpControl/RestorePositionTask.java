/*
 * Switches the controller back to the playlist index that a RateSongsTask saved before it moved to
 * the playing playlist.
 */
package com.rallabex.FooHttpControl;

final class RestorePositionTask extends SimpleTask
{
    final RateSongsTask parent;

    RestorePositionTask(RateSongsTask parent)
    {
        this.parent = parent;
    }

    @Override
    public final void apply(FooRemoteClient control)
    {
        // restore playlist position
        control.switchPlaylist(parent.savedPosition);
    }
}
