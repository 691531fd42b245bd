package com.rallabex.foobarcon.e;

/**
 * The no-arg constructor leaves reload false; the byte constructor ignores its value and sets
 * true.
 */
public final class PlaylistsChangedEvent {
  public PlaylistsChangedEvent() {}

  public PlaylistsChangedEvent(byte unused) {
	reload = true;
  }

  /**
   * false only from the no-arg constructor, unless assigned later.
   */
  public boolean reload;
}
