package com.rallabex.FooHttpControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rallabex.standin.player.PlayerStandIn;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's client against the player's stand-in: commands change the player, the templates show
 * the change, and a player with a password refuses a client without it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
	private PlayerStandIn player;

	@Before
	public void startPlayer() throws IOException {
		// The URL is always built from getAddress after start, so the tests never depend on which
		// port the argument 0 ends up with.
		player = new PlayerStandIn(new File("stubs/player-data.json")).start(0);
	}

	@After
	public void stopPlayer() {
		player.stop();
	}

	@Test
	public void commandsChangeWhatTheTemplatesShow() throws Exception {
		PlayerController client = new PlayerController();
		// Empty user and password mean the client sends no credentials, which works here because
		// this player has none set.
		client.connect("http://" + player.getAddress(), "", "");

		client.playIndex(2);
		client.setVolume(50);
		client.deleteItems(Collections.singletonList(0));

		JSONObject info = client.getInfo();
		assertEquals("1", info.getString("isPlaying"));
		assertEquals("Salt and Iron", new JSONObject(info.getString("helper1")).getString("title"));
		// the playing entry moved up when the first one went
		assertEquals(1, info.getInt("playlistItemPlaying"));
		assertEquals(50, info.getInt("volume"));
		assertEquals(23, client.fetchJson("playlist.json").getInt("playlistItemsCount"));
	}

	@Test
	public void playerWithPasswordRefusesClientWithout() throws Exception {
		// Credentials are set before the client connects, so the first request already lacks them.
		player.setCredentials("user", "secret");
		PlayerController client = new PlayerController();
		client.connect("http://" + player.getAddress(), "", "");
		try {
			client.getInfo();
			fail("no 401");
		} catch (RuntimeException e) {
			assertEquals("unauthorized", e.getMessage());
		}

		// Connecting again with the matching pair replaces the client's credentials; nothing was
		// started, so isPlaying reads "0".
		client.connect("http://" + player.getAddress(), "user", "secret");
		assertEquals("0", client.getInfo().getString("isPlaying"));
	}
}
