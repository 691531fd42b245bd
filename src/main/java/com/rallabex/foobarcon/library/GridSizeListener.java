/*
 * Stores a slider-chosen grid size on the page, saves it under the prefix plus "gs", and reloads
 * so setGridMode applies it.
 */
package com.rallabex.foobarcon.library;

import com.rallabex.util.AppPrefs;
import com.rallabex.util.ValueCallback;

final class GridSizeListener implements ValueCallback {
  final LibraryPage owner;

  GridSizeListener(LibraryPage owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(Object value) {
    owner.gridSize = (Integer) value;
    AppPrefs.getInstance().putInt(owner.getSettingsPrefix() + "gs", owner.gridSize);
    owner.reload();
  }
}
