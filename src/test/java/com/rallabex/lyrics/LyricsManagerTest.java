package com.rallabex.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.standin.lyrics.LyricsStandIn;
import com.rallabex.standin.player.PlayerStandIn;
import com.rallabex.util.AppPrefs;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The player's lyrics tag and the online sources against the stand-ins (the sites' reached as the
 * HTTP proxy); found lyrics go to lyrics.db.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricsManagerTest {
	private LyricsStandIn sites;
	private String proxyHost, proxyPort;
	private Activity activity;
	/**
	 * JUnit builds a new instance for each test, so each test gets its own manager and its own
	 * thread.
	 */
	private LyricsManager manager = new LyricsManager();

	@Before
	public void startSites() throws IOException {
		sites = new LyricsStandIn(new File("stubs/lyrics-data.txt")).start(0);
		proxyHost = System.getProperty("http.proxyHost");
		proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sites.getPort()));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopSites() {
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
		// Ends the manager's lyrics thread so it does not outlive the test.
		manager.thread.quit();
		sites.stop();
	}

	private static void restore(String name, String value) {
		// System.setProperty rejects a null value, so a property that was unset before is cleared
		// instead.
		if (value == null) System.clearProperty(name);
		else System.setProperty(name, value);
	}

	/** Receives the result, on the main thread. */
	private static final class Result implements LyricsCallback {
		/**
		 * Kept apart from lyrics so the wait loop ends even when the result delivered is null.
		 */
		boolean delivered;
		LyricsResult lyrics;

		@Override
		public void onSearching(boolean searching) {
		}

		@Override
		public void onLyricsResult(LyricsResult result) {
			lyrics = result;
			delivered = true;
		}
	}

	/** fetchOnline reads the cache first; refetch (the refresh) asks the sources again. */
	private Result lookUp(String artist, String title, boolean refresh) throws InterruptedException {
		Result result = new Result();
		if (refresh) manager.refetch(activity, artist, title, result);
		else manager.fetchOnline(activity, artist, title, result);
		// At most 1000 rounds of 10 ms, about 10 s.
		for (int i = 0; i < 1000 && !result.delivered; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no lyrics", result.lyrics);
		return result;
	}

	@Test
	public void taggedLyricsComeFromThePlayer() throws Exception {
		PlayerStandIn player = new PlayerStandIn(new File("stubs/player-data.json")).start(0);
		player.command("Start", "0");
		AppPrefs.getInstance().putString("preferences_server_ip", player.getAddress());
		ServiceController<FooControlService> service = Robolectric.buildService(FooControlService.class).create();
		try {
			// the order without "use tagged first": no site has the track, its tag has
			manager.setSources(new String[] { "MiniLyrics", "TtPlayer", "Wikia", "Lrc123", "Metadata" });
			LyricsResult lyrics = lookUp("The Quiet Harbors", "Lanterns", false).lyrics;

			assertEquals("Metadata", lyrics.source);
			assertEquals(1050, lyrics.lines.get(2).time);
			assertEquals("Let the harbor hold the night", lyrics.lines.get(2).text);
		} finally {
			service.destroy();
			player.stop();
		}
	}

	@Test
	public void eachOnlineSourceAloneGivesTimedLines() throws Exception {
		// The name given to setSources, then the source named on the result, e.g. "TtPlayer"
		// reports "TTPlayer".
		String[][] sources = { { "MiniLyrics", "MiniLyrics" }, { "TtPlayer", "TTPlayer" }, { "Wikia", "Wikia" }, { "Lrc123", "LRC123" } };
		for (String[] source : sources) {
			manager.setSources(new String[] { source[0] });
			// a refresh: each source is asked although the one before filled the cache
			LyricsResult lyrics = lookUp("Mira Sol", "Paper Suns", true).lyrics;

			assertEquals(source[1], lyrics.source);
			// MiniLyrics lists a higher-rated plain file first: its best match is the synced one
			assertEquals(7, lyrics.lines.size());
			assertEquals(450, lyrics.lines.get(1).time);
			assertEquals("Cut a sun from yesterday's news", lyrics.lines.get(1).text);
		}
	}

	@Test
	public void secondLookUpComesFromTheCache() throws Exception {
		manager.setSources(new String[] { "Lrc123" });
		lookUp("Dust Engine", "Night Shift", false);
		// Requests made so far. The cached look-up must not add any.
		int asked = sites.getRequests().size();

		Result second = new Result();
		// No wait follows: a cached result is delivered before fetchOnline returns.
		manager.fetchOnline(activity, "Dust Engine", "Night Shift", second);

		// delivered at once, without asking the site again
		assertEquals("LRC123", second.lyrics.source);
		assertEquals("Home before the morning train", second.lyrics.lines.get(4).text);
		assertEquals(asked, sites.getRequests().size());
	}

	@Test
	public void gbkReplyIsReadRight() throws Exception {
		manager.setSources(new String[] { "TtPlayer" });
		LyricsResult lyrics = lookUp("晓风乐队", "江边的灯", false).lyrics;

		assertEquals(420, lyrics.lines.get(1).time);
		assertEquals("夜色慢慢落在江面上", lyrics.lines.get(1).text);
		assertEquals("明天我们一起回家乡", lyrics.lines.get(8).text);
	}

	@Test
	public void titleWithQuestionMarkFindsItsPage() throws Exception {
		manager.setSources(new String[] { "Wikia" });
		// The '?' belongs to the title, not to a query string in the page's address.
		LyricsResult lyrics = lookUp("Mira Sol", "Where Did the Summer Go?", true).lyrics;

		assertEquals("Wikia", lyrics.source);
		assertEquals("Sand still warm between the stones", lyrics.lines.get(1).text);
	}

	@Test
	public void searchStillCancelledAfterAnOlderOneFinishes() throws Exception {
		manager.setSources(new String[] { "Lrc123" });
		// the lyrics thread waits after the first search, until the next two have been started
		CountDownLatch firstDone = new CountDownLatch(1), release = new CountDownLatch(1);
		Result first = new Result(), second = new Result(), third = new Result();
		manager.refetch(activity, "Dust Engine", "Night Shift", first);
		// Posted after the first search, so the lyrics thread reaches it only once that search is
		// done, and then holds until release.
		new Handler(manager.thread.getLooper()).post(() -> {
			firstDone.countDown();
			try {
				release.await();
			} catch (InterruptedException ignored) {
			}
		});
		// Starting the second search cancels the first.
		manager.refetch(activity, "Mira Sol", "Paper Suns", second);
		assertTrue(firstDone.await(10, TimeUnit.SECONDS));
		// the first, cancelled, finishes on the main thread while the second is under way
		shadowOf(Looper.getMainLooper()).idle();
		// Started after the cancelled first search has finished on the main thread. The third must
		// still cancel the second, which is queued behind the blocking task.
		manager.refetch(activity, "Dust Engine", "Night Shift", third);
		release.countDown();
		for (int i = 0; i < 1000 && !third.delivered; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals("Home before the morning train", third.lyrics.lines.get(4).text);
		// the second was cancelled by the third: its lyrics of another song do not come
		assertFalse(second.delivered);
		assertFalse(first.delivered);
	}
}
