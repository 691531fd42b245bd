/*
 * Stops playback on the remote client, then resumes the service so the shown info is refreshed.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Task for stopping playback and updating info
 */
 final class StopTask extends SimpleTask {
  final NowPlayingCmdFragment fragment;
  StopTask(final NowPlayingCmdFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void apply(FooRemoteClient client) {
    // Stops first, so the refresh triggered by resume sees the stopped state.
    client.stop();
    FooControlService.resume();
  }
}
