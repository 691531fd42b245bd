/*
 * Caches one row's text, icon, checkbox and album-art views for SelectableListAdapter's recycled
 * rows.
 */
package com.rallabex.foobarcon.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ListRowHolder {
	TextView textView;
	ImageView imageView;
	CheckBox checkBox;
	ImageView albumArt;
}
