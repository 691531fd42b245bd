/*
 * Shows a folder-by-folder library listing and turns row clicks, menu choices and action-mode
 * selections into playlist commands or bookmark changes. Loading goes through the one
 * BrowseQueryTask held in loader. Each place that starts a task first checks that no earlier task
 * is still running, so an overlapping request is dropped rather than queued. The state in items,
 * currentPath, pathParts, bookmarkPath and hasPlaylistFiles is shared with the helper classes that
 * take this page as owner, which read it or set it. Playback, queue and playlist requests all go
 * through runPlaylistAction, which pairs a LibraryMenuCommand with a PlaylistActionHandler bound
 * to this page.
 */
package com.rallabex.foobarcon.library;

import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import androidx.appcompat.view.ActionMode;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.IndexedListAdapter;
import com.rallabex.foobarcon.adapter.SelectableListAdapter;
import com.rallabex.foobarcon.bookmark.BookmarkManager;
import com.rallabex.foobarcon.playlist.PlaylistActions;
import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

final class FolderLibraryPage extends LibraryPage {
  /**
   * Created with the "bookmark_lib" name; its entries are folder paths, added either for the
   * current folder or for selected folder rows.
   */
  private BookmarkManager bookmarks;
  /**
   * Fetched again from FooControlService on every action-mode item; when it is null the item is
   * consumed without doing anything.
   */
  FooRemoteClient controlClient;
  boolean hasPlaylistFiles;
  final Stack<NavState> history = new Stack<>();
  /**
   * Passed to PlaylistSnackbar.showCreatedMessage by both the playlist handler and the request
   * task.
   */
  final Object lock = new Object();
  String bookmarkPath;
  String currentPath;
  ArrayList<LibraryItem> items = new ArrayList<>();
  ArrayList<String> pathParts = new ArrayList<>();
  /**
   * -1 means no row; applyAdapter highlights a row or restores an action mode only for values of 0
   * or more.
   */
  int selectedIndex = -1;
  /**
   * The single in-flight browse task; a new one may start only when this is null or FINISHED.
   */
  private BrowseQueryTask loader;

  /**
   * Starts the first load right away, so the page begins fetching as soon as it is built.
   */
  FolderLibraryPage(LibraryContext state, Fragment f) {
    super(state, f);
    bookmarks = new BookmarkManager(state.activity, "bookmark_lib");
    loadItems();
  }

  @Override
  public void refresh() {
    super.refresh();
  }

  @Override
  public boolean onBackPressed() {
    if (state.selection.isActionModeActive()) {
      state.selection.finishActionMode();
    } else if (!pathParts.isEmpty()) {
      if ((loader == null) || (loader.getStatus() == AsyncTask.Status.FINISHED)) {
        loader = new BrowseQueryTask(this, 1);
        loader.execute();
      }
    } else {
      super.refresh();
      return true;
    }

    return false;
  }

  @Override
  protected String getSettingsPrefix() {
    return state.settingsPrefix;
  }

  @Override
  protected boolean isEmpty() {
    return items.size() == 0;
  }

  @Override
  public void loadItems() {
    // A call made while a load is running is ignored, so a bookmark selection made at that moment
    // does not trigger a reload of its own.
    if ((loader == null) || (loader.getStatus() == AsyncTask.Status.FINISHED)) {
      loader = new BrowseQueryTask(this, 0);
      loader.execute();
    }
  }

  @Override
  public void createMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_library_browser, menu);
  }

  @Override
  protected boolean isAlbumArtAvailable() {
    return hasFolders();
  }

  @Override
  protected boolean hasFolders() {
    // Decided from the first item only, so an empty list, or one whose first entry is not a
    // folder, hides the album-art and grid menu items.
    return !isEmpty() && items.get(0).isFolderFlag;
  }

  /**
   * One trailing backslash is removed, so "C:\Music\" becomes "C:\Music"; a path without one is
   * returned unchanged.
   */
  private String getPathWithoutSlash() {
    return currentPath.endsWith("\\") ? currentPath.substring(0, currentPath.length() - 1)
        : currentPath;
  }

  @Override
  public void updateMenu(Menu menu) {
    super.updateMenu(menu);
    MenuItem menuItem = menu.findItem(R.id.menu_lib_add_bookmark);

    if (menuItem != null) {
      // The emptiness check comes first, so a null or empty currentPath disables the item without
      // reaching getPathWithoutSlash. A folder that is already bookmarked cannot be added twice.
      menuItem.setEnabled(!TextUtils.isEmpty(currentPath) && !bookmarks
          .contains(getPathWithoutSlash()));
    }
  }

  @Override
  public boolean handleMenuItem(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_bookmark_select:
        bookmarks.showBookmarkDialog(new PathSelectListener(this));
        break;

      case R.id.menu_lib_add_bookmark:
        bookmarks.add(getPathWithoutSlash());
        break;

      default:
        return super.handleMenuItem(item);
    }

    return true;
  }

  /**
   * A null indexList makes PlaylistActionHandler.prepare build its query from currentPath, one
   * index names that single item, and several indexes use the "*" form over currentPath.
   */
  final protected void runPlaylistAction(int actionId, Object param, List<Integer> indexList) {
    new LibraryMenuCommand(state.activity, actionId, param, indexList,
        new PlaylistActionHandler(this)).execute();
  }

  @Override
  protected int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  protected IndexedListAdapter createAdapter() {
    // Grid layout needs both albumArt and gridMode. In list mode the browser-item layout also
    // needs the list album-art setting; every other case uses the plain list item.
    int layout = R.layout.library_listitem;

    if (albumArt) {
      if (gridMode) {
        layout = R.layout.library_grid_browseritem;
      } else {
        if (SettingsActivity.isListAlbumArt()) {
          layout = R.layout.library_browseritem;
        }
      }
    }

    IndexedListAdapter adapter = new IndexedListAdapter<>(state.activity, layout, items);
    adapter.setIconsEnabled(true);
    adapter.setGridMode(gridMode);

    if (SettingsActivity.isListAlbumArt()) {
      // Art loading is attached to the adapter only when list album art is on, whatever layout was
      // chosen above.
      adapter.bindHost(currentView, "AAF");
    }

    return adapter;
  }

  @Override
  public void onItemClick(View view, int index) {
    ListAdapter adapter = currentView.getAdapter();

    // Clicks on any other adapter type are ignored.
    if (!(adapter instanceof SelectableListAdapter)) {
      return;
    }

    Object tag = adapter.getItem(index);
    LibraryItem item;

    if ((tag instanceof LibraryItem)) {
      item = (LibraryItem) tag;
    } else {
      return;
    }

    // A folder click while a load is still running is ignored rather than queued, as in loadItems.
    if (item.isFolderFlag) {
      if ((loader == null) || (loader.getStatus() == AsyncTask.Status.FINISHED)) {
        loader = new BrowseQueryTask(this, 2, index, item.name);
        loader.execute();
      }
    } else {
      // The song-click preference is read as an int with "0" as its default; values 0 to 5 each
      // map to one action, and any other value does nothing.
      int action = AppPrefs.getInstance().getIntValue("preferences_library_song_action", "0");

      switch (action) {
        case 0:
          // With playlist files a playlist item plays alone, while a track plays along with every
          // non-folder, non-playlist entry in the current view.
          if (hasPlaylistFiles) {
            List<Integer> list = new ArrayList<>();

            if (item.isPlaylist) {
              list.add(index);
            } else {
              for (int i = 0; i < adapter.getCount(); i++) {
                LibraryItem litem = (LibraryItem) adapter.getItem(i);

                if (!litem.isPlaylist && !litem.isFolderFlag) {
                  list.add(i);
                }
              }
            }

            runPlaylistAction(R.id.menu_lib_play_sel, item.name, list);
          } else {
            // With no playlist files, the null list makes the handler query the whole current
            // folder and play starting at the clicked name.
            runPlaylistAction(R.id.menu_lib_play_sel, item.name, null);
          }
          break;

        case 1:
          PlaylistActions.choosePlaylist(state.activity, new PlaylistChoiceListener(this, index));
          break;

        case 2:
          // A single-row list, so only the clicked row is enqueued.
          runPlaylistAction(R.id.menu_lib_addto_queue, null, singleIntList(index));
          break;

        case 3:
          // Action id 0 falls to the handler's default branch, which sends "dequeue" and shows the
          // removed-from-queue message.
          runPlaylistAction(0, null, singleIntList(index));
          break;

        case 4:
          // Opens the same context menu a long press would show for this row.
          currentView.showContextMenuForChild(view);
          break;

        case 5:
          PlaylistActions.findPlayingPlaylist(state.activity, new AddToPlaylistCallback(this, index));
          break;
      }
    }
  }

  /**
   * Builds a one-element list, so a single row can be passed where a selection is expected.
   */
  static List<Integer> singleIntList(int index) {
    List<Integer> list = new ArrayList<>();
    list.add(index);
    return list;
  }

  @Override
  public boolean onFilterToggled(boolean isVisible) {
    ((BaseAdapter) currentView.getAdapter()).notifyDataSetChanged();
    fragment.setRefreshEnabled(!isVisible);
    return true;
  }

  @Override
  public boolean onActionCreate(ActionMode mode, Menu menu) {
    mode.getMenuInflater().inflate(R.menu.action_library_browser, menu);
    return true;
  }

  @Override
  public boolean onActionPrepare(ActionMode mode, Menu menu, List<Integer> list) {
    int selectCount = list.size();
    mode.setTitle(state.activity.getString(R.string.cnt_checked, selectCount));
    int count = 0;
    int folderCount = 0;

    for (int position : list) {
      if (position < items.size()) {
        LibraryItem item = items.get(position);

        if (item.isFolderFlag) {
          folderCount++;
        }

        if (bookmarks.contains(currentPath + item.name)) {
          count++;
        }
      }
    }

    menu.findItem(R.id.menu_lib_del_bookmark).setEnabled((folderCount > 0) && (count > 0));
    menu.findItem(R.id.menu_lib_add_bookmark).setEnabled((folderCount > 0) && (count != folderCount));
    return true;
  }

  @Override
  public boolean onActionItem(MenuItem item, boolean fromUser) {
    // Without a controller the item is reported handled and nothing runs. Calls not from the user
    // return false before any action.
    controlClient = FooControlService.getController();

    if (controlClient == null) {
      return true;
    } else if (!fromUser) {
      return false;
    }

    switch (item.getItemId()) {
      case R.id.menu_lib_play_sel:
        runPlaylistAction(item.getItemId(), null, state.selection.getSelectedPositions());
        break;

      case R.id.menu_lib_addto_playlist:
        PlaylistActions.choosePlaylist(state.activity, new MenuItemPlaylistCallback(this, item));
        break;

      case R.id.menu_lib_create_playlist:
        runPlaylistAction(item.getItemId(), null, state.selection.getSelectedPositions());
        break;

      case R.id.menu_lib_addto_queue:
        runPlaylistAction(item.getItemId(), null, state.selection.getSelectedPositions());
        break;

      case R.id.menu_lib_add_bookmark:

        // Only folder rows are bookmarked, each under currentPath + name; positions past the end
        // of items are skipped.
        for (int pos : state.selection.getSelectedPositions()) {
          if (pos < items.size() && items.get(pos).isFolderFlag) {
            bookmarks.add(currentPath + items.get(pos).name);
          }
        }
        break;

      case R.id.menu_lib_del_bookmark:

        // Mirrors the add loop, so it removes exactly the keys that loop would have added for
        // these rows.
        for (int pos : state.selection.getSelectedPositions()) {
          if (pos < items.size() && items.get(pos).isFolderFlag) {
            bookmarks.remove(currentPath + items.get(pos).name);
          }
        }
        break;

      default:
        return false;
    }

    return true;
  }
}
