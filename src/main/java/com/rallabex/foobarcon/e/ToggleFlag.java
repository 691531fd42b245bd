package com.rallabex.foobarcon.e;

/**
 * Carries one mutable flag taken from the constructor's enabled argument.
 */
public final class ToggleFlag {
  public ToggleFlag(boolean enabled) {
	this.flag = enabled;
  }

  public boolean flag;
}
