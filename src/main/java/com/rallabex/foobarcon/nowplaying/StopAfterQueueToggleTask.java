package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Toggles stop after queue and sends it to the player
 */
 final class StopAfterQueueToggleTask extends SimpleTask {
  /**
   * Same toggle as stop after current, on the stop-after-queue flag.
   */
  final NowPlayingCmdFragment fragment;
  StopAfterQueueToggleTask(final NowPlayingCmdFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void apply(final FooRemoteClient client) {
    // Any positive value becomes 0, and anything else becomes 1.
    fragment.stopAfterQueue = fragment.stopAfterQueue > 0 ? 0 : 1;
    // Sends the new value, always 0 or 1; e.g. a cached -1 sends 1.
    client.setSaq(fragment.stopAfterQueue);
  }
}
