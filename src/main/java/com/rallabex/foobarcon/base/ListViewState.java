/*
 * Header snapshot for one list, kept by BaseActivity. The three-argument form stores only the flag
 * given; the four-argument form sets hasTexts and keeps the title and subtitle for
 * restoreListState.
 */
package com.rallabex.foobarcon.base;

import android.widget.AbsListView;

final class ListViewState
{
	final BaseActivity owner;
	AbsListView listView;
	boolean hasTexts;
	CharSequence subtitle;
	CharSequence title;

	ListViewState(BaseActivity baseActivity, AbsListView absListView, boolean textsPresent)
	{
		owner = baseActivity;
		listView = absListView;
		hasTexts = textsPresent;
	}

	ListViewState(BaseActivity sa, AbsListView absListView, CharSequence t, CharSequence s)
	{
		this(sa, absListView, true);
		title = t;
		subtitle = s;
	}
}
