/*
 * Builds the rows of a paged playlist or track list from JSON item objects. The constructor reads
 * display settings, picks the no-art layout or binds album art to the list, and requests page 0
 * through a PlaylistPageTask. getView fills a cached view holder per row, registers the art view
 * with attachView so the scroll listener can start its load, and shows a loading row while an item
 * is absent. Playing-marker, selection and padding state are kept in fields that later getView
 * calls read.
 */
package com.rallabex.foobarcon.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.util.ThemeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePlaylistAdapter extends PagedAdapter {

	/**
	 * True only for the file "tracks.json"; PlaylistPageTask then switches track pages instead of
	 * playlist pages.
	 */
	protected final boolean isTrackList;
	protected String playlistFile;
	/**
	 * Set only by markDirty and never cleared here; once set, every row gets its top padding
	 * rewritten in getView.
	 */
	private boolean dirty;
	protected boolean showPlaying;
	protected boolean showLastPlayed;
	protected boolean showTrackNo;
	protected boolean showRating;

	/**
	 * Compared in getView with the service's playing playlist index; resetPlayingIndex sets it
	 * back to -1.
	 */
	protected int playingIndex = -1;
	protected boolean selectionMode;

	public BasePlaylistAdapter(Context context, int playingIndex,
			boolean showPlaying, AbsListView listView, String playlistFile,
			String artCommand) {
		super(context);
		this.playlistFile = playlistFile;
		this.isTrackList = playlistFile.equals("tracks.json");
		this.showPlaying = showPlaying;
		this.playingIndex = playingIndex;
		showLastPlayed = SettingsActivity.isLastPlayed();
		showTrackNo = SettingsActivity.isTrackNumber();
		showRating = SettingsActivity.isUseStatistics();
		// Without an art command or with album art disabled, the no-art layout is used and no
		// scroll listener is bound.
		if (!(artCommand != null && SettingsActivity.isListAlbumArt())) {
			layoutResId = R.layout.playlist_listitem_no_albumart;
		} else {
			bindList(listView, artCommand);
		}
		// Page 0 is the page whose response sets pageSize and totalCount in PlaylistPageTask.
		loadPage(0);
	}

	/**
	 * Does nothing for a null list or for an adapter that is not a BasePlaylistAdapter.
	 */
	public static void resetPlayingIndex(AbsListView listView) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof BasePlaylistAdapter) {
			((BasePlaylistAdapter) adapter).playingIndex = -1;
		}
	}

	public final int getPlayingIndex() {
		return playingIndex;
	}

	public final void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	@Override
	protected AsyncTask<Integer, Void, ?> createLoadTask(int page) {
		PlaylistPageTask task = new PlaylistPageTask(this, page);
		return task;
	}

	public final void markDirty() {
		dirty = true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder;
		// Only newly inflated views run the findViewById lookups; recycled views reuse the holder
		// kept in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			holder = new DetailViewHolder(this);

			holder.albumArtView = (ImageView) convertView
					.findViewById(R.id.album_art);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title);
			holder.artistView = (TextView) convertView
					.findViewById(R.id.artist);
			holder.albumView = (TextView) convertView
					.findViewById(R.id.album);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.length);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.rating);
			holder.lastPlayedView = (TextView) convertView
					.findViewById(R.id.last_played);

			holder.loadingView = convertView.findViewById(R.id.loading);
			holder.contentView = convertView.findViewById(R.id.content);
			holder.playingImage = (ImageView) convertView
					.findViewById(R.id.img_playing);
			holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag);
			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}

		// A null item, such as one whose page has not arrived, shows the loading view and hides
		// the content.
		JSONObject obj = (JSONObject) getItem(position);
		if (obj != null) {
			try {
				if (holder.albumArtView != null) {
					// attachView only records the position-to-view pair; ScrollListener.onScroll
					// starts the art task on its next callback.
					attachView(holder.albumArtView, position);
				}
				// A missing track, artist, len or album shows as empty text.
				String title = obj.optString("track");
				if (showTrackNo && obj.has("trackno")) {
					// For example, trackno "03" and track "Intro" give the title "03 Intro".
					title = obj.getString("trackno") + " " + title;
				}
				holder.titleView.setText(title);
				holder.artistView.setText(obj
						.optString("artist"));
				holder.durationView.setText(obj
						.optString("len"));
				holder.albumView.setText(obj
						.optString("album"));
				// Rating takes precedence: with statistics on, the last-played field is never
				// filled.
				if (showRating) {// mutually exclusive
					float rating = -1f;
					if (obj.has("rating")) {
						rating = UtilFooControl.parseFloatOrDefault(obj
								.getString("rating"));
					}
					// A missing rating keeps -1, so the bar is hidden, as it is for any negative
					// parsed value.
					if (rating < 0) {
						holder.ratingBar.setVisibility(View.GONE);
					} else {
						holder.ratingBar.setVisibility(View.VISIBLE);
						holder.ratingBar.setRating(rating);
					}
				} else if (showLastPlayed) {// mutually exclusive
					String lastPlayed = null;
					if (obj.has("last_played")) {
						lastPlayed = obj
								.getString("last_played");
					}
					// Both an absent field and the text "N/A" hide the last-played view.
					if ("N/A".equals(lastPlayed) || lastPlayed == null) {
						holder.lastPlayedView.setVisibility(View.GONE);
					} else {
						holder.lastPlayedView.setVisibility(View.VISIBLE);
						holder.lastPlayedView.setText(lastPlayed);
					}
				}
				// The marker shows only when playlist and item index both match the service and
				// selection mode is off.
				if (showPlaying
						&& !selectionMode
						&& playingIndex == FooControlService
								.getPlayingPlaylistIndex()
						&& FooControlService.getPlayingItemIndex() == position) {
					holder.playingImage.setVisibility(View.VISIBLE);
					holder.titleView.setTextColor(ThemeUtils
							.getTextColorFocus(context));
				} else {
					holder.playingImage.setVisibility(View.GONE);
					holder.titleView.setTextColor(ThemeUtils
							.getTextColorPrimary(context));
				}
				if (parent instanceof ListView) {
					ListView listView = (ListView) parent;
					int choiceMode = listView.getChoiceMode();
					// Only multiple-choice lists get a background: the selected colour for checked
					// rows and 0 otherwise; other modes leave the background as it was.
					if (choiceMode == AbsListView.CHOICE_MODE_NONE) {
					} else if (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
						convertView
								.setBackgroundColor(listView
										.isItemChecked(position) ? ThemeUtils
										.getSelectedItemColor(context)
										: 0);
					}
				}
				holder.loadingView.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			holder.loadingView.setVisibility(View.VISIBLE);
			holder.contentView.setVisibility(View.GONE);
		}
		// The drag handle is visible exactly while selection mode is on.
		holder.dragHandle.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
		if (dirty) {
			// Row 0 gets the action bar height as top padding and all other rows 0, so recycled
			// views lose padding taken from row 0.
			int paddingTop = position == 0 ? ThemeUtils
					.getActionBarSize(context) : 0;
			convertView.setPadding(0, paddingTop, 0, 0);
		}
		return convertView;
	}

}
