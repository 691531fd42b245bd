/*
 * Remote task for play-selection after the playlist is created. apply tells the client to play the
 * index held in the command's payload. handleResult runs onComplete, which shows the
 * created-playlist message and schedules state refreshes.
 */
package com.rallabex.foobarcon.library;

import android.text.TextUtils;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.playlist.PlaylistSnackbar;

final class PlayIndexTask extends SimpleTask {

    final LibraryMenuHandler handler;//库菜单处理器
    final LibraryMenuCommand command;//库菜单命令

    PlayIndexTask(LibraryMenuHandler handler, LibraryMenuCommand command) {
        this.handler = handler;
        this.command = command;
    }

    @Override
    public final void handleResult(Object result) {
        onComplete();
    }

    @Override
    public final void apply(FooRemoteClient client) {
        client.playIndex((Integer) command.getPayload());
    }

    @Override
    public final void onComplete() {
        // Uses the name and label that the handler stored during prepare.
        PlaylistSnackbar.showCreatedMessage(handler.owner.state.activity, handler.owner.lock, handler.playlistName, handler.playlistLabel);
        // The now-playing refresh is told whether the state filter is set, and the service state
        // is refreshed after a delay of 400.
        UtilFooControl.scheduleNowPlayingRefresh(!TextUtils.isEmpty(handler.owner.state.filter));
        FooControlService.refreshStateDelayed(400);
    }
}
