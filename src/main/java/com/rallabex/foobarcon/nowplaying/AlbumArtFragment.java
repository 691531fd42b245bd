/*
 * Shows the now-playing cover art in a zoomable image view, with a lyrics child fragment laid over
 * it and an optional ad banner. Its onEvent handlers take playback updates, taps, long presses,
 * toolbar setup, menu state and menu clicks, and preference changes. Each playback update stores
 * title, artist, album and key for the search and biography actions, reloads the cover when the
 * track changed, and shows a one-shot volume or position toast when onVolumeChanged or onSeeked
 * set a flag. Gesture volume or seek deltas go through adjustVolumeOrSeek, which holds them in
 * pendingScroll while commandRunning is set, so at most one PlayerCommandTask is started per busy
 * period.
 */
package com.rallabex.foobarcon.nowplaying;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.palette.graphics.Palette;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.PlaybackState;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.PanelFragment;
import com.rallabex.foobarcon.biography.BiographyActivity;
import com.rallabex.foobarcon.e.NoTapActionEvent;
import com.rallabex.foobarcon.e.TapEvent;
import com.rallabex.foobarcon.e.MenuItemHolder;
import com.rallabex.foobarcon.e.NextTrackEvent;
import com.rallabex.foobarcon.e.PayloadHolder;
import com.rallabex.foobarcon.e.PlayPauseEvent;
import com.rallabex.foobarcon.e.PreviousTrackEvent;
import com.rallabex.foobarcon.e.LongPressEvent;
import com.rallabex.foobarcon.e.PlaybackUpdateEvent;
import com.rallabex.foobarcon.e.ToolbarHolder;
import com.rallabex.foobarcon.e.ValueHolder;
import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.foobarcon.trackinfo.TrackInfoActivity;
import com.rallabex.foobarcon.view.CustomSlidingUpPanelLayout;
import com.rallabex.foobarcon.view.TouchImageView;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Dimens;
import com.rallabex.util.ThemeUtils;
import com.rallabex.util.Utils;
import com.rallabex.util.dialog.Dialogs;

/**
 * 顯示專輯封面與歌詞
 */
public final class AlbumArtFragment extends PanelFragment {

  /**
   * 專輯封面
   */
  TouchImageView albumArtView;
  /**
   * 彩色背景的專輯封面
   */
  ImageView albumArtBgView;
  /**
   * 歌詞fragment
   */
  private LyricsFragment lyricsFragment;

  /**
   * 滑動時的action
   */
  int slideAction;
  /**
   * 點擊畫面時的action
   */
  private int tapAction;

  /**
   * Cover display mode from the "albumart_mode" preference: 1 pads the cover and draws it again in
   * the background view, 2 crops it to fill, and anything else fits it inside the view.
   */
  int albumArtMode;

  /**
   * Filled from the playback state's composer field and passed as the last argument of every
   * search call.
   */
  private String trackKey;

  /**
   * Copied from each non-null playback state; they stay null until the first update arrives, so
   * early searches or a biography request get null values.
   */
  private String title;
  private String album;
  private String artist;

  /**
   * 重新啟動歌詞次數
   */
  private int retryCount;

  /**
   * 指令執行中, 避免重複呼叫
   */
  public boolean commandRunning;
  /**
   * When set, the next track info shows the volume once and then clears.
   */
  boolean pendingVolumeToast;
  /**
   * Volume or seek delta not yet sent; adjustVolumeOrSeek truncates it to an int when it sends and
   * then resets it to zero.
   */
  public float pendingScroll;
  /**
   * 下次收到歌曲資訊時彈出資訊
   */
  boolean pendingInfoToast;
  /**
   * 廣告view
   */
  private AdView adView;

  /**
   * The "use_lyrics" argument matters because onCreateView reads it with a default of false
   * whenever arguments exist.
   */
  public static AlbumArtFragment newInstance() {
    final AlbumArtFragment fragment = new AlbumArtFragment();
    final Bundle bundle = new Bundle();
    bundle.putBoolean("use_lyrics", true);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Captured in onCreateView and used for toasts, dialogs and searches, so those handlers need the
   * view to have been created first.
   */
  Activity activity;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.albumart, container, false);

    this.activity = getActivity();
    this.albumArtView = (TouchImageView) view.findViewById(R.id.albumart);
    this.albumArtBgView = (ImageView) view.findViewById(R.id.albumart_bg);

    // Caps the cover view at 1024 pixels in each direction.
    albumArtView.setMaxWidth(1024);
    albumArtView.setMaxHeight(1024);

    albumArtMode = AppPrefs.getInstance().getIntValue("albumart_mode", "0");
    albumArtView.setZoomListener(new PanelTouchListener(this));

    // Without arguments the lyrics overlay is used; with arguments but no "use_lyrics" key it is
    // not.
    boolean useLyrics = true;
    final Bundle bundle = this.getArguments();
    if (bundle != null) {
      useLyrics = bundle.getBoolean("use_lyrics", false);
    }

    // Added only on the first creation; after a restore the fragment manager recreates the lyrics
    // fragment, which is looked up by its tag.
    if (savedInstanceState == null && useLyrics) {
      final LyricsFragment fragment = new LyricsFragment();
      final Bundle args = new Bundle();
      args.putBoolean("overlayMode", useLyrics);
      fragment.setArguments(args);
      lyricsFragment = fragment;
      // commitAllowingStateLoss lets the add go through even after the activity has saved its
      // state, instead of throwing IllegalStateException.
      getFragmentManager().beginTransaction().add(R.id.lyrics, lyricsFragment, "lyrics").commitAllowingStateLoss();
    } else {
      lyricsFragment = (LyricsFragment) getFragmentManager().findFragmentByTag("lyrics");
    }

    // The layout may have no ad view, so every ad lifecycle call is guarded by a null check.
    adView = (AdView) view.findViewById(R.id.adview);
    if (adView != null) {
      adView.setVisibility(View.VISIBLE);
      adView.loadAd(new AdRequest.Builder().build());
    }

    // A fragment transaction commit runs later, so the lyrics view can still be missing here;
    // registerLyricsView retries until it appears.
    registerLyricsView();

    return view;
  }

  /**
   * Registers the lyrics view with the panel once it exists, otherwise posts a retry in 100 ms.
   * retryCount is never reset here, so there are at most 20 retries, about two seconds, summed
   * over all calls.
   */
  final void registerLyricsView() {
    if (getLyricsView() != null) {
      this.registerView(getLyricsView());
    } else {
      if (retryCount < 20) {
        ++retryCount;
        albumArtView.postDelayed(new RegisterLyricsViewRunnable(this), 100);
      }
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (adView != null) {
      adView.resume();
    }
  }

  @Override
  public final void onPause() {
    // The ad is paused before super.onPause and destroyed before super.onDestroyView, mirroring
    // resume after super.onResume.
    if (adView != null) {
      adView.pause();
    }
    super.onPause();
  }

  @Override
  public final void onDestroyView() {
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroyView();
  }

  /**
   * While a command runs, deltas only add up. On the next call the sum is cast to int: for example
   * 0.4 and 0.5 held, then 0.6 arrives, giving 1.5, so 1 is sent and the 0.5 remainder is dropped
   * by the reset. Nothing in this method clears commandRunning.
   */
  final void adjustVolumeOrSeek(final boolean volume, final float delta) {
    if (commandRunning) {
      this.pendingScroll += delta;
    } else {
      pendingScroll += delta;
      int y = (int) this.pendingScroll;
      this.pendingScroll = 0f;
      this.commandRunning = true;
      FooRemoteClient.executeTask(new PlayerCommandTask(this, volume, y));
    }
  }

  /**
   * 開啟搜尋選單
   *
   * @param event LongPressEvent
   */
  public final void onEvent(final LongPressEvent event) {
    // Uses the fields cached from the last playback update.
    NowPlayingHelper.showSearchMenu(activity, artist, album, title, trackKey);
  }

  /**
   * A volume change from a gesture went through: the next state shows the volume.
   */
  final void onVolumeChanged() {
    pendingVolumeToast = true;
  }

  /**
   * A seek from a gesture went through: the next state shows the new position.
   */
  final void onSeeked() {
    pendingInfoToast = true;
  }

  /**
   * 點擊動作
   *
   * @param event The event with index of the clicked area
   */
  public final void onEvent(final TapEvent event) {
    // Tap actions 1 and 2 map the tapped areas to transport controls, and 3 and 4 map them to
    // volume steps. Only 1 and 3 use area 0 for play/pause, and any other action posts a
    // no-tap-action event.
    switch (tapAction) {
      case 1:
      case 2: {
        switch (event.index) {
          case 0: {
            if (tapAction == 1) {
              de.greenrobot.event.EventBus.getDefault().post(new PlayPauseEvent());
              Utils.showToastResource(activity, R.string.play_pause);
            }
          }
          break;
          case 1: {
            de.greenrobot.event.EventBus.getDefault().post(new PreviousTrackEvent());
            Utils.showToastResource(activity, R.string.play_previous);
          }
          break;
          case 2: {
            de.greenrobot.event.EventBus.getDefault().post(new NextTrackEvent());
            Utils.showToastResource(activity, R.string.play_next);
          }
          break;
          default:
            break;
        }
      }
      break;
      case 3:
      case 4: {
        switch (event.index) {
          case 0: {
            if (tapAction == 3) {
              de.greenrobot.event.EventBus.getDefault().post(new PlayPauseEvent());
              Utils.showToastResource(activity, R.string.play_pause);
            }
          }
          break;
          case 1: {
            // Area 1 turns the volume down 3 and area 2 up 3.
            adjustVolumeOrSeek(true, -3.0f);
          }
          break;
          case 2: {
            adjustVolumeOrSeek(true, 3.0f);
          }
          break;
          default:
            break;
        }
      }
      break;
      default:
        // The tap action preference defaults to 0, so unless the user chose an action every tap
        // lands here.
        de.greenrobot.event.EventBus.getDefault().post(new NoTapActionEvent());
        break;
    }
  }

  /**
   * 收到新的歌曲資訊, 需要時重新抓取專輯封面
   *
   * @param event The event with the playback state encapsulated
   */
  public final void onEvent(final PlaybackUpdateEvent event) {
    // A null state is ignored, so the cached track fields keep their previous values.
    if (event.state == null) {
      return;
    }
    // The cover is reloaded only when the event marks a change; other updates just refresh the
    // cached fields and toasts.
    if (event.changed) {
      ImageLoader.getInstance().displayImage(event.state.albumArt, this.albumArtView, new AlbumArtLoadListener(this));
    }
    final PlaybackState state = event.state;
    title = state.title;
    artist = state.artist;
    album = state.album;
    trackKey = state.composer;
    if (pendingVolumeToast) {
      // The volume is shown linear or in dB, per the linear volume setting.
      UtilFooControl.showVolumeToast(activity, SettingsActivity.isLinearVolume() ? state.volume : state.volumeDb);
      // Clearing the flag limits the toast to the first state that arrives after the gesture.
      pendingVolumeToast = false;
    }
    if (pendingInfoToast) {
      int elapsed = state.elapsed;
      String length = state.lengthText;
      // Shown as the formatted elapsed time, then " | ", then the track length.
      String text = UtilFooControl.formatTime(elapsed) + " | " + length;
      // The position toast is shown only for the state update that follows a flagged seek.
      Utils.showToast(activity, text);
      pendingInfoToast = false;
    }
  }

  final LyricsView getLyricsView() {
    // Null when there is no lyrics fragment or its view is not built yet; every caller checks for
    // this.
    return (lyricsFragment != null) ? lyricsFragment.lyricsView : null;
  }

  @Override
  public final void onEvent(final ToolbarHolder event) {
    super.onEvent(event);
    // Only menu id 1, posted when the sliding panel collapses, gets the cover menu; the base class
    // handles the event first.
    if (event.menuResId != 1) {
      return;
    }
    event.toolbar.inflateMenu(R.menu.menu_albumart);
  }

  @Override
  public final void onEvent(final ValueHolder event) {
    if (toolbar == null || toolbar.getMenu() == null) {
      return;
    }
    // Menu state is refreshed only for value 1; the toolbar check before it prevents a null menu.
    if (event.value != 1) {
      return;
    }
    final Menu menu = this.toolbar.getMenu();
    // Show and hide are kept opposite, and the other lyrics items are enabled only while lyrics
    // are visible; without a lyrics view these items keep their inflated state.
    if (getLyricsView() != null) {
      final boolean visible = getLyricsView().isLyricsEnabled();
      menu.findItem(R.id.menu_lyrics_show).setVisible(!visible);
      menu.findItem(R.id.menu_lyrics_hide).setVisible(visible);
      menu.findItem(R.id.menu_lyrics_refresh).setEnabled(visible);
      menu.findItem(R.id.menu_lyrics_settings).setEnabled(visible);
      menu.findItem(R.id.menu_lyrics_use_tagged_first).setEnabled(visible);
      menu.findItem(R.id.menu_lyrics_use_tagged_first).setChecked(AppPrefs.getInstance().getBoolean("lyrics_tagged_first", false));
    }
    // Exactly one of the two timer items is visible, chosen by whether the service reports a timer
    // set.
    menu.findItem(R.id.menu_timer1).setVisible(FooControlService.timerSet);
    menu.findItem(R.id.menu_timer2).setVisible(!FooControlService.timerSet);
  }

  @Override
  public final void onEvent(final MenuItemHolder event) {
    final int resId = event.menuItem.getItemId();
    switch (resId) {
      case R.id.menu_track_info: {
        startActivity(new Intent(getActivity(), TrackInfoActivity.class));
      }
      break;

      case R.id.menu_lyrics_refresh: {
        final LyricsView lyricsView = getLyricsView();
        if (lyricsView != null) {
          lyricsView.refreshLyrics(activity);
        }
      }
      break;

      case R.id.menu_lyrics_use_tagged_first: {
        final LyricsView lyricsView = getLyricsView();
        if (lyricsView != null) {
          // The preference is stored as the inverse of the current check mark, and then the lyrics
          // are reset so the new source order takes effect.
          AppPrefs.getInstance().putBoolean("lyrics_tagged_first", !event.menuItem.isChecked());
          lyricsView.resetLyrics(activity, true);
        }
      }
      break;

      case R.id.menu_lyrics_hide: {
        final LyricsView lyricsView = getLyricsView();
        if (lyricsView != null) {
          AppPrefs.getInstance().putBoolean("preferences_lyrics_enabled", false);
          lyricsView.setLyricsEnabled(false);
          Utils.showToastResource(activity, R.string.lyrics_hidden);
        }
      }
      return;

      case R.id.menu_lyrics_show: {
        new ShowLyricsRunnable(this);
        Utils.showNotValidAdToast((Context) activity);
      }
      break;
      case R.id.menu_lyrics_settings: {
        // The slider starts at the saved lyrics alpha, 75 when unset, and LyricsAlphaListener
        // receives the chosen value.
        int lastAlpha = AppPrefs.getInstance().getInt("preferences_lyrics_alpha", 75);
        Dialogs.showSliderDialog(activity, R.string.lyrics_settings_title, 0, new int[]{10, 100, 5, lastAlpha}, new LyricsAlphaListener(this));
      }
      break;
      case R.id.menu_youtube: {
        new SearchTask(activity, false, artist, album, title, trackKey).startSearch();
      }
      break;
      case R.id.menu_google: {
        NowPlayingHelper.showSearchMenu(activity, artist, album, title, trackKey);
      }
      break;
      case R.id.menu_doc_viewer: {
        new OpenViewerRunnable(this);
        Utils.showNotValidAdToast((Context) activity);
        break;
      }
      case R.id.menu_image_viewer: {
        new UpgradeRunnable(this);
        Utils.showNotValidAdToast((Context) activity);
        break;
      }
      case R.id.menu_timer1:
      case R.id.menu_timer2: {
        new ShowTimerRunnable(this);
        Utils.showNotValidAdToast((Context) activity);
        break;
      }
      case R.id.menu_biography:
        // The artist extra is null until the first playback update.
        startActivity(new Intent(getActivity(), BiographyActivity.class).putExtra("artist", artist));
        break;
    }
  }

  /**
   * Reapplies all display preferences. A changed cover mode replays the current playback state as
   * changed, so the cover reloads and applyAlbumArtColors runs for the new mode. A null state from
   * the service is ignored by that handler.
   */
  public final void onEvent(PayloadHolder event) {
    final int mode = AppPrefs.getInstance().getIntValue("albumart_mode", "0");
    if (albumArtMode != mode) {
      albumArtMode = mode;
      onEvent(new PlaybackUpdateEvent(this, FooControlService.getPlaybackState(), true));
    }

    // Only mode 2 crops the cover to fill the view; all other modes fit it inside.
    albumArtView.setScaleType(albumArtMode == 2 ? ImageView.ScaleType.CENTER_CROP :
        ImageView.ScaleType.FIT_CENTER);

    // Mode 1 leaves a 32 dp margin on every side so the background copy shows around the cover;
    // other modes clear that background bitmap.
    final int padding = (albumArtMode == 1) ? Dimens.dpToPx(getActivity(), 32) : 0;
    albumArtView.setPadding(padding, padding, padding, padding);
    if (albumArtMode != 1) {
      albumArtBgView.setImageBitmap(null);
    }

    // Slide action defaults to 1. Any nonzero value registers the cover for panel gestures, and 0
    // removes it from the sliding panel's interactive views.
    slideAction = AppPrefs.getInstance().getIntValue("preferences_slide_action", "1");
    if (slideAction != 0) {
      registerView(albumArtView);
    } else {
      final CustomSlidingUpPanelLayout slidingPanel = PanelFragment.findSlidingPanel(getView());
      if (slidingPanel != null) {
        slidingPanel.removeInteractiveView(albumArtView);
      }
    }

    tapAction = AppPrefs.getInstance().getIntValue("preferences_tap_action", "0");
    // The sensitivity preference is stored as a string, default "5.0"; a non-numeric value makes
    // Float.parseFloat throw NumberFormatException.
    final float sensitivity = Float.parseFloat(AppPrefs.getInstance().getString("preferences_slide_action_sensitivity", "5.0"));
    albumArtView.setSensitivity(sensitivity);
  }

  /**
   * 依專輯封面模式套用封面的顏色
   */
  static void applyAlbumArtColors(final AlbumArtFragment fragment, final Bitmap bitmap) {
    try {
      switch (fragment.albumArtMode) {
        case 0:
          Palette.generateAsync(bitmap, new PaletteListener(fragment));
          break;
        case 1:
          fragment.albumArtBgView.setImageBitmap(bitmap);
          Palette.generateAsync(bitmap, new DarkVibrantPaletteListener(fragment));
          break;
        case 2:
          ThemeUtils.applyAlbumArtBackground(fragment.albumArtView);
          break;
        default:
          break;
      }
    } catch (Throwable e) {
      ThemeUtils.applyAlbumArtBackground(fragment.albumArtView);
    }
  }
}
