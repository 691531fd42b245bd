/*
 * Drives a remote player over HTTP. Each control method turns its arguments into a command name
 * plus up to three positional values and passes them to sendCommandWithParams, which posts them as
 * form parameters to host plus "/foobarCon" and returns the reply text. Read methods instead issue
 * GETs with the query in param3, and they retry on socket timeouts within a time budget divided by
 * the client's per-request timeout. connect sets the host and credentials and marks the controller
 * active; deactivate only clears that flag, while disconnect closes the client. The senders are
 * synchronized on the instance because they share the one params map and client.
 */
package com.rallabex.FooHttpControl;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import com.rallabex.util.http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerController {
	/**
	 * Keys for positional command values: the n-th value passed to sendCommandWithParams is sent
	 * under the n-th name here, so a command carries at most three values.
	 */
	private static final String[] paramNames = new String[] { "param1", "param2", "param3" };

	/**
	 * Reused for every command and cleared at the start of each, so only one command may fill it
	 * at a time; the synchronized senders ensure that.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Total time budget in milliseconds for fetchJson and fetchText; setRequestTimeout changes the
	 * client's per-request timeout, not this value.
	 */
	private int timeout = 10000;

	private String host;
	private boolean wolEnabled;
	private boolean active;

	private HttpClient http;

	/**
	 * Last values sent by setSortPattern and setQueryStep; reapplyQueryStep resends queryStep.
	 */
	private String sortPattern, queryStep;

	/**
	 * The client is built once here with intervalms and kept for the controller's life; host stays
	 * empty until connect or setHost supplies it.
	 */
	private PlayerController(String host, int intervalms) {
		this.host = host;
		http = HttpClient.create(intervalms);
	}

	public PlayerController(byte dummy) {
		this("", 80);
	}

	public PlayerController() {
		this("", 1000);
	}

	/**
	 * Only updates state; no request is made until a command or fetch runs.
	 */
	public final void connect(String host, String user, String pass) {
		this.host = host;
		http.setCredentials(user, pass);
		active = true;
	}

	/**
	 * Leaves active untouched, so isActive can still report true after this.
	 */
	public final void disconnect() {
		http.close();
	}

	public final void deactivate() {
		active = false;
	}

	public final boolean isActive() {
		return active;
	}

	public final void setWolEnabled(boolean wolEnabled) {
		this.wolEnabled = wolEnabled;
	}

	public final void setRequestTimeout(int timeoutms) {
		http.setTimeout(timeoutms);
	}

	public final int getRequestTimeout() {
		return http.getTimeout();
	}

	/**
	 * Joins with semicolons, e.g. [3, 7, 9] gives "3;7;9"; a null or empty list gives an empty
	 * string, which the command then receives as an empty value.
	 */
	private static String joinIndices(List<Integer> indices) {
		int i = 0;
		StringBuilder sb = new StringBuilder();
		if (indices != null) for (Integer index : indices) {
			if ((i++) != 0) sb.append(";");
			sb.append(index);
		}
		return sb.toString();
	}

	protected final synchronized String sendCommand(String cmd, String... values) {
		return sendCommandWithParams(cmd, null, values);
	}

	/**
	 * Extra params are added after the positional ones, so a key in otherparams replaces a
	 * same-named cmd or paramN entry. On failure the caller gets an empty string, never an
	 * exception.
	 */
	private synchronized String sendCommandWithParams(String cmd, Map<String, String> otherparams, String... values) {
		params.clear();
		params.put("cmd", cmd);
		for (int i = 0; i < values.length; i++)
			params.put(paramNames[i], values[i]);
		if (otherparams != null) params.putAll(otherparams);

		// up to three attempts on timeouts, any other failure yields an empty reply
		int t = 0;
		while (t < 3) try {
			return http.post(host + "/foobarCon", params);
		} catch (SocketTimeoutException e) {
			t++;
		} catch (Exception e) {
			return "";
		}

		return "";
	}

	/**
	 * Makes timeout / per-request-timeout GET attempts, but at least one: a 10000 ms budget with a
	 * 3000 ms client timeout gives 3 tries, and with a 20000 ms client timeout gives 1. Only
	 * timeouts are retried; a parse error surfaces as JSONException, and using up all attempts
	 * throws a new SocketTimeoutException.
	 */
	public final synchronized JSONObject fetchJsonRetry(String query, int timeout) throws SocketTimeoutException,
	JSONException {
		int t = 0;
		int count = Math.max(timeout / http.getTimeout(), 1);
		String str;

		while (t < count) {
			try {
				str = http.get(host + "/foobarCon/?cmd=&param3=" + query);
				return new JSONObject(str);
			} catch (SocketTimeoutException e) {
				t++;
			}
		}

		throw new SocketTimeoutException();
	}

	public final synchronized JSONObject fetchJson(String query) throws SocketTimeoutException, JSONException {
		return fetchJsonRetry(query, timeout);
	}

	/**
	 * Uses the same attempt count as fetchJsonRetry but returns the raw reply without parsing it.
	 */
	private synchronized String fetchTextRetry(String query, int timeout) throws SocketTimeoutException {
		int t = 0;
		int count = Math.max(timeout / http.getTimeout(), 1);

		while (t < count) {
			try {
				return http.get(host + "/foobarCon/?cmd=&param3=" + query);
			} catch (SocketTimeoutException e) {
				t++;
			}
		}

		throw new SocketTimeoutException();
	}

	public final synchronized String fetchText(String query) throws SocketTimeoutException {
		return fetchTextRetry(query, timeout);
	}

	/**
	 * Unlike the fetch methods this makes a single attempt, so a timeout reaches the caller
	 * directly.
	 */
	public final synchronized JSONObject getInfo() throws SocketTimeoutException, JSONException {
		String info = http.get(host + "/foobarCon/?cmd=&param3=info.json");

		// an empty value arrives as ":," which is not valid JSON
		info = info.replaceFirst(":,", ":\"\",");

		return new JSONObject(info);
	}

	/**
	 * Same as getInfo, but passes i as the o parameter.
	 */
	public final synchronized JSONObject getInfoAt(int i) throws SocketTimeoutException, JSONException {
		String info = http.get(host + "/foobarCon/?cmd=&param3=info.json&o=" + i);

		info = info.replaceFirst(":,", ":\"\",");

		return new JSONObject(info);
	}

	/**
	 * Retries on any IOException, not only on timeouts, within a fixed 10000 ms budget divided by
	 * the client timeout (2500 ms gives 4 tries); returns false once all tries are used up.
	 */
	public final synchronized boolean downloadFile(String relpath, File file) {
		int t = 0;
		int count = Math.max(10000 / http.getTimeout(), 1);

		while (t < count) {
			try {
				http.transferFile(host + "/foobarCon/file_" + relpath, file);
				return true;
			} catch (IOException e) {
				t++;
			}
		}

		return false;
	}


	public final void setHost(String host) {
		this.host = host;
	}

	public final String getHost() {
		return host;
	}

	public final boolean isWolEnabled() {
		return wolEnabled;
	}

	public final void stop() {
		sendCommand("Stop");
	}

	public final void playIndex(int index) {
		sendCommand("Start", String.valueOf(index));
	}

	/**
	 * Sends "0" as param1 and the path as an extra parameter; a null path sends Start with only
	 * that 0.
	 */
	public final void playPath(String path) {
		Map<String, String> otherparams = new HashMap<String, String>();
		if (path != null) otherparams.put("path", path);
		sendCommandWithParams("Start", otherparams, "0");
	}

	public final void playOrPause() {
		sendCommand("PlayOrPause");
	}

	public final void startRandom() {
		sendCommand("StartRandom");
	}

	public final void startPrevious() {
		sendCommand("StartPrevious");
	}

	public final void startNext() {
		sendCommand("StartNext");
	}

	/**
	 * Clamps to 0..100 before sending, e.g. -5 sends "0" and 130 sends "100".
	 */
	public final void setVolume(int vol) {
		if (vol < 0) vol = 0;
		sendCommand("Volume", String.valueOf(vol > 100 ? 100 : vol));
	}

	public final void adjustVolume(int delta) {
		sendCommand("VolumeDelta", String.valueOf(delta));
	}
	
	/**
	 * Sends tenths of a decibel with the sign flipped, truncated toward zero: 3.5 sends "-35" and
	 * -6.25 sends "62".
	 */
	public final void setVolumeDb(double db) {
		sendCommand("VolumeDB", String.valueOf((int) (-db * 10)));
	}
	
	/**
	 * Unlike setVolumeDb the sign is kept: 1.5 sends "15" and -0.25 sends "-2".
	 */
	public final void adjustVolumeDb(double db) {
		sendCommand("VolumeDBDelta", String.valueOf((int) (db * 10)));
	}

	public final void toggleMute() {
		sendCommand("MasterMute");
	}

	/**
	 * Clamped to 0..100 the same way as volume.
	 */
	public final void seek(int position) {
		if (position < 0) position = 0;
		sendCommand("Seek", String.valueOf(position > 100 ? 100 : position));
	}

	public final void seekDelta(int delta) {
		sendCommand("SeekDelta", String.valueOf(delta));
	}

	public final void setPlaybackOrder(int order) {
		sendCommand("PlaybackOrder", String.valueOf(order));
	}

	public final void setSac(int sac) {
		sendCommand("SAC", String.valueOf(sac));
	}

	public final void setSaq(int saq) {
		sendCommand("SAQ", String.valueOf(saq));
	}

	public final void queueItems(List<Integer> indices) {
		sendCommand("QueueItems", joinIndices(indices));
	}

	public final void emptyPlaylist() {
		sendCommand("EmptyPlaylist");
	}

	public final void deleteItems(List<Integer> indices) {
		sendCommand("Del", joinIndices(indices));
	}

	public final void undo() {
		sendCommand("Undo");
	}

	public final void move(int from, int to) {
		sendCommand("Move", String.valueOf(from), String.valueOf(to));
	}

	public final void moveQueue(int from, int to) {
		sendCommand("MoveQueue", String.valueOf(from), String.valueOf(to));
	}

	public final void clearSelection() {
		sendCommand("SetSelection");
	}

	/**
	 * A null list sends "~" in one request; otherwise the selection is cleared first and then set
	 * in a second request, e.g. [1, 4] is sent as "1;4".
	 */
	public final void setSelection(List<Integer> items) {
		if (items == null)
			sendCommand("SetSelection", "~");
		else {
			clearSelection();
			sendCommand("SetSelection", joinIndices(items));
		}
	}

	public final void switchPlaylist(int index) {
		sendCommand("SwitchPlaylist", String.valueOf(index));
	}

	public final void switchPlaylistPage(int pages) {
		sendCommand("SwitchPlaylistPage", String.valueOf(pages));
	}

	public final void switchTracksPage(int pages) {
		sendCommand("SwitchTracksPage", String.valueOf(pages));
	}

	public final void removePlaylist(int index) {
		sendCommand("RemovePlaylist", String.valueOf(index));
	}

	public final void createPlaylist(String name, int index) {
		sendCommand("CreatePlaylist", name, String.valueOf(index));
	}

	/**
	 * Returns the reply parsed as an int, or -1 when it is not a number; a failed request yields
	 * an empty reply and so also -1. This call sends sort=1, while appendToPlaylist sends sort=0.
	 */
	public final int createPlaylistFromSelection(String name, List<Integer> indices) {
		Map<String, String> otherparams = new HashMap<String, String>();
		otherparams.put("sort", "1");
		String str = sendCommandWithParams("CreatePlaylistSel", otherparams, name, joinIndices(indices));

		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Handles the reply like createPlaylistFromSelection: any non-numeric reply gives -1.
	 */
	public final int appendToPlaylist(int index, List<Integer> indices) {
		Map<String, String> otherparams = new HashMap<String, String>();
		otherparams.put("sort", "0");
		String str = sendCommandWithParams("AppendPlaylistSel", otherparams, String.valueOf(index), joinIndices(indices));

		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public final void renamePlaylist(String name, int index) {
		sendCommand("RenamePlaylist", name, String.valueOf(index));
	}

	public final void selectionCommand(String command) {
		sendCommand("SelectionCommand", command);
	}

	public final void sort(String order) {
		sendCommand("Sort", order);
	}

	/**
	 * A null or empty path sends nothing.
	 */
	public final void browse(String path) {
		if (TextUtils.isEmpty(path)) return;
		sendCommand("Browse2", path);
	}

	/**
	 * sel is added only for non-null indices, while opt is always sent; as in browse, an empty
	 * path sends nothing.
	 */
	public final void browseWithOptions(String path, String query, List<Integer> indices, int browseOptionFlags) {
		if (TextUtils.isEmpty(path)) return;

		Map<String, String> otherparams = new HashMap<String, String>();
		if (indices != null) otherparams.put("sel", joinIndices(indices));
		otherparams.put("opt", String.valueOf(browseOptionFlags));
		sendCommandWithParams("Browse2", otherparams, path, query);
	}

	public final String browseExt() {
		return sendCommand("BrowseExt");
	}
	
	/**
	 * Expects two numbers joined by ';', e.g. "12;3" gives first 12 and second 3. Any other shape,
	 * or a part that is not a number, gives a result with both fields 0.
	 */
	public final SearchResult searchMediaLibrary(String first, String second) {
		String[] str = sendCommand("SearchMediaLibrary", first, second).split(";");
		if (str.length == 2) try {
			return new SearchResult(Integer.parseInt(str[0].trim()), Integer.parseInt(str[1].trim()));
		} catch (Exception e) {}
		return new SearchResult();
	}

	public final String getQueryStep() {
		return queryStep;
	}

	/**
	 * Stored before sending, so reapplyQueryStep can resend it even if this request failed.
	 */
	public final void setQueryStep(String queryStep) {
		this.queryStep = queryStep;
		sendCommand("QueryStep", queryStep);
	}

	/**
	 * Resends the stored step only when it is not empty.
	 */
	public final void reapplyQueryStep() {
		if (!TextUtils.isEmpty(queryStep)) sendCommand("QueryStep", queryStep);
	}

	public final void setSortPattern(String pattern) {
		sortPattern = pattern;
		sendCommand("SortPattern", pattern);
	}

	public final void setQueueHide(boolean hide) {
		sendCommand("QueueHide", hide ? "1" : "0");
	}

	public final void clearCache() {
		sendCommand("ClearCache");
	}

	public final void setQueries(Stack<String> queries) {
		setQueriesWithSelection(queries, "", null);
	}

	/**
	 * Queries become query1, query2, ... in Stack iteration order, which runs from the bottom
	 * (first pushed) upward. The selection and the joined subsel go in param1 and param2.
	 */
	public final void setQueriesWithSelection(Stack<String> queries, String selection, List<Integer> subsel) {
		Map<String, String> otherparams = new HashMap<String, String>();
		int i = 1;
		for (String query: queries)
			otherparams.put("query" + (i++), query);
		sendCommandWithParams("QuerySet", otherparams, selection, joinIndices(subsel));
	}

	/**
	 * With indices, the selection goes out as sel; without them, only path and query are sent.
	 */
	public final void browseLib(String path, String query, List<Integer> indices) {
		if (indices != null) {
			Map<String, String> otherparams = new HashMap<String, String>();
			otherparams.put("sel", joinIndices(indices));
			sendCommandWithParams("BrowseLib2", otherparams, path, query);
		} else {
			sendCommand("BrowseLib2", path, query);
		}
	}

	public final String parse(String pattern) {
		return sendCommand("Parse", pattern);
	}

	public final String formatTitles(String titles) {
		return sendCommand("FormatTitles", titles);
	}

	public final String formatTitlesWithIndex(String titles, int index) {
		return sendCommand("FormatTitles", titles, String.valueOf(index));
	}

	public final String power(String command) {
		return sendCommand("Power", command);
	}

	/**
	 * Returns the trimmed reply as a number, or 0 when it is not numeric, including the empty
	 * reply of a failed request.
	 */
	public final int searchPlaylist(String query) {
		String str = sendCommand("SearchPlaylist2", query);

		try {
			return Integer.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public final String getSearchPlaylist(int count) {
		return sendCommand("GetSearchPlaylist2", String.valueOf(count));
	}

	public final void playSearchPlaylist(int count) {
		sendCommand("PlaySearchPlaylist2", String.valueOf(count));
	}

	public final void createSearchPlaylist(String name) {
		sendCommand("CreateSearchPlaylist2", name);
	}
	
	/**
	 * True only when the reply is exactly "ok"; surrounding whitespace or a failed request gives
	 * false.
	 */
	public final boolean setTimer(String command, int seconds) {
		return sendCommand("Timer", command, String.valueOf(seconds)).equals("ok");
	}
	
	public final boolean clearTimer() {
		return sendCommand("Timer", "clear").equals("ok");
	}
	
	public final String getTimer() {
		return sendCommand("Timer", "get");
	}

	public final String getImages() {
		return sendCommand("IMAGES");
	}

	public final String getImage(String imageID) {
		return sendCommand("IMAGE", imageID);
	}
	
	public final void sendKey(String name) {
		sendCommand("Key", name);
	}
	
	public final String getFiles() {
		return sendCommand("FILES");
	}
}
