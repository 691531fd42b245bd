/*
 * Holds one public mutable boolean, set from the constructor argument.
 */
package com.rallabex.foobarcon.e;

public final class PageResetEvent {
  public PageResetEvent(boolean b) {
	this.flag = b;
  }
  public boolean flag;
}
