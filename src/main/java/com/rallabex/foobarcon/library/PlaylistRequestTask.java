package com.rallabex.foobarcon.library;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.playlist.PlaylistSnackbar;

/**
 * Follow-up to play-selected: plays the payload, then refreshes now-playing and shows the created
 * message.
 */
final class PlaylistRequestTask extends SimpleTask {
  final LibraryMenuCommand request;
  final PlaylistActionHandler handler;

  PlaylistRequestTask(PlaylistActionHandler handler, LibraryMenuCommand request) {
    super();
    this.handler = handler;
    this.request = request;
  }

  @Override
  public void handleResult(Object result) {
    onComplete();
  }

  @Override
  public void apply(FooRemoteClient controlClient) {
    // The payload must be a String; it is the clicked item's name, passed in by onItemClick, or
    // null from the action mode, which plays the new playlist from its start.
    controlClient.playPath((String) request.getPayload());
  }

  @Override
  public void onComplete() {
    UtilFooControl.refreshNowPlaying();
    PlaylistSnackbar
        .showCreatedMessage(handler.owner.state.activity, handler.owner.lock, handler.playlistName,
            handler.queryText);
  }
}
