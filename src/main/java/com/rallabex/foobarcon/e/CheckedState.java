package com.rallabex.foobarcon.e;

/**
 * The no-arg constructor leaves checked false; the byte constructor ignores its value and sets
 * true.
 */
public final class CheckedState {
  public CheckedState() {}

  public CheckedState(byte unused) {
	checked = true;
  }

  public boolean checked;
}
