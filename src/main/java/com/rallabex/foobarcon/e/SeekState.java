package com.rallabex.foobarcon.e;

/**
 * Carries one mutable flag taken from the constructor's isSeeking argument.
 */
public final class SeekState {
  public SeekState(boolean isSeeking) {
	this.flag = isSeeking;
  }

  public boolean flag;
}
