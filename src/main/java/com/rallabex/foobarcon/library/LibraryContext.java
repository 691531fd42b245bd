package com.rallabex.foobarcon.library;

import android.view.View;
import android.widget.GridView;

import com.rallabex.foobarcon.actionmode.SelectionActionMode;
import com.rallabex.foobarcon.base.BaseActivity;
import com.rallabex.foobarcon.view.FilterEdit;
import com.rallabex.foobarcon.view.QuickReturnListView;

/**
 * State shared by the library pages. filter holds the current filter text; an empty or null filter
 * means the full list, and restoreActionMode is a one-shot flag read by applyAdapter.
 */
final class LibraryContext {
  boolean restoreActionMode;
  FilterEdit filterView;
  boolean pending;
  String filter;
  BaseActivity activity;
  QuickReturnListView listView;
  GridView gridView;
  View emptyView;
  String settingsPrefix;
  SelectionActionMode selection;
  LibraryPage page;
}
