/*
 * Wraps a single int value in a public field that can be changed.
 */
package com.rallabex.foobarcon.e;

public final class ValueHolder {

  public ValueHolder(int value) {
    this.value = value;
  }

  public int value;
}
