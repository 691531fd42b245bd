package com.rallabex.foobarcon.e;

/**
 * Carries one mutable boolean flag taken from the constructor argument.
 */
public final class OptionFlag {
  public OptionFlag(boolean b) {
	this.flag = b;
  }
  public boolean flag;
}
