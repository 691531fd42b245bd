/*
 * Part of the stand-in for the player's HTTP control plug-in (see PlayerStandIn): the player's
 * state (playlists, queue, playback, volume, library query, browse paths, search, timer), changed by
 * the commands and shown by the JSON templates.
 */
package com.rallabex.standin.player;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.rallabex.standin.player.Library.Entry;
import com.rallabex.standin.player.Library.Track;

final class PlayerState {
	static final String VERSION = "0.97.28-fc";
	static final String QUEUE = "@Q -Queue";
	static final String RATING = "Playback Statistics/Rating/";
	static final int SEARCH_PAGE = 70;
	private static final Pattern FIELD = Pattern.compile("%([^%]+)%|\\$meta_sep\\(([^,)]+)");
	private static final Pattern FILE_URL = Pattern.compile("/foobarCon/(?:art/(\\d+)\\.png|file_(\\d+))");

	/** An entry of a playlist or of the queue; the queue holds the entries of the playlists. */
	static final class Item {
		final Track track;

		Item(Track track) {
			this.track = track;
		}
	}

	static final class Playlist {
		String name;
		List<Item> items = new ArrayList<>();

		Playlist(String name) {
			this.name = name;
		}
	}

	final Library lib;
	private final int perPage;
	private final List<Playlist> playlists = new ArrayList<>();
	/** Shown as the playlist "@Q -Queue" after the others while it holds items and is not hidden. */
	private final Playlist queue = new Playlist(QUEUE);
	private boolean queueHidden;
	private Playlist active;
	private final Set<Item> selection = new HashSet<>();
	private final List<Object[]> undo = new ArrayList<>();
	private int playlistPage = 1, tracksPage = 1;

	// playback: 0 stopped, 1 playing, 2 paused; the position is baseMs plus the time since startedAt
	// while playing
	private int playback;
	private Track current;
	private Playlist playingList;
	private Item playingItem;
	private boolean fromQueue;
	private long baseMs, startedAt;
	private int order;
	private boolean stopAfterCurrent, stopAfterQueue;
	/** Tenths of a dB below full volume, 0-1000. */
	private int attenuation;
	private boolean muted;

	private String queryStep = "%artist%|%album%";
	private String sortPattern = "";
	private final List<String> queryPath = new ArrayList<>();
	private int enqueued;
	private String libraryPath = "";
	private String browsePath = "";
	private final List<Item> searchResults = new ArrayList<>();

	private long timerAt = -1;
	private String timerAction;

	final List<String> powerCommands = new ArrayList<>();
	final List<String> keys = new ArrayList<>();
	/** What Ver answers (PlayerStandIn.setVersion) */
	String version = VERSION;
	private final Random random = new Random(1);
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

	@SuppressWarnings("unchecked")
	PlayerState(Map<String, Object> data) {
		lib = new Library(data);
		Object n = data.get("itemsPerPage");
		perPage = n == null ? 20 : ((Number) n).intValue();
		Object lists = data.get("playlists");
		if (lists != null) for (Object o : (List<Object>) lists) {
			Map<String, Object> list = (Map<String, Object>) o;
			Playlist pl = new Playlist((String) list.get("name"));
			for (Object i : (List<Object>) list.get("items")) pl.items.add(new Item(lib.tracks.get(((Number) i).intValue())));
			playlists.add(pl);
		}
		if (playlists.isEmpty()) {
			Playlist pl = new Playlist("Default");
			for (Track t : lib.tracks) pl.items.add(new Item(t));
			playlists.add(pl);
		}
		Object a = data.get("active");
		active = playlists.get(a == null ? 0 : ((Number) a).intValue());
	}

	private List<Playlist> all() {
		List<Playlist> list = new ArrayList<>(playlists);
		if (!queueHidden && !queue.items.isEmpty()) list.add(queue);
		return list;
	}

	private int activeIndex() {
		int i = all().indexOf(active);
		if (i < 0 && !playlists.isEmpty()) {
			active = playlists.get(0);
			i = 0;
		}
		return i;
	}

	private Item itemAt(Playlist pl, String index) {
		int i = number(index);
		return pl != null && i >= 0 && i < pl.items.size() ? pl.items.get(i) : null;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static List<Integer> indices(String list) {
		List<Integer> indices = new ArrayList<>();
		for (String s : list.split(";")) if (number(s) >= 0) indices.add(number(s));
		return indices;
	}

	private static Playlist owner(List<Playlist> lists, Item item) {
		for (Playlist pl : lists) if (pl.items.contains(item)) return pl;
		return null;
	}

	// ---- time: the playing track ends, the next one starts, the timer fires ----

	/**
	 * Brings the state up to now: tracks that ended meanwhile give way to the next ones, and a
	 * timer that came due did its action at its time.
	 */
	void tick(long now) {
		if (timerAt >= 0 && timerAt <= now) {
			long at = timerAt;
			timerAt = -1;
			advance(at);
			if (!timerAction.equals("pause")) powerCommands.add(timerAction);
			else if (playback == 1) pause(at);
		}
		advance(now);
	}

	private void advance(long now) {
		while (playback == 1 && current.length > 0) {
			long end = startedAt + current.length * 1000L - baseMs;
			if (end > now) break;
			if (stopAfterCurrent || stopAfterQueue && fromQueue && queue.items.isEmpty()) {
				stopAfterCurrent = stopAfterQueue = false;
				stop();
			} else if (!playNext(false, end)) {
				stop();
			}
		}
	}

	private long position(long now) {
		return playback == 1 ? baseMs + now - startedAt : baseMs;
	}

	private void play(Playlist pl, Item item, long now, boolean queued) {
		current = item.track;
		playingList = pl;
		playingItem = item;
		fromQueue = queued;
		playback = 1;
		baseMs = 0;
		startedAt = now;
		Map<String, List<String>> tags = current.tags;
		tags.put("play_count", List.of(String.valueOf(number(current.get("play_count").get(0)) + 1)));
		tags.put("last_played", List.of(dateFormat.format(new Date(now))));
		tags.putIfAbsent("first_played", tags.get("last_played"));
	}

	private void playAt(Playlist pl, Item item, long now) {
		if (item == null) return;
		if (pl == queue) {
			queue.items.remove(item);
			play(owner(playlists, item), item, now, true);
		} else {
			play(pl, item, now, false);
		}
	}

	/**
	 * The queue's first entry, else the one after the playing entry by the playback order (0
	 * default, 1 repeat playlist, 2 repeat track, 3-6 random). False when there is none.
	 */
	private boolean playNext(boolean manual, long now) {
		if (!queue.items.isEmpty()) {
			playAt(queue, queue.items.get(0), now);
			return true;
		}
		Playlist pl = playbackList();
		if (pl == null || pl.items.isEmpty()) return false;
		int n = pl.items.size();
		int i = pl.items.indexOf(playingItem);
		if (order >= 3) {
			i = random.nextInt(n);
		} else if (order != 2 || manual || i < 0) {
			if (++i >= n) {
				if (order == 0) return false;
				i = 0;
			}
		}
		play(pl, pl.items.get(i), now, false);
		return true;
	}

	private void playPrevious(long now) {
		Playlist pl = playbackList();
		if (pl == null || pl.items.isEmpty()) return;
		int n = pl.items.size();
		int i = pl.items.indexOf(playingItem);
		if (order >= 3) i = random.nextInt(n);
		else i = i > 0 ? i - 1 : (order == 1 || order == 2 ? n - 1 : 0);
		play(pl, pl.items.get(i), now, false);
	}

	/**
	 * The playlist of the playing entry while it is still there, else the active one.
	 */
	private Playlist playbackList() {
		if (playingList != null && playlists.contains(playingList)) return playingList;
		return active == queue ? null : active;
	}

	private void pause(long now) {
		baseMs = position(now);
		playback = 2;
	}

	private void stop() {
		playback = 0;
		baseMs = 0;
	}

	// ---- volume ----

	private int linearVolume() {
		return muted || attenuation >= 1000 ? 0 : (int) Math.round(100 * Math.pow(10, -attenuation / 200.0));
	}

	private void setLinearVolume(int volume) {
		volume = Math.max(0, Math.min(100, volume));
		attenuation = volume == 0 ? 1000 : (int) Math.min(1000, Math.round(-200 * Math.log10(volume / 100.0)));
		muted = false;
	}

	private void setAttenuation(int tenths) {
		attenuation = Math.max(0, Math.min(1000, tenths));
		muted = false;
	}

	// ---- playlists ----

	/**
	 * Keeps the playlist's entries for Undo, and its place when it is being removed (else -1).
	 */
	private void saveUndo(Playlist pl, int removedAt) {
		if (pl != null) undo.add(new Object[] {pl, new ArrayList<>(pl.items), removedAt});
	}

	@SuppressWarnings("unchecked")
	private void restoreUndo() {
		if (undo.isEmpty()) return;
		Object[] saved = undo.remove(undo.size() - 1);
		Playlist pl = (Playlist) saved[0];
		pl.items = (List<Item>) saved[1];
		int removedAt = (Integer) saved[2];
		if (removedAt >= 0) playlists.add(Math.min(removedAt, playlists.size()), pl);
	}

	/**
	 * The playlist of that name, emptied; a new one at the end when there is none.
	 */
	private Playlist named(String name) {
		for (Playlist pl : playlists) if (pl.name.equals(name)) {
			pl.items.clear();
			return pl;
		}
		Playlist pl = new Playlist(name);
		playlists.add(pl);
		return pl;
	}

	/**
	 * The playlist at that index, else the one of that name (made when there is none).
	 */
	private Playlist target(String indexOrName) {
		int i = number(indexOrName);
		if (i >= 0 && i < playlists.size()) return playlists.get(i);
		for (Playlist pl : playlists) if (pl.name.equals(indexOrName)) return pl;
		Playlist pl = new Playlist(indexOrName);
		playlists.add(pl);
		return pl;
	}

	private static void addTracks(Playlist pl, List<Track> tracks) {
		for (Track t : tracks) pl.items.add(new Item(t));
	}

	private List<Track> tracksAt(Playlist pl, String indices) {
		List<Track> tracks = new ArrayList<>();
		for (int i : indices(indices)) if (pl != null && i < pl.items.size()) tracks.add(pl.items.get(i).track);
		return tracks;
	}

	private static void move(List<Item> items, String from, String delta) {
		int i = number(from);
		if (i < 0 || i >= items.size()) return;
		items.add(Math.max(0, Math.min(items.size() - 1, i + Integer.parseInt(delta.trim()))), items.remove(i));
	}

	private static void rate(List<Track> tracks, String rating) {
		for (Track t : tracks)
			if (rating.equals("<not set>")) t.tags.remove("rating");
			else t.tags.put("rating", List.of(rating));
	}

	/**
	 * Sorted by a title format; "|" separates the keys that break ties.
	 */
	private static <T> List<T> sorted(List<T> list, String format, Function<T, Track> track) {
		List<T> copy = new ArrayList<>(list);
		Map<T, String> keys = new IdentityHashMap<>();
		for (T o : copy) keys.put(o, TitleFormat.eval(format.replace('|', '\u0001'), track.apply(o)));
		copy.sort(Comparator.comparing(keys::get, String.CASE_INSENSITIVE_ORDER));
		return copy;
	}

	/**
	 * Runs a library action on tracks: "" nothing, enqueue, dequeue, create_[recursive_]name (the
	 * playlist of that name, emptied and made active), append_[recursive_]index-or-name, or a
	 * rating path.
	 */
	private void apply(String action, List<Track> tracks) {
		enqueued = tracks.size();
		action = action.replaceFirst("^(create|append)_recursive_", "$1_");
		if (action.equals("enqueue")) {
			for (Track t : tracks) queue.items.add(new Item(t));
		} else if (action.equals("dequeue")) {
			queue.items.removeIf(item -> tracks.contains(item.track));
		} else if (action.startsWith("create_")) {
			active = named(action.substring(7));
			addTracks(active, tracks);
		} else if (action.startsWith("append_")) {
			addTracks(target(action.substring(7)), tracks);
		} else if (action.startsWith(RATING)) {
			rate(tracks, action.substring(RATING.length()));
		}
	}

	// ---- library queries and folders ----

	private List<String> levels() {
		List<String> levels = new ArrayList<>();
		for (String level : queryStep.split("\\|")) if (!level.trim().isEmpty()) levels.add(level.trim());
		return levels;
	}

	/**
	 * The texts a level gives for a track: one for each value of a multi-value field read with
	 * $meta_sep.
	 */
	private static Set<String> levelValues(String level, Track t) {
		int most = 1;
		for (List<String> v : t.tags.values()) most = Math.max(most, v.size());
		Set<String> values = new LinkedHashSet<>();
		for (int pick = 0; pick < most; pick++) values.add(TitleFormat.eval(level, t, pick));
		return values;
	}

	/**
	 * The library's tracks under the query path, in the sort pattern's order (by path without one).
	 */
	private List<Track> queryTracks(List<String> path) {
		List<String> levels = levels();
		List<Track> tracks = new ArrayList<>();
		next:
		for (Track t : lib.tracks) {
			for (int i = 0; i < path.size() && i < levels.size(); i++)
				if (!levelValues(levels.get(i), t).contains(path.get(i))) continue next;
			tracks.add(t);
		}
		return sorted(tracks, sortPattern.isEmpty() ? "%path%" : sortPattern, t -> t);
	}

	/**
	 * The rows of the query path's level: the texts its tracks give for the next level; none at
	 * the leaf.
	 */
	private List<String> queryRows() {
		List<String> levels = levels();
		TreeSet<String> rows = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		if (queryPath.size() < levels.size())
			for (Track t : queryTracks(queryPath)) rows.addAll(levelValues(levels.get(queryPath.size()), t));
		return new ArrayList<>(rows);
	}

	private List<Track> queryTracks(String selection) {
		if (selection.isEmpty()) return queryTracks(queryPath);
		List<Track> tracks = new ArrayList<>();
		List<String> rows = queryRows();
		List<Track> leaf = queryTracks(queryPath);
		for (int i : indices(selection)) {
			if (queryPath.size() >= levels().size()) {
				if (i < leaf.size()) tracks.add(leaf.get(i));
			} else if (i < rows.size()) {
				List<String> path = new ArrayList<>(queryPath);
				path.add(rows.get(i));
				tracks.addAll(queryTracks(path));
			}
		}
		return tracks;
	}

	private List<Entry> libraryList(String folder) {
		return folder.isEmpty() ? lib.roots() : lib.list(folder, true);
	}

	/**
	 * The tracks of the selected rows of a listing (folders with or without their subfolders), or
	 * of the whole folder when nothing is selected.
	 */
	private List<Track> folderTracks(String folder, List<Entry> rows, String selection, boolean recursive) {
		if (selection == null || selection.isEmpty()) return lib.tracksIn(folder, recursive || folder.isEmpty());
		List<Track> tracks = new ArrayList<>();
		for (int i : indices(selection)) {
			if (i >= rows.size()) continue;
			Entry e = rows.get(i);
			if (e.folder) tracks.addAll(lib.tracksIn(e.path, recursive));
			else if (lib.trackAt(e.path) != null) tracks.add(lib.trackAt(e.path));
		}
		return tracks;
	}

	private static String folderOf(String path) {
		path = path.trim();
		return path.isEmpty() || path.endsWith("\\") ? path : path + "\\";
	}

	private String artUrl(Track t) {
		return t == null || t.album() < 0 ? "" : "/foobarCon/art/" + t.album() + ".png";
	}

	// ---- commands ----

	/**
	 * Runs a command (params cmd, param1..3 and the extras) and gives its plain-text reply, null
	 * for an unknown command.
	 */
	String command(Map<String, String> params, long now) {
		tick(now);
		String cmd = params.get("cmd");
		String p1 = params.getOrDefault("param1", "");
		String p2 = params.getOrDefault("param2", "");
		switch (cmd) {
			case "Stop":
				stop();
				break;
			case "PlayOrPause":
				if (playback == 1) {
					pause(now);
				} else if (playback == 2) {
					startedAt = now;
					playback = 1;
				} else if (playingItem != null) {
					play(playingList, playingItem, now, false);
				} else {
					playNext(true, now);
				}
				break;
			case "Start": {
				Item item = itemAt(active, p1);
				String path = params.get("path");
				if (path != null && active != null)
					for (Item i : active.items) if (i.track.path.equals(path) || i.track.path.endsWith("\\" + path)) {
						item = i;
						break;
					}
				playAt(active, item, now);
				break;
			}
			case "StartRandom":
				if (active != null && !active.items.isEmpty())
					playAt(active, active.items.get(random.nextInt(active.items.size())), now);
				break;
			case "StartPrevious":
				playPrevious(now);
				break;
			case "StartNext":
				playNext(true, now);
				break;
			case "Seek":
				if (current != null && playback != 0) {
					baseMs = current.length * 10L * Math.max(0, Math.min(100, number(p1)));
					startedAt = now;
				}
				break;
			case "SeekDelta":
				if (current != null && playback != 0) {
					baseMs = Math.max(0, Math.min(current.length * 1000L, position(now) + Integer.parseInt(p1.trim()) * 1000L));
					startedAt = now;
				}
				break;
			case "PlaybackOrder":
				order = Math.max(0, Math.min(6, number(p1)));
				break;
			case "SAC":
				stopAfterCurrent = p1.equals("1");
				break;
			case "SAQ":
				stopAfterQueue = p1.equals("1");
				break;
			case "Volume":
				setLinearVolume(number(p1));
				break;
			case "VolumeDelta":
				setLinearVolume(linearVolume() + Integer.parseInt(p1.trim()));
				break;
			case "VolumeDB":
				setAttenuation(number(p1));
				break;
			case "VolumeDBDelta":
				setAttenuation(attenuation - Integer.parseInt(p1.trim()));
				break;
			case "MasterMute":
				muted = !muted;
				break;
			case "QueueItems":
				for (int i : indices(p1)) if (active != null && i < active.items.size()) queue.items.add(active.items.get(i));
				break;
			case "Del":
				saveUndo(active, -1);
				if (active != null) {
					List<Integer> del = indices(p1);
					del.sort(Comparator.reverseOrder());
					for (int i : del) if (i < active.items.size()) active.items.remove(i);
				}
				break;
			case "EmptyPlaylist":
				saveUndo(active, -1);
				if (active != null) active.items.clear();
				break;
			case "Undo":
				restoreUndo();
				break;
			case "Move":
				saveUndo(active, -1);
				if (active != null) move(active.items, p1, p2);
				break;
			case "MoveQueue":
				saveUndo(queue, -1);
				move(queue.items, p1, p2);
				break;
			case "SetSelection":
				selection.clear();
				if (active != null) {
					if (p1.equals("~")) selection.addAll(active.items);
					else for (int i : indices(p1)) if (i < active.items.size()) selection.add(active.items.get(i));
				}
				break;
			case "SelectionCommand":
				if (p1.startsWith(RATING) && active != null) {
					List<Track> tracks = new ArrayList<>();
					for (Item i : active.items) if (selection.contains(i)) tracks.add(i.track);
					rate(tracks, p1.substring(RATING.length()));
				}
				break;
			case "Sort":
				saveUndo(active, -1);
				if (active != null) active.items = sorted(active.items, p1, i -> i.track);
				break;
			case "SwitchPlaylist": {
				List<Playlist> all = all();
				int i = number(p1);
				if (i >= 0 && i < all.size()) active = all.get(i);
				selection.clear();
				break;
			}
			case "SwitchPlaylistPage":
				playlistPage = Math.max(1, number(p1));
				break;
			case "SwitchTracksPage":
				tracksPage = Math.max(1, number(p1));
				break;
			case "RemovePlaylist": {
				int i = number(p1);
				if (i >= 0 && i < playlists.size()) {
					saveUndo(playlists.get(i), i);
					Playlist removed = playlists.remove(i);
					if (active == removed && !playlists.isEmpty()) active = playlists.get(Math.max(0, i - 1));
				}
				break;
			}
			case "CreatePlaylist": {
				// made after the playlist at index param2 (-1: first), and made active
				Playlist pl = new Playlist(p1);
				playlists.add(Math.max(0, Math.min(playlists.size(), number(p2) + 1)), pl);
				active = pl;
				break;
			}
			case "RenamePlaylist": {
				int i = number(p2);
				if (i >= 0 && i < playlists.size()) playlists.get(i).name = p1;
				break;
			}
			case "CreatePlaylistSel": {
				List<Track> tracks = tracksAt(active, p2);
				Playlist pl = new Playlist(p1);
				boolean sort = "1".equals(params.get("sort")) && !sortPattern.isEmpty();
				addTracks(pl, sort ? sorted(tracks, sortPattern, t -> t) : tracks);
				playlists.add(pl);
				active = pl;
				return String.valueOf(playlists.size() - 1);
			}
			case "AppendPlaylistSel": {
				int i = number(p1);
				if (i < 0 || i >= playlists.size()) return "-1";
				addTracks(playlists.get(i), tracksAt(active, p2));
				return String.valueOf(i);
			}
			case "SearchPlaylist2":
				searchResults.clear();
				if (active != null) for (Item i : active.items) if (TitleFormat.matches(p1, i.track)) searchResults.add(i);
				return String.valueOf(searchResults.size());
			case "GetSearchPlaylist2": {
				List<Object> rows = new ArrayList<>();
				int first = Math.max(0, number(p1)) * SEARCH_PAGE;
				for (int i = first; i < searchResults.size() && i < first + SEARCH_PAGE; i++) rows.add(row(searchResults.get(i).track));
				return Json.write(rows);
			}
			case "PlaySearchPlaylist2": {
				int i = number(p1);
				if (i >= 0 && i < searchResults.size()) {
					Item item = searchResults.get(i);
					Playlist pl = owner(all(), item);
					if (pl != null) playAt(pl, item, now);
				}
				break;
			}
			case "CreateSearchPlaylist2": {
				Playlist pl = named(p1);
				for (Item i : searchResults) pl.items.add(new Item(i.track));
				active = pl;
				return String.valueOf(playlists.indexOf(pl));
			}
			case "SearchMediaLibrary": {
				List<Track> hits = new ArrayList<>();
				for (Track t : lib.tracks) if (TitleFormat.matches(p1, t)) hits.add(t);
				if (hits.isEmpty()) return "0;-1";
				active = named(p2);
				addTracks(active, sorted(hits, sortPattern.isEmpty() ? "%path%" : sortPattern, t -> t));
				return hits.size() + ";" + playlists.indexOf(active);
			}
			case "QueryStep":
				queryStep = p1;
				queryPath.clear();
				break;
			case "SortPattern":
				sortPattern = p1;
				break;
			case "QueueHide":
				queueHidden = p1.equals("1");
				break;
			case "ClearCache":
				break;
			case "QuerySet": {
				queryPath.clear();
				for (int i = 1; params.containsKey("query" + i); i++) queryPath.add(params.get("query" + i));
				if (!p1.isEmpty()) apply(p1, queryTracks(p2));
				break;
			}
			case "BrowseLib2": {
				libraryPath = folderOf(p1);
				List<Entry> rows = libraryList(libraryPath);
				if (!p2.isEmpty()) apply(p2, folderTracks(libraryPath, rows, params.get("sel"), p2.contains("recursive")));
				break;
			}
			case "Browse2": {
				Track song = lib.trackAt(p1.trim());
				if (song != null && active != null && active != queue) {
					// a song: played from the active playlist (added at its end when it is not
					// there); the listing stays on its folder
					Item item = null;
					for (Item i : active.items) if (i.track == song && item == null) item = i;
					if (item == null) active.items.add(item = new Item(song));
					play(active, item, now, false);
					p1 = p1.trim().substring(0, p1.trim().lastIndexOf('\\') + 1);
				}
				browsePath = folderOf(p1);
				List<Entry> rows = lib.list(browsePath, false);
				boolean recursive = p2.contains("recursive") || (number(params.getOrDefault("opt", "0")) & 1) != 0;
				if (!p2.isEmpty()) apply(p2, folderTracks(browsePath, rows, params.get("sel"), recursive));
				break;
			}
			case "BrowseExt": {
				List<String> types = new ArrayList<>();
				for (String type : lib.formats.keySet()) types.add(type.substring(1));
				return "ext#" + String.join(";", types) + "#m3u;m3u8;pls;fpl;cue";
			}
			case "FormatTitles": {
				TitleFormat.Fields track = current;
				if (!p2.isEmpty()) {
					Item item = itemAt(active, p2);
					track = item == null ? null : item.track;
				}
				List<Object> values = new ArrayList<>();
				for (String format : p1.split("\\|", -1)) {
					String value = TitleFormat.eval(format, track == null ? TitleFormat.NONE : track);
					values.add(value.isEmpty() ? "?" : value.replace("\r\n", "__").replace("\n", "__"));
				}
				return Json.write(values);
			}
			case "Parse": {
				String text = p1.replace("[SAC]", stopAfterCurrent ? "1" : "").replace("[SAQ]", stopAfterQueue ? "1" : "");
				return TitleFormat.eval(text, current == null ? TitleFormat.NONE : current);
			}
			case "Power":
				powerCommands.add(p1);
				break;
			case "Key":
				keys.add(p1);
				break;
			case "Timer":
				if (p1.equals("get")) return timerAt < 0 ? "none" : (timerAt - now) + "," + timerAction;
				if (p1.equals("clear")) {
					timerAt = -1;
				} else if (Arrays.asList("pause", "sleep", "hibernate", "shutdown").contains(p1)) {
					timerAction = p1;
					timerAt = now + Long.parseLong(p2.trim());
				} else {
					return "unknown timer action";
				}
				break;
			case "IMAGES":
			case "FILES": {
				StringBuilder sb = new StringBuilder();
				if (current != null) {
					String folder = current.path.substring(0, current.path.lastIndexOf('\\') + 1);
					for (int i = 0; i < lib.files.size(); i++) {
						String path = lib.files.get(i).path;
						if (!path.startsWith(folder) || path.indexOf('\\', folder.length()) >= 0) continue;
						if (Library.isImage(path) != cmd.equals("IMAGES")) continue;
						if (sb.length() > 0) sb.append('\n');
						sb.append(path).append('\n').append(cmd.equals("IMAGES") ? "/foobarCon/file_" + i : String.valueOf(i));
					}
				}
				return sb.length() > 0 ? sb.toString() : cmd.equals("IMAGES") ? "no images" : "no files";
			}
			case "IMAGE":
				for (int i = 0; i < lib.files.size(); i++)
					if (lib.files.get(i).path.equals(p1) && Library.isImage(p1)) return "/foobarCon/file_" + i;
				return "no image";
			case "Ver":
				return version;
			case "AAP": {
				Item item = itemAt(active, p1);
				return artUrl(item == null ? null : item.track);
			}
			case "AAT": {
				List<Track> tracks = queryTracks(queryPath);
				int i = number(p1);
				return artUrl(i >= 0 && i < tracks.size() ? tracks.get(i) : null);
			}
			case "AAS": {
				int i = number(p1);
				return artUrl(i >= 0 && i < searchResults.size() ? searchResults.get(i).track : null);
			}
			case "AAL": {
				// row i of library.json's level: the cover of its first track
				List<Track> tracks = queryTracks(p1);
				return artUrl(tracks.isEmpty() ? null : tracks.get(0));
			}
			case "AAF": {
				// row i of browse_lib.json: the cover of the first track in it
				List<Track> tracks = folderTracks(libraryPath, libraryList(libraryPath), p1, true);
				return artUrl(tracks.isEmpty() ? null : tracks.get(0));
			}
			default:
				return null;
		}
		return "ok";
	}

	// ---- templates ----

	private Map<String, Object> row(Track t) {
		Map<String, Object> row = Json.map("track", TitleFormat.eval("%title%", t));
		if (t.tag("tracknumber") != null) row.put("trackno", t.tag("tracknumber"));
		row.put("artist", TitleFormat.eval("%artist%", t));
		row.put("album", TitleFormat.eval("%album%", t));
		row.put("len", Library.time(t.length));
		row.put("rating", t.tag("rating") == null ? "?" : t.tag("rating"));
		row.put("last_played", t.tag("last_played") == null ? "N/A" : t.tag("last_played"));
		return row;
	}

	private List<Object> playlistsJson() {
		List<Object> list = new ArrayList<>();
		for (Playlist pl : all()) list.add(Json.map("name", pl.name, "count", pl.items.size()));
		return list;
	}

	/**
	 * The page (from 1, kept within the pages there are) of the tracks, with their count and total
	 * time.
	 */
	private Map<String, Object> page(Map<String, Object> json, List<Track> tracks, int page) {
		int pages = Math.max(1, (tracks.size() + perPage - 1) / perPage);
		page = Math.min(page, pages);
		long total = 0;
		for (Track t : tracks) total += t.length;
		List<Object> rows = new ArrayList<>();
		for (int i = (page - 1) * perPage; i < tracks.size() && i < page * perPage; i++) rows.add(row(tracks.get(i)));
		json.put("playlistTotalTime", Library.time(total));
		json.put("playlistItemsCount", tracks.size());
		json.put("playlistPage", page);
		json.put("playlistItemsPerPage", perPage);
		json.put("playlist", rows);
		return json;
	}

	private Object playingIndex() {
		int i = all().indexOf(playingList);
		return playingList == null || i < 0 ? "?" : (Object) i;
	}

	private Object playingItemIndex() {
		int i = playingList == null ? -1 : playingList.items.indexOf(playingItem);
		return i < 0 || !(playingIndex() instanceof Integer) ? "?" : (Object) i;
	}

	/**
	 * info.json, playlist.json, tracks.json, library.json, browse_lib.json or browse.json; null
	 * for another name.
	 */
	String template(String name, long now) {
		tick(now);
		switch (name) {
			case "info.json": {
				TitleFormat.Fields t = current == null ? TitleFormat.NONE : current;
				String helper = Json.write(Json.map("title", TitleFormat.eval("%title%", t),
						"artist", TitleFormat.eval("%artist%", t), "album", TitleFormat.eval("%album%", t),
						"composer", TitleFormat.eval("%composer%", t), "len", current == null ? "?" : Library.time(current.length)));
				return Json.write(Json.map("isPlaying", playback == 1 ? "1" : "0", "isPaused", playback == 2 ? "1" : "0",
						"albumArt", artUrl(current), "helper1", helper,
						"trackLength", current == null ? 0 : current.length, "elapsedTime", position(now) / 1000,
						"volume", linearVolume(), "volumedb", muted ? 1000 : attenuation, "order", order,
						"playlists", playlistsJson(), "playlistActive", activeIndex(),
						"playlistPlaying", playingIndex(), "playlistItemPlaying", playingItemIndex()));
			}
			case "playlist.json": {
				Map<String, Object> json = Json.map("playlistActive", activeIndex(), "playlistPlaying", playingIndex(),
						"playlistItemPlaying", playingItemIndex(), "playlists", playlistsJson());
				List<Track> tracks = new ArrayList<>();
				if (active != null) for (Item i : active.items) tracks.add(i.track);
				return Json.write(page(json, tracks, playlistPage));
			}
			case "tracks.json":
				return Json.write(page(Json.map(), queryTracks(queryPath), tracksPage));
			case "library.json": {
				List<String> levels = levels();
				String info;
				if (queryPath.size() < levels.size()) {
					// the level's first field, e.g. "Album Artist"
					Matcher m = FIELD.matcher(levels.get(queryPath.size()));
					StringBuilder sb = new StringBuilder();
					for (String word : (m.find() ? m.group(m.group(1) != null ? 1 : 2) : levels.get(queryPath.size())).split(" "))
						if (!word.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
					info = sb.toString();
				} else {
					long total = 0;
					for (Track t : queryTracks(queryPath)) total += t.length;
					info = Library.time(total);
				}
				return Json.write(Json.map("query", new ArrayList<Object>(queryRows()), "queryInfo", new ArrayList<Object>(queryPath),
						"queryInfo2", info, "isEnqueueing", 0, "enqueued_cnt", enqueued));
			}
			case "browse_lib.json": {
				List<Object> rows = new ArrayList<>();
				for (Entry e : libraryList(libraryPath)) rows.add((e.folder ? "0" : "1") + e.name);
				long total = 0;
				for (Track t : lib.tracksIn(libraryPath, true)) total += t.length;
				return Json.write(Json.map("query", rows, "queryInfo2", Library.time(total)));
			}
			case "browse.json": {
				List<Object> rows = new ArrayList<>();
				for (Entry e : lib.list(browsePath, false))
					rows.add(Json.map("p", e.name, "pu", e.path, "fs", e.folder ? "" : Library.naturalSize(lib.size(e.path)),
							"ft", lib.date(e.path)));
				String parent = browsePath.isEmpty() ? "" : browsePath.substring(0, browsePath.length() - 1);
				parent = parent.substring(0, parent.lastIndexOf('\\') + 1);
				return Json.write(Json.map("path", browsePath, "pathParent", parent, "browser", rows));
			}
			default:
				return null;
		}
	}

	/**
	 * The cover image at a relative URL of the replies (/foobarCon/art/N.png), or a file beside
	 * the tracks (/foobarCon/file_N); null for none.
	 */
	Library.FileItem file(String path) {
		Matcher m = FILE_URL.matcher(path);
		if (!m.matches()) return null;
		if (m.group(1) != null) {
			byte[] cover = lib.cover(Integer.parseInt(m.group(1)));
			return cover == null ? null : new Library.FileItem(path, cover, null);
		}
		int i = Integer.parseInt(m.group(2));
		return i < lib.files.size() ? lib.files.get(i) : null;
	}
}
