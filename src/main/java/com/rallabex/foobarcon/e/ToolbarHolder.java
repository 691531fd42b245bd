/*
 * Pairs an AndroidX Toolbar with an int menu resource id; the constructor sets both as public
 * mutable fields.
 */
package com.rallabex.foobarcon.e;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarHolder {

  public Toolbar toolbar;

  public int menuResId;

  public ToolbarHolder(Toolbar toolbar, int menuResId) {
    this.toolbar = toolbar;
    this.menuResId = menuResId;
  }
}
