package com.rallabex.foobarcon;

import static com.rallabex.foobarcon.settings.SettingsTest.click;
import static com.rallabex.foobarcon.settings.SettingsTest.clickItem;
import static com.rallabex.foobarcon.settings.SettingsTest.press;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallabex.FooHttpControl.FooControlService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

/**
 * The home-screen widgets (issue 12): added and configured as a launcher does it, showing the
 * player's stand-in, their buttons driving it. One kind a test: Robolectric hands an explicit
 * APPWIDGET_UPDATE to both providers.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * The android: attributes of the provider XML are looked up under this namespace URI.
	 */
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	@Rule public StandInSupport support = new StandInSupport();
	/**
	 * Set by addWidget; view() and text() read the widget bound under widgetId, so a test switches
	 * widgets by assigning it.
	 */
	private ShadowAppWidgetManager widgets;
	private int widgetId;

	/** Job 3 and 1: the large widget, configured (buttons, a custom info row), shows the playing track with its cover and info rows. */
	@Test public void configuredWidgetShowsThePlayingTrack() throws Exception {
		support.player.command("Start", "3");
		support.launchConnected();
		ActivityController<?> config = addWidget(Widget2.class, 7);
		PreferenceFragment fragment = (PreferenceFragment) config.get().getFragmentManager().findFragmentById(R.id.container);
		click(fragment, "vol");
		click(fragment, "text_color1");
		// Item 7 of the colour list; the title colour asserted below, 0xFFFB8C00, must be what it
		// yields.
		clickItem((AlertDialog) ShadowDialog.getLatestDialog(), 7);
		customInfo3(fragment, "Where", "% directoryname %");
		// Leaving the settings saves them and must end with RESULT_OK, the result a launcher needs
		// before it keeps a newly configured widget.
		config.get().onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(config.get()).getResultCode());

		// helper1 holds the playing track as a JSON string, the source of the expected title,
		// artist and album.
		JSONObject track = new JSONObject(info().getString("helper1"));
		// The widget is redrawn asynchronously; text() gives "" until a view exists, so the
		// condition keeps polling rather than failing.
		support.waitUntil(() -> text(R.id.title).equals(track.optString("title")) && text(R.id.info1_3).equals("Where") && text(R.id.info2_3).length() > 0);
		assertEquals(track.getString("artist"), text(R.id.artist));
		assertEquals(0xFFFB8C00, ((TextView) view(R.id.title)).getCurrentTextColor());
		assertEquals("Album", text(R.id.info1_1));
		assertEquals(track.getString("album"), text(R.id.info2_1));
		// The expected row is whatever the player formats for %directoryname%, the format as typed
		// but with its spaces trimmed.
		assertEquals(new org.json.JSONArray(support.player.command("FormatTitles", "%directoryname%")).getString(0), text(R.id.info2_3));
		// the cover of the track's album (Northern Lights, #2f6db5), not a placeholder
		support.waitUntil(() -> ((ImageView) view(R.id.image)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) view(R.id.image)).getDrawable()).getBitmap().getPixel(0, 0) == 0xFF2F6DB5);
		// Unticking "vol" hid the volume buttons; "track" was left as it was, so the next button
		// stays.
		assertEquals(View.GONE, view(R.id.btnVolUp).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.btnNext).getVisibility());
	}

	/** Job 2: the buttons drive the player (volume by each widget's own step); the cover opens the panel, the settings button the widget's configuration. */
	@Test public void buttonsChangeThePlayersState() throws Exception {
		support.player.command("Start", "0");
		support.player.command("Volume", "50");
		support.launchConnected();
		ActivityController<?> config = addWidget(Widget2.class, 7);
		// Left at once, so this widget keeps the default settings, whose volume step the checks
		// below rely on.
		config.get().onBackPressed();
		String title = new JSONObject(info().getString("helper1")).getString("title");
		support.waitUntil(() -> text(R.id.title).equals(title));
		view(R.id.image).performClick();
		Intent open = shadowOf(support.app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("open_panel", false));
		view(R.id.config).performClick();
		Intent configure = shadowOf(support.app).getNextStartedActivity();
		assertEquals(WidgetConfigActivity.class.getName(), configure.getComponent().getClassName());
		// Opened from the widget, the settings carry its id and create=false, unlike the
		// launcher's first configuration.
		assertEquals(widgetId, configure.getIntExtra("appWidgetId", 0));
		assertFalse(configure.getBooleanExtra("create", true));

		view(R.id.btnNext).performClick();
		// Started at item 0, so next moves to 1 and previous back to 0.
		support.waitUntil(() -> info().optInt("playlistItemPlaying") == 1);
		view(R.id.btnPrev).performClick();
		support.waitUntil(() -> info().optInt("playlistItemPlaying") == 0);
		// Base attenuation; with the default step each volume-down adds 50 to volumedb and each
		// volume-up takes 50 off.
		int attenuation = info().getInt("volumedb");
		view(R.id.btnVolDn).performClick();
		support.waitUntil(() -> info().optInt("volumedb") == attenuation + 50);
		view(R.id.btnVolUp).performClick();
		support.waitUntil(() -> info().optInt("volumedb") == attenuation);
		view(R.id.btnPlayPause).performClick();
		support.waitUntil(() -> "0".equals(info().optString("isPlaying")));

		// a second widget keeps its own step
		config = addWidget(Widget2.class, 8);
		// addWidget has moved widgetId to 8, so view() and text() now read the second widget.
		PreferenceFragment second = (PreferenceFragment) config.get().getFragmentManager().findFragmentById(R.id.container);
		// Unticking "track" hides the next button, the sign below that widget 8 was drawn with its
		// saved settings.
		click(second, "track");
		click(second, "volstep");
		AlertDialog step = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) step.findViewById(R.id.seek_bar)).setProgress(1);
		// Progress 1 on the step slider gives a step of 20, as the volume-down check below shows.
		press(step, DialogInterface.BUTTON_POSITIVE);
		config.get().onBackPressed();
		// drawn with its own settings (a poll may have drawn it before they were saved)
		support.waitUntil(() -> text(R.id.title).equals(title) && view(R.id.btnNext).getVisibility() == View.GONE);
		view(R.id.btnVolDn).performClick();
		support.waitUntil(() -> info().optInt("volumedb") == attenuation + 20);
		// Back to widget 7: its step is still 50, so after 8's step the total is attenuation + 20
		// + 50 = +70.
		widgetId = 7;
		support.waitUntil(() -> text(R.id.title).equals(title));
		view(R.id.btnVolDn).performClick();
		support.waitUntil(() -> info().optInt("volumedb") == attenuation + 70);
	}

	/** Job 1: the small widget follows the app: disconnected while it does not run, the track once connected, disconnected when the player is gone; a tap then connects it again. */
	@Test public void smallWidgetFollowsTheConnection() throws Exception {
		support.player.command("Start", "5");
		ActivityController<?> config = addWidget(Widget1.class, 7);
		config.get().onBackPressed();
		// Runs the pending update so the widget is drawn before the app has connected.
		ShadowLooper.idleMainLooper();
		assertEquals(support.app.getString(R.string.disconnected), text(R.id.title));
		assertEquals(support.app.getString(R.string.click_to_connect), text(R.id.artist));
		assertEquals(View.GONE, view(R.id.control_layout).getVisibility());

		support.launchConnected();
		String title = new JSONObject(info().getString("helper1")).getString("title");
		support.waitUntil(() -> text(R.id.title).equals(title));
		assertEquals(View.VISIBLE, view(R.id.control_layout).getVisibility());

		// the user goes to the home screen, the player goes away: the service's next poll fails
		support.controller.pause();
		// Kept so the player can come back on the port the app already knows.
		int port = support.player.getPort();
		support.player.stop();
		FooControlService.resume(); // the poll the track's end would bring (the default interval polls no sooner)
		support.waitUntil(() -> text(R.id.title).equals(support.app.getString(R.string.disconnected)));
		// the player is back: a tap syncs, with no screen, and the service connects again
		support.player.start(port);
		view(R.id.image).performClick();
		Intent sync = shadowOf(support.app).getNextStartedActivity();
		assertEquals(SyncActivity.class.getName(), sync.getComponent().getClassName());
		// SyncActivity finishes within its own setup, so no screen is shown.
		assertTrue(Robolectric.buildActivity(SyncActivity.class, sync).setup().get().isFinishing());
		support.waitUntil(() -> text(R.id.title).equals(title));
	}

	/** Job 3: each widget's settings, reopened from its button, show its own values; leaving them keeps the other's. */
	@Test public void reopenedSettingsShowTheWidgetsOwn() throws Exception {
		support.player.command("Start", "0");
		support.launchConnected();
		ActivityController<?> config = addWidget(Widget2.class, 41);
		click((PreferenceFragment) config.get().getFragmentManager().findFragmentById(R.id.container), "vol");
		config.get().onBackPressed();
		config = addWidget(Widget2.class, 42);
		PreferenceFragment fragment = (PreferenceFragment) config.get().getFragmentManager().findFragmentById(R.id.container);
		click(fragment, "vol");
		click(fragment, "track");
		config.get().onBackPressed();

		// Widget 41 is opened again after 42's settings were left, to show that leaving them did
		// not overwrite 41's.
		for (int id : new int[] {41, 42, 41}) {
			widgetId = id;
			// The view may not exist yet, and the controls show only once connected.
			support.waitUntil(() -> widgets.getViewFor(id) != null && view(R.id.control_layout).getVisibility() == View.VISIBLE);
			view(R.id.config).performClick();
			// The settings are built from the very intent the widget's button started.
			config = Robolectric.buildActivity(WidgetConfigActivity.class, shadowOf(support.app).getNextStartedActivity()).setup();
			fragment = (PreferenceFragment) config.get().getFragmentManager().findFragmentById(R.id.container);
			assertEquals(id == 41, ((CheckBoxPreference) fragment.findPreference("track")).isChecked());
			assertEquals(id == 42, ((CheckBoxPreference) fragment.findPreference("vol")).isChecked());
			config.get().onBackPressed();
		}
	}

	// --- the launcher's part ---

	/**
	 * Binds a new widget of the provider, as a launcher does with the provider's info from the
	 * manifest, and starts the configure activity the info names.
	 */
	private ActivityController<?> addWidget(Class<?> provider, int id) throws Exception {
		ComponentName component = new ComponentName(support.app, provider);
		// Without GET_META_DATA the receiver's metaData is null.
		ActivityInfo receiver = support.app.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA);
		XmlResourceParser xml = support.app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
		// Skips to the root element; its attributes can only be read at a START_TAG.
		while (xml.next() != XmlPullParser.START_TAG)
			;
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = component;
		info.initialLayout = xml.getAttributeResourceValue(ANDROID, "initialLayout", 0);
		// The configure attribute holds a class name, resolved against the app's package.
		info.configure = new ComponentName(support.app, xml.getAttributeValue(ANDROID, "configure"));

		// the system hands an explicit update to the provider it names, Robolectric to every
		// receiver whose filter matches: the other kind's receiver goes
		for (ShadowApplication.Wrapper other : shadowOf(support.app).getRegisteredReceivers())
			if (other.getBroadcastReceiver() instanceof BaseWidgetProvider && other.getBroadcastReceiver().getClass() != provider)
				other.getContext().unregisterReceiver(other.getBroadcastReceiver());
		widgets = shadowOf(AppWidgetManager.getInstance(support.app));
		widgets.addInstalledProvider(info);
		widgetId = id;
		// Bound before the configure activity starts, which receives this id as
		// EXTRA_APPWIDGET_ID.
		widgets.bindAppWidgetId(widgetId, component);
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// The activity class is the one the XML names, so a wrong configure attribute fails here.
		return Robolectric.buildActivity(Class.forName(info.configure.getClassName()).asSubclass(Activity.class), configure).setup();
	}

	private View view(int id) {
		return widgets.getViewFor(widgetId).findViewById(id);
	}

	private String text(int id) {
		View widget = widgets.getViewFor(widgetId);
		// "" rather than an exception before the widget is first drawn, so wait conditions can
		// poll it.
		return widget == null ? "" : ((TextView) widget.findViewById(id)).getText().toString();
	}

	private JSONObject info() {
		// Parse failures become AssertionError, so callers and wait conditions need not declare
		// JSONException.
		try {
			return new JSONObject(support.player.template("info.json"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Job 3: a custom format whose field holds a "$" is saved as typed, its spaces trimmed. */
	@Test public void customFormatKeepsADollarSign() throws Exception {
		ActivityController<?> config = addWidget(Widget2.class, 7);
		customInfo3((PreferenceFragment) config.get().getFragmentManager().findFragmentById(R.id.container), "Price", "% $price %");
		config.get().onBackPressed();
		// Worked example: "% $price %" is saved trimmed as "%$price%", then "@~@", then the name,
		// in the preferences file of widget 7.
		assertEquals("%$price%@~@Price", support.app.getSharedPreferences("widget_7", 0).getString("info3", null));
	}

	/** Sets the third info row to a custom field, through its list and the custom format dialog. */
	private static void customInfo3(PreferenceFragment fragment, String name, String format) {
		click(fragment, "info3");
		// Item 12 of the row's list opens the custom format dialog read next.
		clickItem((AlertDialog) ShadowDialog.getLatestDialog(), 12);
		AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) custom.findViewById(R.id.edit1)).setText(name);
		((EditText) custom.findViewById(R.id.edit2)).setText(format);
		press(custom, DialogInterface.BUTTON_POSITIVE);
	}
}
