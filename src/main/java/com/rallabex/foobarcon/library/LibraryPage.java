/*
 * Base for the library pages. It keeps the view settings (album art, grid mode, grid size and
 * reverse order) that are stored in preferences under each page's settings prefix, and it switches
 * the shared LibraryContext between its list view and its grid view. A subclass supplies the data
 * through isEmpty, hasFolders, createAdapter and getSelectedIndex. updateList asks these in turn,
 * picks list or grid mode, builds the adapter and hands it to applyAdapter. Menu toggles save
 * their preference and call reload, which runs that same path again.
 */
package com.rallabex.foobarcon.library;

import androidx.fragment.app.Fragment;
import androidx.appcompat.view.ActionMode;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.adapter.BasePlaylistAdapter;
import com.rallabex.foobarcon.adapter.IndexedListAdapter;
import com.rallabex.foobarcon.adapter.SelectableListAdapter;
import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.foobarcon.view.AbsListViewCompat;
import com.rallabex.foobarcon.view.QuickReturnHost;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.dialog.Dialogs;

import java.util.List;

abstract class LibraryPage {
  protected LibraryContext state;
  protected boolean albumArt;
  protected boolean gridMode;
  protected int gridSize;
  protected boolean reverseOrder;
  protected AbsListViewCompat currentView;
  protected LibraryFragment fragment;

  /**
   * Every page starts on the list view; setGridMode can later move currentView to the grid.
   */
  LibraryPage(LibraryContext state, Fragment f) {
    this.state = state;
    fragment = (LibraryFragment) f;
    currentView = AbsListViewCompat.create(state.listView);
  }

  abstract protected String getSettingsPrefix();

  public boolean onBackPressed() {
    return true;
  }

  public void loadItems() {
  }

  public void onPause() {
  }

  /**
   * Clears pending animations and the playing marker, drops back to list mode and re-enables both
   * views, which undoes any earlier disabling of the view.
   */
  public void refresh() {
    BaseAdapter adapter = (BaseAdapter) currentView.getAdapter();

    if (adapter instanceof SelectableListAdapter) {
      SelectableListAdapter selectAdapter = (SelectableListAdapter) adapter;
      selectAdapter.clearPendingAnimation();
    }

    BasePlaylistAdapter.resetPlayingIndex(currentView.getAbsListView());

    setGridMode(false);
    state.gridView.setEnabled(true);
    state.listView.setEnabled(true);
  }

  abstract protected boolean isEmpty();

  public boolean onFilterToggled(boolean isVisible) {
    return false;
  }

  public void createMenu(Menu menu, MenuInflater inflater) {
  }

  /**
   * When list album art is off, the art and grid items stay visible but disabled. The reverse item
   * is hidden while a filter is active, matching updateList, which applies reverse order only
   * without a filter.
   */
  public void updateMenu(Menu menu) {
    if (SettingsActivity.isListAlbumArt()) {
      boolean enable = isAlbumArtAvailable();
      MenuItem menuItem = menu.findItem(R.id.menu_lib_albumart_view);

      if (menuItem != null) {
        menuItem.setVisible(enable);
        menuItem.setChecked(albumArt);
      }

      menuItem = menu.findItem(R.id.menu_lib_gridmode);

      if (menuItem != null) {
        menuItem.setVisible(enable);
        menuItem.setChecked(gridMode);
        menuItem.setEnabled(albumArt);
      }

      menuItem = menu.findItem(R.id.menu_lib_gridsize);

      if (menuItem != null) {
        menuItem.setVisible(enable);
        menuItem.setEnabled(albumArt && gridMode);
      }
    } else {
      boolean enable = isAlbumArtAvailable();
      MenuItem menuItem = menu.findItem(R.id.menu_lib_albumart_view);

      if (menuItem != null) {
        menuItem.setVisible(enable);
        menuItem.setChecked(albumArt);
        menuItem.setEnabled(false);
      }

      menuItem = menu.findItem(R.id.menu_lib_gridmode);

      if (menuItem != null) {
        menuItem.setVisible(enable);
        menuItem.setChecked(gridMode);
        menuItem.setEnabled(false);
      }

      menuItem = menu.findItem(R.id.menu_lib_gridsize);

      if (menuItem != null) {
        menuItem.setVisible(enable);
        menuItem.setEnabled(false);
      }
    }

    MenuItem menuItem = menu.findItem(R.id.menu_lib_reverse_list);

    if (menuItem != null) {
      if (TextUtils.isEmpty(state.filter)) {
        menuItem.setChecked(reverseOrder);
      } else {
        menuItem.setVisible(false);
      }
    }
  }

  /**
   * Returns false for items it does not know, so a subclass can handle them first and fall back
   * here.
   */
  public boolean handleMenuItem(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_lib_gridmode:
        item.setChecked(!item.isChecked());
        AppPrefs.getInstance().putBoolean(getSettingsPrefix() + "gm", item.isChecked());
        reload();
        break;

      case R.id.menu_lib_albumart_view:
        // This local shadows the field; the field itself is reloaded from the "am" preference by
        // updateList during reload.
        boolean albumArt = !item.isChecked();
        item.setChecked(albumArt);
        AppPrefs.getInstance().putBoolean(getSettingsPrefix() + "am", albumArt);
        reload();
        break;

      case R.id.menu_lib_reverse_list:
        reverseOrder = !item.isChecked();
        item.setChecked(reverseOrder);
        AppPrefs.getInstance().putBoolean(getSettingsPrefix() + "rev", reverseOrder);
        reload();
        break;

      case R.id.menu_lib_gridsize:
        // No reload happens here; the chosen value arrives later through GridSizeListener, which
        // saves it and reloads.
        Dialogs.showSliderDialog(state.activity, R.string.lib_grid_size, R.string.lib_grid_size_msg,
            new int[]{100, 300, 10, gridSize}, new GridSizeListener(this));
        break;

      default:
        return false;
    }

    // the grid and grid size items follow the new values
    state.activity.supportInvalidateOptionsMenu();
    return true;
  }

  abstract protected boolean isAlbumArtAvailable();

  abstract protected boolean hasFolders();

  abstract protected int getSelectedIndex();

  abstract protected IndexedListAdapter createAdapter();

  public void onItemClick(View view, int position) {
  }

  protected void reload() {
    updateList(true);
  }

  /**
   * Both adapters are cleared before switching, so neither view keeps rows from the old mode.
   * currentView must be reassigned before the selection, filter and quick-return helpers are
   * rebound, because each of them is handed the new view.
   */
  protected final void setGridMode(boolean enable) {
    // grid mode needs list album art and the saved grid preference
    gridMode = enable && !(SettingsActivity.isListAlbumArt() && AppPrefs.getInstance()
        .getBoolean(getSettingsPrefix() + "gm", false)) ? false : enable;
    state.gridView.setAdapter(null);
    state.listView.setAdapter(null);

    if (gridMode) {
      // The column width comes from the "gs" preference, with 150 when nothing is saved.
      gridSize = AppPrefs.getInstance().getInt(getSettingsPrefix() + "gs", 150);
      state.gridView.setColumnWidth(gridSize);
      state.gridView.setVisibility(View.VISIBLE);
      state.listView.setVisibility(View.GONE);
      currentView = AbsListViewCompat.create(state.gridView);
    } else {
      state.listView.setVisibility(View.VISIBLE);
      state.gridView.setVisibility(View.GONE);
      currentView = AbsListViewCompat.create(state.listView);
    }

    state.selection
        .startSelection(state.activity, currentView, state.selection.getSelectionHandler());
    state.filterView.setListView(currentView.getAbsListView());
    ((QuickReturnHost) currentView.getAbsListView())
        .attachQuickReturn(state.activity.appBar, state.activity.toolbar.getHeight());
  }

  /**
   * The order matters: album art is read first (default true), grid mode is chosen next, and only
   * then is the adapter created, because createAdapter reads albumArt, gridMode and currentView.
   * An empty list or one without folders always gets list mode. With canUpdate false, the adapter
   * is built and returned but not attached.
   */
  protected final IndexedListAdapter updateList(boolean canUpdate) {
    BaseAdapter current = (BaseAdapter) currentView.getAdapter();

    if (current instanceof SelectableListAdapter) {
      SelectableListAdapter selectAdapter = (SelectableListAdapter) current;
      selectAdapter.clearPendingAnimation();
    }

    boolean enable = !isEmpty();

    if (enable) {
      state.emptyView.setVisibility(View.GONE);
    } else {
      state.emptyView.setVisibility(View.VISIBLE);
    }

    albumArt = AppPrefs.getInstance().getBoolean(getSettingsPrefix() + "am", true);

    if (enable && hasFolders()) {
      setGridMode(albumArt);
    } else {
      setGridMode(false);
    }

    IndexedListAdapter adapter = createAdapter();

    if (TextUtils.isEmpty(state.filter)) {
      reverseOrder = AppPrefs.getInstance().getBoolean(getSettingsPrefix() + "rev", false);
      adapter.setReversed(reverseOrder);
    }

    if (canUpdate) {
      applyAdapter(adapter, getSelectedIndex());
    }

    return adapter;
  }

  protected final void applyAdapter(SelectableListAdapter adapter, int selected) {
    BasePlaylistAdapter.resetPlayingIndex(currentView.getAbsListView());

    if (gridMode) {
      // Text scales with the column width; a grid size of 150 gives 150 / 300 = 0.5.
      adapter.setTextScale(gridSize / 300f);
      currentView.setAdapter(adapter);
    } else {
      // In list mode the adapter goes straight to the list view instead of through currentView.
      state.listView.setAdapter(adapter);
    }

    // restoreActionMode is used once: the selection comes back as an action mode and the flag is
    // cleared.
    if (state.restoreActionMode) {
      if (selected >= 0) {
        state.selection.startActionMode(state.activity, selected);
      }

      state.restoreActionMode = false;
    } else if (selected >= 0) {
      adapter.setHighlightPosition(selected);
    }
  }

  /**
   * Default action-mode hooks return false; pages that support selection override them.
   */
  public boolean onActionCreate(ActionMode mode, Menu menu) {
    return false;
  }

  public boolean onActionPrepare(ActionMode mode, Menu menu, List<Integer> list) {
    return false;
  }

  public boolean onActionItem(MenuItem item, boolean fromUser) {
    return false;
  }
}
