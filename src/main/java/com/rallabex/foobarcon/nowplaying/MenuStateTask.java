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
  final MenuItem shuffleItem;
  final MenuItem repeatItem;
  /**
   * The first slot is the shuffle item, the second the repeat item.
   */
  boolean[] states = new boolean[2];

  MenuStateTask(final NowPlayingCmdFragment fragment, final MenuItem shuffleItem, final MenuItem repeatItem) {
    this.fragment = fragment;
    this.shuffleItem = shuffleItem;
    this.repeatItem = repeatItem;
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
      shuffleItem.setChecked(states[0]);
      fragment.lastPlaybackState = states[0] ? 1 : 0;
      repeatItem.setChecked(states[1]);
      fragment.lastTrackId = states[1] ? 1 : 0;
    } catch (Exception e) {
    }
    fragment.stopRequestPending = false;
  }
}
