package com.rallabex.foobarcon.e;

/**
 * Carries one mutable flag taken from the constructor's hidden argument.
 */
public final class HeaderHiddenEvent {
  public HeaderHiddenEvent(boolean hidden) {
	this.flag = hidden;
  }

  /**
   * true means the header is hidden, as passed to the constructor.
   */
  public boolean flag;
}
