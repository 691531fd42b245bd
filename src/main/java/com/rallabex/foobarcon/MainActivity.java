package com.rallabex.foobarcon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.PlaybackState;
import com.rallabex.FooHttpControl.PlaylistState;
import com.rallabex.foobarcon.base.BackHandler;
import com.rallabex.foobarcon.base.HideDrawerActivity;
import com.rallabex.foobarcon.e.PlaylistUpdateEvent;
import com.rallabex.foobarcon.e.ShowNowPlayingEvent;
import com.rallabex.foobarcon.e.PlaybackUpdateEvent;
import com.rallabex.foobarcon.f.SearchDialog;
import com.rallabex.foobarcon.nowplaying.SlidingPanel;
import com.rallabex.foobarcon.server.ServerActivity;
import com.rallabex.foobarcon.server.ServerEntry;
import com.rallabex.foobarcon.server.ServerList;
import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.foobarcon.view.CustomSlidingUpPanelLayout;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;
import com.rallabex.util.dialog.DialogWrapper;
import com.rallabex.util.dialog.Dialogs;
import com.rallabex.view.NavigationDrawerCallbacks;
import com.rallabex.view.NavigationItem;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import de.greenrobot.event.EventBus;

/**
 * The launcher screen: drawer, the tab pager (playlists, library, browser) and the sliding
 * now-playing panel; passes the service's state on to its fragments through the event bus.
 */
public class MainActivity extends HideDrawerActivity implements NavigationDrawerCallbacks
{
	/**
	 * Request codes for onActivityResult; ServerScreenListener also starts the server screen with
	 * REQUEST_SERVER.
	 */
	static final int REQUEST_SERVER = 1;
	static final int REQUEST_SETTINGS = 2;

	MainPagerAdapter pagerAdapter;
	/**
	 * These three flags decide which pages exist and so how a drawer item maps to a page index.
	 */
	boolean showPlaylist;
	boolean showLibrary;
	boolean showBrowser;
	/**
	 * Page shown once the pages are built; kept across recreation.
	 */
	int currentPage;
	/**
	 * Sort pattern pushed to the player after connecting; empty means the player's own.
	 */
	String sortPattern;

	public CustomSlidingUpPanelLayout slidingPanel;
	public SlidingPanel nowPlayingPanel;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();

		AppPrefs prefs = AppPrefs.getInstance();
		showPlaylist = prefs.getBoolean("preferences_show_playlist", true);
		showLibrary = prefs.getBoolean("preferences_show_library", true);
		showBrowser = prefs.getBoolean("preferences_show_browser", true);
		// Choosing the player's own order stores "", and the saved pattern text is then ignored.
		sortPattern = prefs.getBoolean("preferences_sort_pattern_use_fb2k", false) ? "" : prefs.getString("preferences_sort_pattern", "");
		// Only a recreated activity restores its page; a fresh start stays on page 0.
		if (savedInstanceState != null)
			currentPage = savedInstanceState.getInt("current_page");

		// Pages are added by ConnectionCheckCallback once the player has answered.
		pagerAdapter = new MainPagerAdapter(this, this, viewPager);

		slidingPanel = (CustomSlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		slidingPanel.setPanelSlideListener(new SlidePanelListener(this));
		nowPlayingPanel = (SlidingPanel) findViewById(R.id.nowplaying);
		nowPlayingPanel.setListener(new NowPlayingCallbacks(this));

		// The launching intent is handled here, later ones in onNewIntent.
		handleIntent(getIntent());
	}

	@Override protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Stored so a later getIntent() returns this intent, not the launching one.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * "open_panel" expands the now-playing panel; "nav_item" selects a page once the pages exist
	 * (before that ConnectionCheckCallback reads it).
	 */
	private void handleIntent(Intent intent)
	{
		if (intent.getBooleanExtra("open_panel", false))
			slidingPanel.post(new ExpandPanelRunnable(this));
		int navItem = intent.getIntExtra("nav_item", -1);
		// navItem is -1 when the extra is absent; before the pages exist the count is 0 and
		// nothing is selected.
		if (navItem >= 0 && pagerAdapter.getCount() > 0)
			viewPager.setCurrentItem(navItem);
	}

	@Override protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("current_page", currentPage);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SERVER)
		{
			// Requires OK, a non-null intent and the "valid" flag; any other result changes
			// nothing.
			if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("valid", false))
			{
				// The server screen stores the chosen server as the last one.
				ServerEntry server = ServerList.loadLastServer();
				// The settings reach the service before reconnect(), so the new connection uses
				// them.
				FooControlService.saveServerSettings(server.getAddress(), server.getUserId(), server.getPassword(), server.isWolEnabled());
				// Done before reconnect(), so the version check in onConnected starts from a reset
				// state.
				FooRemoteClient.resetVersion();
				FooControlService.reconnect();
			}
		}
		else if (requestCode == REQUEST_SETTINGS)
		{
			// Pushed to the player by the connection check that follows on resume.
			AppPrefs prefs = AppPrefs.getInstance();
			sortPattern = prefs.getBoolean("preferences_sort_pattern_use_fb2k", false) ? "" : prefs.getString("preferences_sort_pattern", "");
			// The pages and the panel reread their settings on the PayloadHolder event.
			viewPager.post(new ClearThemeCacheRunnable(this));
			// Both run on the pager's queue in posting order: the cache is cleared before the
			// reload event goes out.
			viewPager.post(new ReloadSettingsRunnable(this));
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		// While open the drawer shows its own title.
		if (!isDrawerOpen())
		{
			getMenuInflater().inflate(R.menu.menu_main, menu);
			// Only when the main menu is shown; an open drawer keeps its own title.
			restoreActionBar();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.menu_search)
		{
			new SearchDialog().show(getSupportFragmentManager(), "search");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onPageSelected(int position)
	{
		currentPage = position;
		// Lists tagged with their page position drive the header.
		setTagValue(Integer.valueOf(position));
		setTitle(pagerAdapter.getPageTitle(position));
	}

	public void onPanelStateChanged()
	{
		// The drawer and the pages' menus are off while the panel covers the screen.
		drawerFragment.setDrawerEnabled(!slidingPanel.isPanelExpanded());
		// Rebuilds the menu so it follows the panel's new state.
		supportInvalidateOptionsMenu();
	}

	@Override public void onNavigationDrawerItemSelected(int position, NavigationItem item)
	{
		Object tag = item.getTag();
		if ("playlist".equals(tag) || "library".equals(tag) || "browser".equals(tag))
		{
			// Pages are added in this order, each only when shown.
			int page = 0;
			if (!"playlist".equals(tag) && showPlaylist)
				page++;
			if ("browser".equals(tag) && showLibrary)
				page++;
			// Collapsed first so the chosen page is not hidden behind the panel.
			if (slidingPanel.isPanelExpanded())
				slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			viewPager.setCurrentItem(page);
		}
		else if ("now".equals(tag))
			slidingPanel.post(new ExpandPanelRunnable(this));
		else if ("server".equals(tag))
			startActivityForResult(new Intent(this, ServerActivity.class).putExtra("connected", FooControlService.isConnected()), REQUEST_SERVER);
		else if ("setting".equals(tag))
			startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_SETTINGS);
		else if ("about".equals(tag))
			startActivity(new Intent(this, SettingsActivity.class).putExtra("key", "about").putExtra("title", getString(R.string.about)));
		else if ("exit".equals(tag))
			exit(this);
	}

	/**
	 * Back collapses an expanded panel first, then lets the page close what it has open.
	 */
	@Override public void onBackPressed()
	{
		if (slidingPanel.isPanelExpanded())
		{
			// The panel collapses only when its handler returns true; either way back stops here.
			if (nowPlayingPanel.handleBackPressed())
				slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			return;
		}
		// Finds the current page's fragment by the tag the pager gives it.
		Fragment page = getSupportFragmentManager().findFragmentByTag(Utils.makeSwitcherTag(viewPager.getId(), viewPager.getCurrentItem()));
		// A BackHandler returning false has used the back press; true, or any other page, lets the
		// activity handle it.
		if (page instanceof BackHandler && !((BackHandler) page).handleBackPressed())
			return;
		super.onBackPressed();
	}

	/**
	 * The player asks to show what is playing (setting "preferences_auto_nowplaying").
	 */
	public void onEvent(ShowNowPlayingEvent event)
	{
		slidingPanel.post(new ExpandPanelRunnable(this));
	}

	@Override public boolean onItemChanged(PlaybackState state, boolean changed)
	{
		// Fragments get the event before the panel and drawer are updated.
		EventBus.getDefault().post(new PlaybackUpdateEvent(this, state, changed));
		nowPlayingPanel.updateInfo(state.playing, state.title, state.artist, state.playing);
		// The cover is reloaded only when the item changed, not on every poll.
		if (changed)
			nowPlayingPanel.loadAlbumArt(state.albumArt);
		// A paused player still counts as active; only stopped turns it off.
		setNowPlayingActive(!state.stopped);
		return true;
	}

	@Override public void onPlaylistUpdated(PlaylistState data)
	{
		// The base class handles the update before the fragments get the event.
		super.onPlaylistUpdated(data);
		EventBus.getDefault().post(new PlaylistUpdateEvent(this, data));
	}

	@Override public void onConnectingChanged(boolean connecting, String message)
	{
		// Shown while connecting to the server named by message.
		if (connecting)
			showProgress(getString(R.string.connecting_to, message), null);
		else
			hideProgress();
	}

	@Override public void onConnected()
	{
		// The pages are built in ConnectionCheckCallback, so nothing shows until the check
		// answers.
		FooControlService.getController().checkVersion(this, new ConnectionCheckCallback(this));
	}

	/**
	 * Idle: no server is set (or auto-connect is off); otherwise the connection was lost.
	 */
	@Override public void onDisconnected(boolean idle)
	{
		// Progress is hidden on both paths.
		hideProgress();
		if (idle)
			viewPager.post(new ShowServerAddressRunnable(this));
		else
			showMessage(this, getString(R.string.disconnected));
	}

	/**
	 * The server refused the login.
	 */
	@Override public void onLoginRefused()
	{
		hideProgress();
		showMessage(this, getString(R.string.server_wrong_pw));
	}

	@Override public void onConnectionRetry(int errorCount, int maxRetries, String host)
	{
		Utils.showToastResource(this, R.string.connection_retry);
	}

	/**
	 * The exit dialog: closes the app, after sending the chosen power command to the PC. The
	 * choice is kept per server.
	 */
	public static void exit(Activity activity)
	{
		ServerList serverList = new ServerList(activity);
		// serverEntry is null when the current host and port are not in the list; the choice is
		// then neither preset nor kept.
		ServerEntry serverEntry = serverList.find(FooControlService.getServerHost(), Utils.parseIntSafe(FooControlService.getServerPort()));
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_exit, null);
		Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, activity.getResources().getStringArray(R.array.power_commands));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		if (serverEntry != null)
			spinner.setSelection(serverEntry.getControlMode());
		// Power commands need a connected server.
		spinner.setEnabled(FooControlService.isConnected());
		new DialogWrapper(activity).setTitle(R.string.exit).setCustomView(view).withOkButton().withCancelButton()
				.setCallback(new ShutdownDialogCallback(spinner, serverEntry, serverList, activity)).create().show();
	}

	/**
	 * Shows the message; OK opens the server screen, cancel exits.
	 */
	public static void showMessage(Activity activity, String message)
	{
		Dialogs.showAlert(activity, message, null, activity.getText(R.string.server), new ServerScreenListener(activity), new FinishOnClickListener(activity));
	}

	/**
	 * Asks to confirm, then sends "Power cmd" to the player and closes the app.
	 */
	public static void sendPowerCommand(Activity activity, String label, String cmd)
	{
		// Only a confirmed dialog sends the command; there is no cancel handler.
		Dialogs.showAlert(activity, label, activity.getText(R.string.power_confirm), null, new ServerDisconnectListener(cmd, activity), null);
	}
}
