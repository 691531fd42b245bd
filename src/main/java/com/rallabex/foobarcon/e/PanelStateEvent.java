package com.rallabex.foobarcon.e;

/**
 * Carries one mutable enabled flag taken from the constructor argument.
 */
public final class PanelStateEvent {
  public PanelStateEvent(boolean enabled) {
	this.enabled = enabled;
  }

  public boolean enabled;
}
