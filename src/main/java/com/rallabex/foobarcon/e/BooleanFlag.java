package com.rallabex.foobarcon.e;

/**
 * Carries one mutable boolean flag taken from the constructor argument.
 */
public final class BooleanFlag {
  public BooleanFlag(boolean b) {
	flag = b;
  }

  public boolean flag;
}
