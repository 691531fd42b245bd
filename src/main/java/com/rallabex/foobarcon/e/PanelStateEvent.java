package com.rallabex.foobarcon.e;

/**
 * Carries one mutable expanded flag taken from the constructor argument.
 */
public final class PanelStateEvent {
  public PanelStateEvent(boolean expanded) {
	this.expanded = expanded;
  }

  /**
   * The constructor always sets it; there is no no-arg form.
   */
  public boolean expanded;
}
