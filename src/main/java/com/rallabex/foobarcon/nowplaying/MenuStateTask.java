package com.rallabex.foobarcon.nowplaying;

import android.text.TextUtils;
import android.view.MenuItem;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

/**
 * Task for updating menu item states
 */
 final class MenuStateTask extends SimpleTask {
  /**
   * Reads two flags from the player and reflects them in the menu and fragment.
   */
  final NowPlayingCmdFragment fragment;
  final MenuItem stopAfterCurrentItem;
  final MenuItem stopAfterQueueItem;
  /**
   * The first slot is stop after current, the second stop after queue.
   */
  boolean[] states = new boolean[2];

  MenuStateTask(final NowPlayingCmdFragment fragment, final MenuItem stopAfterCurrentItem, final MenuItem stopAfterQueueItem) {
    this.fragment = fragment;
    this.stopAfterCurrentItem = stopAfterCurrentItem;
    this.stopAfterQueueItem = stopAfterQueueItem;
  }

  @Override
  public final void handleResult(final Object result) {
    // Apply the fetched states to the menu
    onComplete();
  }

  @Override
  public final void apply(FooRemoteClient client) {
    // Query the menu state
    String response = client.parse("[SAC]\n[SAQ]");
    if (response != null) {
      String[] tokens = response.split("\n");
      int index = 0;
      // A reply with more than two lines throws ArrayIndexOutOfBoundsException; fewer lines leave
      // the rest false.
      for (String token : tokens) {
        states[index++] = !TextUtils.isEmpty(token);
      }
    }
  }

  @Override
  public final void onComplete() {
    // Failures while applying are swallowed, but the request flag is cleared regardless.
    try {
      stopAfterCurrentItem.setChecked(states[0]);
      fragment.stopAfterCurrent = states[0] ? 1 : 0;
      stopAfterQueueItem.setChecked(states[1]);
      fragment.stopAfterQueue = states[1] ? 1 : 0;
    } catch (Exception e) {
    }
    fragment.menuStateRequestPending = false;
  }
}
