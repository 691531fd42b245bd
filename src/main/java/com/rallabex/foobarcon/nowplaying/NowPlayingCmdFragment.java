/*
 * NowPlayingCmdFragment drives the playback control bar: play and pause, next, previous, a volume
 * or seek toggle, the order button, and a seek bar with two time labels. It reacts to EventBus
 * events: toolbar and menu events build and handle the now-playing menu, PlaybackUpdateEvent
 * refreshes labels, seek bar and icons, and InfoVisibilityEvent animates the secondary controls.
 * Remote actions run as tasks through FooRemoteClient. The seekBarVolume preference and the
 * controlsShown toggle together decide whether the bar shows volume or position.
 */
package com.rallabex.foobarcon.nowplaying;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.PlaybackState;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.PanelFragment;
import com.rallabex.foobarcon.e.SwitchPanelPageEvent;
import com.rallabex.foobarcon.e.InfoVisibilityEvent;
import com.rallabex.foobarcon.e.MenuItemHolder;
import com.rallabex.foobarcon.e.PayloadHolder;
import com.rallabex.foobarcon.e.PlaybackUpdateEvent;
import com.rallabex.foobarcon.e.ToolbarHolder;
import com.rallabex.foobarcon.e.ValueHolder;
import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;
import com.rallabex.util.dialog.DialogWrapper;

import de.greenrobot.event.EventBus;

public class NowPlayingCmdFragment extends PanelFragment {
	boolean randomPlay;
	boolean controlsShown;
	private boolean seekBarVolume;
	boolean showingVolume;
	private boolean playing;
	/**
	 * -1 means no value is known yet; playbackOrder stays -1 until the first update with a title
	 * or album, and that first update changes the icon without a toast.
	 */
	int lastSeekValue = -1;
	int playbackOrder = -1;
	int stopAfterCurrent = -1;
	int stopAfterQueue = -1;
	private ImageButton playPauseButton;
	private ImageButton volumeButton;
	private ImageButton orderButton;

	private TextView timePlayed, timeTotal;
	private SeekBar seekBar;
	boolean seekDragging;
	Activity activity;

	boolean menuStateRequestPending;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View header = inflater.inflate(R.layout.nowplayingcmd, container, false);
		activity = getActivity();

		playPauseButton = (ImageButton) header.findViewById(R.id.btnPlayPause);
		ImageButton nextButton = (ImageButton) header.findViewById(R.id.btnNext);
		ImageButton prevButton = (ImageButton) header.findViewById(R.id.btnPrev);
		seekBar = (SeekBar) header.findViewById(R.id.seekBar);
		// The bar works in percent, 0 to 100, for both position and volume.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		timePlayed = (TextView) header.findViewById(R.id.time_play);
		timeTotal = (TextView) header.findViewById(R.id.time_total);
		playPauseButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		prevButton.setOnClickListener(clickListener);

		playPauseButton.setOnLongClickListener(new PlayPauseLongClickListener(this));

		volumeButton = (ImageButton) header.findViewById(R.id.btnVolume);
		volumeButton.setOnClickListener(clickListener);
		orderButton = (ImageButton) header.findViewById(R.id.btnOrder);
		orderButton.setOnClickListener(clickListener);
		seekBarVolume = AppPrefs.getInstance().getBoolean("preferences_seekbar_vol", false);
		applyVolumeMode(false);
		randomPlay = AppPrefs.getInstance().getBoolean("preferences_random_play", false);

		return header;
	}

	/**
	 * This and clickListener are field initialisers, so they exist before onCreateView attaches
	 * them.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekListener(this);

	final void showPlaybackOrderDialog() {
		new DialogWrapper(activity).setTitle(R.string.playback_order).setItems(R.array.playback_order)
				.setSingleChoiceItems(playbackOrder, new PlaybackOrderListener(this)).setPositiveText(R.string.select)
				.setNegativeText(android.R.string.cancel).create().show();
	}

	private View.OnClickListener clickListener = new NowPlayingCmdClickListener(this);

	final void applyVolumeMode(boolean shown) {
		controlsShown = shown;
		if (seekBarVolume) {
			// The preference inverts the toggle: with seekBarVolume set, the default state shows
			// volume and toggling shows position; without it, the default shows position.
			showingVolume = !controlsShown;
			volumeButton.setImageResource(controlsShown ? R.drawable.ic_seek_on : R.drawable.ic_seek_off);
		} else {
			showingVolume = controlsShown;
			volumeButton.setImageResource(controlsShown ? R.drawable.ic_volume_on : R.drawable.ic_volume_off);
		}
	}

	@Override
	public void onEvent(ToolbarHolder evt) {
		super.onEvent(evt);
		evt.toolbar.inflateMenu(R.menu.menu_nowplaying);
	}

	@Override
	public void onEvent(ValueHolder evt) {
		if (toolbar == null || toolbar.getMenu() == null) {
			return;
		}
		Menu menu = toolbar.getMenu();
		MenuItem item = menu.findItem(R.id.menu_search);
		if (item != null) {
			item.setVisible(false);
		}
		item = menu.findItem(R.id.menu_active_playlist);
		if (item != null) {
			// A value of 1 sets the icon and title of the active playlist item to the playlist
			// variants, otherwise to the now-playing variants.
			boolean artPageShown = evt.value == 1;
			item.setIcon(artPageShown ? R.drawable.ic_action_playlist : R.drawable.ic_action_nowplaying);
			item.setTitle(artPageShown ? R.string.active_playlist : R.string.nowplaying);
		}
		menu.findItem(R.id.menu_play_random_mode).setChecked(randomPlay);
		menu.findItem(R.id.menu_switch_seekbar).setChecked(showingVolume);
		MenuItem miStopAfterCurrent = menu.findItem(R.id.menu_stop_after_current);
		MenuItem miStopAfterQueue = menu.findItem(R.id.menu_stop_after_queue);
		// A new menu state request starts only when none is marked pending; MenuStateTask gets the
		// two stop-after items.
		if (!menuStateRequestPending) {
			menuStateRequestPending = true;
			FooRemoteClient.executeTask(new MenuStateTask(this, miStopAfterCurrent, miStopAfterQueue));
		}
	}

	@Override
	public void onEvent(MenuItemHolder evt) {
		switch (evt.menuItem.getItemId()) {
		case R.id.menu_refresh:
			// Posting PayloadHolder makes LyricsView and NowPlayingInfo2Fragment reread their
			// preferences before the service resumes.
			EventBus.getDefault().post(new PayloadHolder(this));
			FooControlService.resume();
			break;
		case R.id.menu_playback_stop:
			FooRemoteClient.executeTask(new StopTask(this));
			break;
		case R.id.menu_play_random_mode:
			randomPlay = !randomPlay;
			AppPrefs.getInstance().putBoolean("preferences_random_play", randomPlay);
			// Resetting to -1 makes the next playback update reapply the order icon, or keep the
			// random icon, without showing a toast.
			playbackOrder = -1;
			break;
		case R.id.menu_stop_after_queue:
			FooRemoteClient.executeTask(new StopAfterQueueToggleTask(this));
			break;
		case R.id.menu_stop_after_current:
			FooRemoteClient.executeTask(new StopAfterCurrentToggleTask(this));
			break;
		case R.id.menu_active_playlist:
			EventBus.getDefault().post(new SwitchPanelPageEvent());
			break;
		case R.id.menu_playback_order:
			showPlaybackOrderDialog();
			break;
		case R.id.menu_switch_seekbar:
			seekBarVolume = !seekBarVolume;
			AppPrefs.getInstance().putBoolean("preferences_seekbar_vol", seekBarVolume);
			// The bar returns to its default mode under the new preference.
			applyVolumeMode(false);
			break;
		case R.id.menu_send_keys:
			new SendKeysDialogFragment().show(getFragmentManager(), "shortcut");
			break;
		case R.id.menu_exit:
			MainActivity.exit(getActivity());
			break;
		}
	}

	public void onEvent(PlaybackUpdateEvent request) {
		if (request.state == null) {
			return;
		}
		PlaybackState track = request.state;
		try {
			int time = track.elapsed;
			int duration = track.length;

			if (showingVolume) {
				if (SettingsActivity.isLinearVolume()) {
					timePlayed.setText(Utils.intToString(track.volume, "0"));
					timeTotal.setText("100");
				} else {
					// The volumeDb value divided by -10 is shown with a fixed "0dB" maximum.
					timePlayed.setText(Utils.intToString(track.volumeDb / -10, "-100"));
					timeTotal.setText("0dB");
				}
			} else {
				timePlayed.setText(UtilFooControl.formatTime(time));
				timeTotal.setText(track.lengthText);
			}

			// Progress is left alone while the user drags, so updates do not fight the thumb.
			if (!seekDragging) {
				if (!showingVolume) {
					if (duration > 0) {
						// Integer percent: 90 elapsed of 240 gives 9000 / 240 = 37; a duration of
						// 0 or less gives 0.
						seekBar.setProgress(time * 100 / duration);
					} else {
						seekBar.setProgress(0);
					}
				} else {
					if (SettingsActivity.isLinearVolume()) {
						seekBar.setProgress(track.volume);
					} else {
						// Cube-root curve from decibels to seek bar percent.
						double db = track.volumeDb / -10.0;
						// A volumeDb of 180 gives db -18.0, 10^(-0.9) is about 0.126, and its cube
						// root about 0.501, so progress 50; -100 dB or lower gives 0.
						seekBar.setProgress(!(db <= -100.0)
								? (int) (Math.pow(Math.pow(10.0, db / 20.0), 1.0 / 3.0) * 100.0) : 0);
					}
				}
			}

			playing = track.playing;
			playPauseButton.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
			if (randomPlay) {
				orderButton.setImageResource(R.drawable.ic_play_random);
			}

			int order = track.order;
			// The order icon and toast change only when the order differs from the last one seen
			// and the track has a title or album.
			if (playbackOrder != order && (track.title != null || track.album != null)) {
				String orderName = getResources().getStringArray(R.array.playback_order)[order];
				// In random play mode the random icon set above stays, and only the stored order
				// and toast change.
				if (!randomPlay) {
					int icon = R.drawable.ic_repeat_normal;
					switch (order) {
					case 1:
						icon = R.drawable.ic_repeat_playlist;
						break;
					case 2:
						icon = R.drawable.ic_repeat_track;
						break;
					case 3:
						icon = R.drawable.ic_shuffle_random;
						break;
					case 4:
						icon = R.drawable.ic_shuffle_track;
						break;
					case 5:
						icon = R.drawable.ic_shuffle_album;
						break;
					case 6:
						icon = R.drawable.ic_shuffle_folder;
						break;
					}
					orderButton.setImageResource(icon);
				}
				if (playbackOrder != -1) {
					Utils.showToast(activity, orderName);
				}
				playbackOrder = order;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEvent(InfoVisibilityEvent evt) {
		Animation anim = AnimationUtils.loadAnimation(activity, evt.flag ? R.anim.show : R.anim.hide);
		volumeButton.startAnimation(anim);
		orderButton.startAnimation(anim);
		timePlayed.startAnimation(anim);
		timeTotal.startAnimation(anim);

		// Hiding the info while the toggle is on returns the bar to its default mode.
		if (!evt.flag && controlsShown) {
			applyVolumeMode(false);
		}
	}

	// Inverse of the cube-root curve: seek bar percent to decibels.
	static double progressToDb(int progress) {
		// Zero maps straight to -100 dB, since the log of 0 is negative infinity.
		if (progress == 0) {
			return -100.0;
		}
		// Progress 50 gives 0.5 cubed = 0.125, log10 about -0.903, times 20 about -18.06 dB, the
		// inverse of the example in onEvent.
		return Math.log10(Math.pow(progress / 100.0F, 3.0)) * 20.0;
	}
}
