/*
 * Carries one int index, set at construction and publicly mutable afterwards.
 */
package com.rallabex.foobarcon.e;

public final class TapEvent {
  public int index;

  public TapEvent(int index) {
	this.index = index;
  }
}
