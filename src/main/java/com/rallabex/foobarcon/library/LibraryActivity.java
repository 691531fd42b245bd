package com.rallabex.foobarcon.library;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.view.ActionMode;
import android.text.TextUtils;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.PlaybackState;
import com.rallabex.FooHttpControl.PlaylistState;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.BackHandler;
import com.rallabex.foobarcon.base.FooBaseActivity;
import com.rallabex.foobarcon.e.ShowNowPlayingEvent;
import com.rallabex.foobarcon.e.PayloadHolder;
import com.rallabex.util.Utils;

/**
 * Library screen that shows the artist, album, genre or composer list for the query passed in
 * the intent
 */
public class LibraryActivity extends FooBaseActivity
{
	private ActionMode actionMode;
	String queryStep;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		final String query = intent.getStringExtra("query_initial");
		// Without a non-empty "query_initial" there is nothing to browse, so the activity closes
		// before any layout is set.
		if (TextUtils.isEmpty(query))
		{
			finish();
			return;
		}

		setContentView(R.layout.activity_library);
		initViews();

		final String querySub;
		// The type picks which tag levels the fragment drills through; each level is one
		// "|"-separated title format. An unknown or missing type falls back to artist, then album.
		switch (intent.getIntExtra("query_type", 0))
		{
			case 2:
				querySub = "%genre%|%artist%|%album%";
				setTitle(R.string.genre);
				break;
			case 3:
				querySub = "%composer%|%artist%|%album%";
				setTitle(R.string.composer);
				break;
			case 1:
				querySub = "%album%";
				setTitle(R.string.album);
				break;
			default:
				querySub = "%artist%|%album%";
				setTitle(R.string.artist);
				break;
		}

		// replace rather than add, so a recreated activity does not stack a second fragment in the
		// container.
		getSupportFragmentManager().beginTransaction().replace(R.id.container,
			LibraryFragment.newInstance(querySub, query)).commit();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTagValue(1);

		// Kept so onDestroy can give the client back the query step it had before this screen; none
		// while the service has no client yet (onResume starts it).
		final FooRemoteClient client = FooControlService.getController();
		queryStep = client != null ? client.getQueryStep() : null;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The follow-up task only runs when a query step was set at creation time.
		if (!TextUtils.isEmpty(queryStep))
			FooRemoteClient.executeTask(new QueryStepRestoreTask(this));

		// The event is posted after super.onDestroy, so listeners see this activity already torn
		// down.
		de.greenrobot.event.EventBus.getDefault().post(new PayloadHolder(this));
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode)
	{
		super.onSupportActionModeStarted(mode);
		// Tracked so back can close the selection toolbar before anything else.
		actionMode = mode;
	}

	@Override
	public void onSupportActionModeFinished(ActionMode mode)
	{
		super.onSupportActionModeFinished(mode);
		actionMode = null;
	}

	/**
	 * Finish the action mode if active, else let the fragment handle back first
	 */
	@Override
	public void onBackPressed()
	{
		if (actionMode != null)
		{
			actionMode.finish();
			return;
		}

		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		// ask fragment if they care to handle the back action first
		if (fragment instanceof BackHandler && !((BackHandler) fragment).handleBackPressed())
			return;

		super.onBackPressed();
	}

	/**
	 * Close the activity on this event
	 * @param listener Event instance
	 */
	@SuppressWarnings({"UnusedDeclaration", "unused"})
	public void onEvent(final ShowNowPlayingEvent listener)
	{
		finish();
	}

	/**
	 * Wrong server password: tell the user and close
	 */
	@Override
	public final void onLoginRefused()
	{
		Utils.showToastResourceAlt(this, R.string.server_wrong_pw);
		finish();
	}

	@Override
	public final void onConnected()
	{
	}

	@Override
	public final void onDisconnected(boolean state)
	{
		Utils.showToastResource(this, R.string.disconnected);
		finish();
	}

	@Override
	public final void onConnectingChanged(boolean connected, String message)
	{
	}

	@Override
	public final boolean onItemChanged(PlaybackState playbackState, boolean metaChanged)
	{
		return false;
	}

	@Override
	public final void onConnectionRetry(final int error, int code, final String uri)
	{
		Utils.showToastResource(this, R.string.connection_retry);
	}

	@Override
	public final void onPlaylistUpdated(PlaylistState playlistState)
	{
	}
}
