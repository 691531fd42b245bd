/*
 * NowPlayingInfo2Fragment shows the track detail panel: album, play count, three info lines, a
 * custom line and a rating bar. The panel starts hidden and is animated in or out on
 * InfoVisibilityEvent, unless the hide timeout preference for the current orientation is negative.
 * Rating and playlist events both start a TrackInfoUpdater task, and PayloadHolder rereads the
 * timeout. The overflow button asks for the artist, album, genre and composer tags of the playing
 * item and passes them to a popup menu callback.
 */
package com.rallabex.foobarcon.nowplaying;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.TagFormat;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.PanelFragment;
import com.rallabex.foobarcon.e.RatingChangedEvent;
import com.rallabex.foobarcon.e.InfoVisibilityEvent;
import com.rallabex.foobarcon.e.PlaylistUpdateEvent;
import com.rallabex.foobarcon.e.PayloadHolder;
import com.rallabex.foobarcon.view.MyRatingBar;
import com.rallabex.util.AppPrefs;

public class NowPlayingInfo2Fragment extends PanelFragment implements View.OnClickListener {
	boolean hideInfo;
	Activity activity;
	View musicInfo;
	TextView albumText, playCountText, info1Text, info2Text, info3Text, customInfoText;
	MyRatingBar ratingBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nowplayinginfo2, container, false);
		activity = getActivity();

		musicInfo = view.findViewById(R.id.music_info);
		musicInfo.setVisibility(View.GONE);

		playCountText = (TextView) view.findViewById(R.id.track_play_count);
		albumText = (TextView) view.findViewById(R.id.track_album);
		info1Text = (TextView) view.findViewById(R.id.track_info1);
		info2Text = (TextView) view.findViewById(R.id.track_info2);
		info3Text = (TextView) view.findViewById(R.id.track_info3);
		customInfoText = (TextView) view.findViewById(R.id.track_info_custom);
		view.findViewById(R.id.overflow_menu).setOnClickListener(this);
		ratingBar = (MyRatingBar) view.findViewById(R.id.track_rating);
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
		updateHideTimeout();
		return view;
	}

	private void updateHideTimeout() {
		// Any orientation other than landscape reads the portrait key, with "3000" as the default.
		boolean phone = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		int infoHideTimeout = AppPrefs.getInstance()
				.getIntValue(phone ? "info_hide_timeout_portrait" : "info_hide_timeout_landscape", "3000");
		// A negative timeout turns the show/hide animation off; another timeout turns it back on.
		hideInfo = infoHideTimeout < 0;
	}

	final void animateInfo(boolean visible) {
		if (hideInfo) {
			return;
		}
		Animation anim = AnimationUtils.loadAnimation(activity, visible ? R.anim.show : R.anim.hide);
		musicInfo.startAnimation(anim);
	}

	public void onEvent(PayloadHolder evt) {
		updateHideTimeout();
	}

	public void onEvent(RatingChangedEvent evt) {
		refreshTrackInfo();
	}

	public void onEvent(PlaylistUpdateEvent evt) {
		refreshTrackInfo();
	}

	private void refreshTrackInfo() {
		FooRemoteClient.executeTask(new TrackInfoUpdater(this));
	}

	public void onEvent(InfoVisibilityEvent evt) {
		animateInfo(evt.flag);
	}

	@Override
	public void onClick(View view) {
		// Each item pairs a tag name with an index and the label of its go-to entry; buildFormat
		// turns the set into one TagFormat request.
		final TagMenuItem[] tagItems = { new TagMenuItem("artist", 0, R.string.goto_artist),
				new TagMenuItem("album", 1, R.string.goto_album),
				new TagMenuItem("genre", 2, R.string.goto_genre),
				new TagMenuItem("composer", 3, R.string.goto_composer), };
		// The tags are requested for the playing item; the clicked view goes to the callback along
		// with the items.
		new TagFormat(TagMenuItem.buildFormat(tagItems)).requestTags(new PopupMenuCallback(this, view, tagItems),
				FooControlService.getPlayingItemIndex());
	}
}
