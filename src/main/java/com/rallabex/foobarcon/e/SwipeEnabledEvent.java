/*
 * Holds one public mutable boolean, set from the constructor argument.
 */
package com.rallabex.foobarcon.e;

public final class SwipeEnabledEvent {
  public SwipeEnabledEvent(boolean enabled) {
	this.flag = enabled;
  }

  public boolean flag;
}
