package com.rallabex.foobarcon.nowplaying;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Task that applies the selected value as playback order
 */
 final class VolumeTask extends SimpleTask {
  /**
   * The value is sent as the playback order despite the field name.
   */
  final VolumeChangeListener listener;
  final int volume;
  VolumeTask(final VolumeChangeListener l, final int volume) {
    this.listener = l;
    this.volume = volume;
  }

  @Override
  public final void apply(FooRemoteClient client) {
    // Applies the order and then requests fresh state, in that order.
    client.setPlaybackOrder(volume);
    FooControlService.resume();
  }
}
