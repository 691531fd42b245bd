package com.rallabex.foobarcon.e;

/**
 * Pairs the immutable sender with the PlaylistState it passes on, which can be replaced later.
 */
public final class PlaylistUpdateEvent {

  public PlaylistUpdateEvent(Object sender, com.rallabex.FooHttpControl.PlaylistState state) {
    this.sender = sender;
    this.state = state;
  }

  public final Object sender;

  /**
   * Not final, so a receiver may see the state replaced after posting.
   */
  public com.rallabex.FooHttpControl.PlaylistState state;
}
