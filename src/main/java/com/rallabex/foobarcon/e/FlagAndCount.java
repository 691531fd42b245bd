package com.rallabex.foobarcon.e;

/**
 * Pairs a mutable enabled flag with a count, both set only by the constructor.
 */
public final class FlagAndCount {
  public FlagAndCount(boolean flag, int count) {
    this.enabled = flag;
    this.count = count;
  }

  public boolean enabled;

  public int count;
}
