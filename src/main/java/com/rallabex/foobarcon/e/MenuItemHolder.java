/*
 * Wraps a single Android MenuItem in a public, mutable field set by the constructor.
 */
package com.rallabex.foobarcon.e;

import android.view.MenuItem;

public final class MenuItemHolder {
  public MenuItemHolder(MenuItem menuItem) {
	this.menuItem = menuItem;
  }

  public MenuItem menuItem;
}
