/*
 * Routes clicks on the command buttons. Order, volume and transport buttons each either post a bus
 * event, start a remote task or call back into NowPlayingCmdFragment.
 */
package com.rallabex.foobarcon.nowplaying;

import android.view.View;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.e.NextTrackEvent;
import com.rallabex.foobarcon.e.PlayPauseEvent;
import com.rallabex.foobarcon.e.PreviousTrackEvent;

/**
 * Handler for the click events in the now playing command fragment
 */
final class NowPlayingCmdClickListener implements View.OnClickListener {
  final NowPlayingCmdFragment fragment;
  NowPlayingCmdClickListener(final NowPlayingCmdFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(final View view) {
    switch (view.getId()) {
      case R.id.btnOrder:
        // With random play on, the button runs OrderTask, which starts random playback; otherwise
        // it opens the order dialog.
        if (fragment.randomPlay) {
          FooRemoteClient.executeTask(new OrderTask(this));
        } else {
          fragment.showPlaybackOrderDialog();
        }
        break;
      case R.id.btnVolume:
        // Flips the volume mode against whether controls are shown, then resumes the service so
        // the display refreshes.
        fragment.applyVolumeMode(!fragment.controlsShown);
        FooControlService.resume();
        break;
      case R.id.btnPlayPause:
        de.greenrobot.event.EventBus.getDefault().post(new PlayPauseEvent());
        break;
      case R.id.btnPrev:
        de.greenrobot.event.EventBus.getDefault().post(new PreviousTrackEvent());
        break;
      case R.id.btnNext:
        de.greenrobot.event.EventBus.getDefault().post(new NextTrackEvent());
        break;
    }
  }
}
