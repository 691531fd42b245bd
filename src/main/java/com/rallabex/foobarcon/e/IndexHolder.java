package com.rallabex.foobarcon.e;

/**
 * Wraps one mutable int index, with no range check on the stored value.
 */
public final class IndexHolder {
  public int index;

  public IndexHolder(int index) {
	this.index = index;
  }
}
