/*
 * Runs on the remote client to advance playback order or start random play, then resumes the
 * service to refresh the info.
 */
package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Task for switching the playback order
 */
 final class OrderTask extends SimpleTask {
  final NowPlayingCmdClickListener clickListener;
  OrderTask(final NowPlayingCmdClickListener l) {
    this.clickListener = l;
  }

  @Override
  public final void apply(FooRemoteClient client) {
    if (clickListener.fragment.randomPlay) {
      client.startRandom();
    } else {
      // Update the playback order
      int order = clickListener.fragment.playbackOrder + 1;
      // Wraps past the last order: 6 + 1 = 7 > 6 sends 0, so orders cycle through 0 to 6.
      client.setPlaybackOrder((order > 6 ? 0 : order));
    }
    FooControlService.resume();  // Update info
  }
}
