package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Toggles the second option state and sends it to the player
 */
 final class ShuffleToggleTask extends SimpleTask {
  /**
   * Same toggle as the repeat task but on the second cached flag.
   */
  final NowPlayingCmdFragment fragment;
  ShuffleToggleTask(final NowPlayingCmdFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void apply(final FooRemoteClient client) {
    // Any positive value becomes 0, and anything else becomes 1.
    fragment.lastTrackId = fragment.lastTrackId > 0 ? 0 : 1;
    client.setSaq(fragment.lastTrackId);
  }
}
