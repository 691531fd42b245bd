/*
 * Carries one flag, enabled, which starts true unless changed after construction.
 */
package com.rallabex.foobarcon.e;

public final class SwitchPanelPageEvent {
  public boolean enabled = true;
}
