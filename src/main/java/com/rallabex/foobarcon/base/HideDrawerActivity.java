/*
 * Adds auto-hiding track info on top of the drawer activity. An InfoHideHandler receives message 0
 * after resume and after playlist updates, and message 1 on each touch down. It receives message 2
 * after the hide timeout once a touch ends, or at once on a tap with no action. infoVisible and
 * visibleBeforeTouch record the info state from before a touch. NoTapActionEvent therefore sends
 * message 2 only when the info was already visible before the touch began. Next, previous and
 * play/pause events each run a task on the remote client.
 */
package com.rallabex.foobarcon.base;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.PlaylistState;
import com.rallabex.foobarcon.e.NextTrackEvent;
import com.rallabex.foobarcon.e.NoTapActionEvent;
import com.rallabex.foobarcon.e.InfoVisibilityEvent;
import com.rallabex.foobarcon.e.PlayPauseEvent;
import com.rallabex.foobarcon.e.PreviousTrackEvent;
import com.rallabex.foobarcon.e.PayloadHolder;
import com.rallabex.util.AppPrefs;
import de.greenrobot.event.EventBus;

@SuppressWarnings("WeakerAccess") public abstract class HideDrawerActivity extends DrawerActivity
{
	boolean infoVisible;
	int hideTimeout;
	private boolean portrait;
	private boolean visibleBeforeTouch;

	@SuppressWarnings({"HandlerLeak", "deprecation"}) private Handler handler = new InfoHideHandler(this);

	@Override protected final void initViews()
	{
		super.initViews();

		// Any orientation other than landscape, including an undefined one, counts as portrait.
		portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		loadHideTimeout();
	}

	private void loadHideTimeout()
	{
		// Portrait and landscape use separate preferences, defaulting to "3000" ms. A negative
		// value falls back to 3000, while 0 leaves no delayed message in dispatchTouchEvent.
		hideTimeout = AppPrefs.getInstance().getIntValue(portrait ? "info_hide_timeout_portrait" : "info_hide_timeout_landscape", "3000");
		if (hideTimeout < 0)
			hideTimeout = 3000;
	}

	public void onEvent(NextTrackEvent _event)
	{
		FooRemoteClient.executeTask(new NextTrackTask(this));
	}

	public void onEvent(PreviousTrackEvent _event)
	{
		FooRemoteClient.executeTask(new PreviousTrackTask(this));
	}

	public void onEvent(PlayPauseEvent _event)
	{
		FooRemoteClient.executeTask(new PlayPauseTask(this));
	}

	public void onEvent(NoTapActionEvent _event)
	{
		if (visibleBeforeTouch)
		{
			// Removing any pending 2 first stops a delayed one from firing again after this
			// immediate one.
			handler.removeMessages(2);
			handler.sendEmptyMessage(2);
		}
	}

	@SuppressWarnings("unused") public void onEvent(PayloadHolder event)
	{
		// A payload that is a PanelFragment is ignored; any other payload reloads the timeout, so
		// a new preference value takes effect.
		if (event.payload instanceof PanelFragment) return;
		loadHideTimeout();
	}

	@Override protected void onResume()
	{
		super.onResume();
		handler.sendEmptyMessage(0);
	}

	@Override public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Records visibility before message 1 is handled, and drops any pending 2 so the
				// info is not hidden in the middle of a touch.
				visibleBeforeTouch = infoVisible;
				handler.removeMessages(2);
				handler.sendEmptyMessage(1);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
				if (infoVisible)
				{
					handler.removeMessages(2);
					// Restarts the countdown at each touch end; e.g. with 3000, lifting a finger
					// at time t sends message 2 at t+3000 unless another touch comes first.
					if (hideTimeout != 0)
						handler.sendEmptyMessageDelayed(2, hideTimeout);
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override public void onPlaylistUpdated(PlaylistState data)
	{
		super.onPlaylistUpdated(data);
		handler.sendEmptyMessage(0);
	}

	// Posts the change only when the visibility actually changes.
	static void setInfoVisible(HideDrawerActivity activity, boolean visible)
	{
		if (activity.infoVisible != visible)
		{
			EventBus.getDefault().post(new InfoVisibilityEvent(visible));
			activity.infoVisible = visible;
		}
	}
}
