/*
 * Carries a single float scale in a public field that can be changed.
 */
package com.rallabex.foobarcon.e;

public final class ScaleHolder {
  public float scale;

  public ScaleHolder(float scale) {
	this.scale = scale;
  }
}
