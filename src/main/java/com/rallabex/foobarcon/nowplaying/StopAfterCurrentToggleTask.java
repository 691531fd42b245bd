/*
 * Flips the stop-after-current flag stored on NowPlayingCmdFragment and sends the new value to the
 * player.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Toggles stop after current and sends it to the player
 */
 final class StopAfterCurrentToggleTask extends SimpleTask {
  final NowPlayingCmdFragment fragment;
  StopAfterCurrentToggleTask(final NowPlayingCmdFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void apply(FooRemoteClient client) {
    // Any positive value becomes 0 and 0 becomes 1; the field changes before the client call and
    // is not restored if that call fails.
    fragment.stopAfterCurrent = fragment.stopAfterCurrent > 0 ? 0 : 1;
    client.setSac(fragment.stopAfterCurrent);
  }
}
