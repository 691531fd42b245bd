/*
 * Holds one public mutable boolean, set from the constructor argument.
 */
package com.rallabex.foobarcon.e;

public final class InfoVisibilityEvent {
  public InfoVisibilityEvent(boolean b) {
	flag = b;
  }

  public boolean flag;
}
