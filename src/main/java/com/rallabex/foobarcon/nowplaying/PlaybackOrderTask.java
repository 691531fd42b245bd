package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Task that applies the selected value as playback order
 */
 final class PlaybackOrderTask extends SimpleTask {
  /**
   * The order is the position chosen in the playback order dialog.
   */
  final PlaybackOrderListener listener;
  final int order;
  /**
   * The listener is stored, but apply uses only the order.
   */
  PlaybackOrderTask(final PlaybackOrderListener l, final int order) {
    this.listener = l;
    this.order = order;
  }

  @Override
  public final void apply(FooRemoteClient client) {
    // Applies the order and then requests fresh state, in that order.
    client.setPlaybackOrder(order);
    FooControlService.resume();
  }
}
