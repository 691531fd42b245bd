package com.rallabex.foobarcon.e;

/**
 * Bundles an immutable tag with a mutable PlaybackState and a pending flag; only the tag is final.
 */
public final class TaggedRequest {
  public TaggedRequest(Object data, com.rallabex.FooHttpControl.PlaybackState position, boolean flag) {
    this.tag = data;
    this.listener = position;
    this.pending = flag;
  }

  public final Object tag;

  public com.rallabex.FooHttpControl.PlaybackState listener;

  public boolean pending;
}
