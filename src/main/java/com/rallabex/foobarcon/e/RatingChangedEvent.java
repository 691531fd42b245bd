/*
 * Holds one public mutable boolean, set from the constructor argument.
 */
package com.rallabex.foobarcon.e;

public final class RatingChangedEvent {
  public RatingChangedEvent(boolean b) {
	this.flag = b;
  }
  public boolean flag;
}
