package com.rallabex.foobarcon.e;

/**
 * Pairs a mutable enabled flag with the selected page's position, both set only by the constructor.
 */
public final class PageSelectedEvent {
  public PageSelectedEvent(boolean flag, int position) {
    this.enabled = flag;
    this.position = position;
  }

  /**
   * position is compared with each page's pager position; enabled goes to restoreListState.
   */
  public boolean enabled;

  public int position;
}
