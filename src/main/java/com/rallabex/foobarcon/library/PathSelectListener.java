/*
 * Splits a chosen bookmark on backslashes into owner.pathParts, keeps it with a trailing backslash
 * as bookmarkPath, and reloads; "C:\Music" gives parts "C:" and "Music".
 */
package com.rallabex.foobarcon.library;

import com.rallabex.foobarcon.bookmark.BookmarkSelectCallback;

import java.util.ArrayList;
import java.util.Arrays;

final class PathSelectListener implements BookmarkSelectCallback {
  final FolderLibraryPage owner;

  PathSelectListener(FolderLibraryPage owner) {
    this.owner = owner;
  }

  @Override
  public void onSelect(String path) {
    String[] parts = path.split("\\\\");
    owner.pathParts = new ArrayList<>(Arrays.asList(parts));
    owner.bookmarkPath = path + "\\";
    owner.loadItems();
  }
}
