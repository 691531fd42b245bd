package com.rallabex.foobarcon.e;

/**
 * Pairs an immutable key with a mutable PlaylistState that can be replaced later.
 */
public final class KeyedListener {

  public KeyedListener(Object key, com.rallabex.FooHttpControl.PlaylistState listener) {
    this.key = key;
    this.listener = listener;
  }

  public final Object key;

  public com.rallabex.FooHttpControl.PlaylistState listener;
}
