package com.rallabex.foobarcon.e;

/**
 * Bundles the immutable sender with a mutable PlaybackState and a changed flag; only the sender is final.
 */
public final class PlaybackUpdateEvent {
  public PlaybackUpdateEvent(Object sender, com.rallabex.FooHttpControl.PlaybackState state, boolean changed) {
    this.sender = sender;
    this.state = state;
    this.changed = changed;
  }

  /**
   * Final, so a receiver cannot swap the poster recorded here.
   */
  public final Object sender;

  public com.rallabex.FooHttpControl.PlaybackState state;

  public boolean changed;
}
