package com.rallabex.foobarcon.bookmark;

import android.content.Context;

import com.rallabex.foobarcon.R;
import com.rallabex.util.SearchHistory;
import com.rallabex.util.dialog.ChoiceListener;
import com.rallabex.util.dialog.DialogWrapper;

/**
 * Folder bookmarks kept in the preferences under one key (newest first), picked from a list
 * dialog.
 */
public final class BookmarkManager {
  private final Context context;
  private final SearchHistory store;

  public BookmarkManager(Context context, String key) {
    this.context = context;
    // The key names the preference entry, so each key keeps a separate bookmark list.
    store = new SearchHistory(context, key);
  }

  public boolean contains(String path) {
    return store.containsItem(path);
  }

  public void add(String path) {
    store.addItem(path);
  }

  public void remove(String path) {
    store.removeItem(path);
  }

  /**
   * Lists the bookmarks; the callback gets the picked path.
   */
  public void showBookmarkDialog(final BookmarkSelectCallback callback) {
    // Read once, so the position the dialog reports indexes the same list that was shown.
    final String[] paths = store.getItems();
    new DialogWrapper(context).setTitle(R.string.bookmarks).setItemsList(paths)
        .setItemCallback(new ChoiceListener() {
          @Override
          public void onSelect(int position) {
            callback.onSelect(paths[position]);
          }
        }).create().show();
  }
}
