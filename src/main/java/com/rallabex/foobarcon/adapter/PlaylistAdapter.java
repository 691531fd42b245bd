/*
 * Lists playlists as rows with a round letter icon, a title and a track count, taken from a list
 * built by PLData.buildList. The playing playlist's title gets the focus text color, and in list
 * choice modes the checked state shows either as a background color or through a Checkable count
 * view. setSelectedId marks one playlist to flash once: the next getView that binds it runs the
 * highlight and clears the mark.
 */
package com.rallabex.foobarcon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.playlist.PLData;
import com.rallabex.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistAdapter extends BaseAdapter {
	private Context context;

	private List<PLData> items = new ArrayList<PLData>();

	private int layoutResId;
	/**
	 * -1 means no highlight is pending; it is reset to -1 once the highlight runs.
	 */
	private int selectedId = -1;

	public PlaylistAdapter(Context context, List<PLData> items) {
		this(context, R.layout.playlist_titleitem, items, false);
	}

	public PlaylistAdapter(Context context, int layoutResId, List<PLData> items, boolean addDetachPseudo) {
		this.context = context;
		this.layoutResId = layoutResId;
		// The caller's list is passed through PLData.buildList rather than stored as given.
		this.items = PLData.buildList(items, addDetachPseudo);
	}

	/**
	 * Linear search that returns the first match, or -1 if there is none; every entry's path must
	 * be non-null, or equals throws.
	 */
	public final int indexOfPath(String path) {
		int i = 0;

		for (PLData data: items) {
			if (data.path.equals(path))
				return i;

			++i;
		}

		return -1;
	}

	/**
	 * Linear search by id that returns the first match, or -1 if there is none.
	 */
	public final int indexOfId(int id) {
		int i = 0;

		for (PLData data: items) {
			if (data.id == id)
				return i;

			++i;
		}

		return -1;
	}

	public final String getPath(int position) {
		return items.get(position).path;
	}

	public final int getId(int position) {
		return items.get(position).id;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public final void setSelectedId(int id) {
		selectedId = id;
		notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PlaylistItemHolder holder;

		if (convertView == null) {
			// With a null parent, the row layout's root layout parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(layoutResId, null);

			holder = new PlaylistItemHolder(this);
			holder.iconView = (ImageView) convertView.findViewById(R.id.title_icon2);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.countView = (TextView) convertView.findViewById(R.id.count);

			convertView.setTag(holder);

		} else {
			holder = (PlaylistItemHolder) convertView.getTag();
		}

		PLData data = items.get(position);

		holder.titleView.setText(data.title);
		// For example, a playlist with 12 tracks shows "[12]".
		holder.countView.setText("["+data.trackCount+"]");

		// The icon text is looked up by type; a null entry falls back to the title's first letter,
		// and an empty title gets no letter.
		String iconText = PLData.iconTexts[data.type];

		if (iconText == null) {
			// For example, the title "rock" gives "R".
			iconText = data.title.isEmpty() ? "" : data.title.substring(0, 1).toUpperCase();
		}

		// The colors are indexed by data.type just as iconTexts is, with the dark or light table
		// chosen by the current theme.
		TextDrawable icon = TextDrawable.builder().buildRound(
			iconText,
			ThemeUtils.isDarkTheme() ?
				PLData.darkColors[data.type] :
				PLData.lightColors[data.type]);

		holder.iconView.setImageDrawable(icon);

		if (data.id == FooControlService.getPlayingPlaylistIndex()) {
			holder.titleView.setTextColor(ThemeUtils.getTextColorFocus(context));

		} else {
			holder.titleView.setTextColor(ThemeUtils.getTextColorPrimary(context));
		}

		if (parent instanceof ListView) {
			ListView listView = (ListView) parent;

			switch (listView.getChoiceMode()) {
			case ListView.CHOICE_MODE_NONE:
				break;

			// In multiple-choice mode a checked row gets the selected color, and 0 clears the
			// color left on a recycled row.
			case ListView.CHOICE_MODE_MULTIPLE:
				convertView.setBackgroundColor(
					listView.isItemChecked(position) ?
					ThemeUtils.getSelectedItemColor(context) : 0);
				break;

			// Other choice modes show the checked state through the count view, but only when that
			// view implements Checkable.
			default:
				if (holder.countView instanceof Checkable) {
					((Checkable) holder.countView).setChecked(listView.isItemChecked(position));
				}
				break;
			}
		}

		// Clearing selectedId makes the flash run only on the first bind of that playlist, not on
		// later rebinds.
		if (data.id == selectedId) {
			ViewHighlighter.highlight(convertView);
			selectedId = -1;
		}

		return convertView;
	}
}
