/*
 * Sends a rating bar change to the player as the rating of the current playing item.
 */
package com.rallabex.foobarcon.nowplaying;

import android.widget.RatingBar;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Rating change handler class
 */
 final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
  final NowPlayingInfo2Fragment fragment;
  RatingChangeListener(final NowPlayingInfo2Fragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser) {
    // fromUser is false for programmatic setRating calls, so only user touches are sent.
    if (fromUser) {
      final FooRemoteClient client = FooControlService.getController();
      // Without a connected controller the change is dropped.
      if (client == null) return;
      List<Integer> positions = new ArrayList<>();
      // A single-element list holding the playing item's index; the float rating is truncated, so
      // 3.5 is sent as 3.
      positions.add(FooControlService.getPlayingItemIndex());
      // Send the rating of the current track to the player
      client.rateSongs(null, positions, (int) rating, false);
    }
  }
}
