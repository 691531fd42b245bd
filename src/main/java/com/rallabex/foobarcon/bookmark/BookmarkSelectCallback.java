package com.rallabex.foobarcon.bookmark;

/**
 * Gets the path of the bookmark picked in the bookmark dialog.
 */
public interface BookmarkSelectCallback {
  /**
   * path is an entry as stored by BookmarkManager.add.
   */
  void onSelect(String path);
}
