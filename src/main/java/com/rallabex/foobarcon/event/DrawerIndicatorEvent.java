package com.rallabex.foobarcon.event;

/**
 * Shows (true) or hides (false) the drawer indicator in the action bar.
 */
public final class DrawerIndicatorEvent {
  public DrawerIndicatorEvent(boolean enabled) {
	this.enabled = enabled;
  }

  /**
   * Public and mutable; the constructor always sets it.
   */
  public boolean enabled;
}
