/*
 * Renames a playlist on the player and reports it. apply sends renamePlaylist with the target's
 * name and position while holding the target's lock, then ends the request. handleResult calls
 * onComplete, which posts PlaylistRenamedEvent and shows a snackbar with the status prefix
 * stripped from the name.
 */
package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.event.PlaylistRenamedEvent;

final class PlaylistRenameCallback extends SimpleTask {
    final PlaylistTarget target;
    final Integer position;

    PlaylistRenameCallback(PlaylistTarget target, Integer position) {
        this.target = target;
        this.position = position;
    }

    @Override
    public final void handleResult(Object result) {
        onComplete();
    }

    @Override
    public final void apply(FooRemoteClient client) {
        synchronized (target.lock) {
            client.renamePlaylist(target.playlistName, position.intValue());
            FooControlService.finishRequest();
        }
    }

    @Override
    public final void onComplete() {
        // PlaylistFragment marks itself dirty when it receives this event.
        de.greenrobot.event.EventBus.getDefault().post(new PlaylistRenamedEvent());
        PlaylistSnackbar.showText(target.activity,
                target.activity.getString(R.string.playlist_renamed, UtilFooControl.stripStatusPrefix(target.playlistName)));
    }
}
