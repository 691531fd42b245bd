/*
 * Service callback registered by FooBaseActivity. It forwards each item, playlist, connection and
 * login event to the activity, but drops the event once the activity is finishing, so the service
 * does not call into an activity on its way out through this path.
 */
package com.rallabex.foobarcon.base;

import com.rallabex.FooHttpControl.PlaybackState;
import com.rallabex.FooHttpControl.PlaylistState;
import com.rallabex.FooHttpControl.StateHandler;

final class SafeActivityCallback extends StateHandler
{
	final FooBaseActivity activity;

	SafeActivityCallback(FooBaseActivity sa)
	{
		this.activity = sa;
	}

	@Override public final boolean onItemChanged(PlaybackState data, boolean changed)
	{
		// For item changes a finishing activity yields true instead of being asked; how that
		// result is used is up to the caller of StateHandler.
		if (this.activity.isFinishing())
		{
			return true;
		}
		return this.activity.onItemChanged(data, changed);
	}

	@Override public final void onPlaylistUpdated(PlaylistState data)
	{
		if (!this.activity.isFinishing())
		{
			this.activity.onPlaylistUpdated(data);
		}
	}

	@Override public final void onConnectingChanged(boolean connecting, String message)
	{
		if (!this.activity.isFinishing())
		{
			this.activity.onConnectingChanged(connecting, message);
		}
	}

	@Override public final void onConnected()
	{
		if (!this.activity.isFinishing())
		{
			this.activity.onConnected();
		}
	}

	@Override public final void onDisconnected(boolean idle)
	{
		if (!this.activity.isFinishing())
		{
			this.activity.onDisconnected(idle);
		}
	}

	@Override public final void onConnectionRetry(int errorCount, int maxRetries, String host)
	{
		if (!this.activity.isFinishing())
		{
			this.activity.onConnectionRetry(errorCount, maxRetries, host);
		}
	}

	@Override public final void onLoginRefused()
	{
		if (!this.activity.isFinishing())
		{
			this.activity.onLoginRefused();
		}
	}
}
