/*
 * Passes the order picked in a choice dialog to PlaybackOrderTask, which runs on the remote
 * client.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.util.dialog.ChoiceListener;

/**
 * Listener that sends the selected value to the player
 */
 final class PlaybackOrderListener implements ChoiceListener {
  final NowPlayingCmdFragment fragment;
  PlaybackOrderListener(final NowPlayingCmdFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onSelect(final int order) {
    // The selected index is sent unchanged as the playback order value.
    FooRemoteClient.executeTask(new PlaybackOrderTask(this, order));
  }
}
