/*
 * Immutable wrapper for any object; the only constructor sets code to 0.
 */
package com.rallabex.foobarcon.e;

public final class PayloadHolder {
  public final Object payload;
  public final int code;

  public PayloadHolder(Object payload) {
	this.payload = payload;
	code = 0;
  }
}
