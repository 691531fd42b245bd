/*
 * Part of the stand-in for the player's HTTP control plug-in (see PlayerStandIn): the media library
 * from the data file (tracks with their tags and statistics, the files beside them), its folders
 * made from the paths, and a cover image of one solid colour per album.
 */
package com.rallabex.standin.player;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Library {
	static final String[] IMAGE_TYPES = {".png", ".jpg", ".jpeg", ".gif", ".bmp"};

	final List<Track> tracks = new ArrayList<>();
	/** Files beside the tracks (images, documents); a file's id is its index here. */
	final List<FileItem> files = new ArrayList<>();
	final List<String> albums = new ArrayList<>();
	private final List<Integer> albumColours = new ArrayList<>();
	/** Per file extension, the technical fields its tracks have unless they set their own. */
	final Map<String, Map<String, List<String>>> formats = new LinkedHashMap<>();

	/**
	 * One track: its path, length in seconds and tags by lower-case name (a tag may hold several
	 * values); the statistics rating, play_count, first_played, last_played are tags too.
	 */
	final class Track implements TitleFormat.Fields {
		final String path;
		final int length;
		final Map<String, List<String>> tags = new LinkedHashMap<>();

		Track(Map<String, Object> data) {
			path = (String) data.get("path");
			length = ((Number) data.get("length")).intValue();
			for (Map.Entry<String, Object> e : data.entrySet())
				if (!e.getKey().equals("path") && !e.getKey().equals("length"))
					tags.put(e.getKey().toLowerCase(Locale.ROOT), values(e.getValue()));
			List<String> number = tags.get("tracknumber");
			if (number != null && number.get(0).length() == 1) number.set(0, "0" + number.get(0));
		}

		@Override
		public List<String> get(String name) {
			List<String> value = tags.get(name);
			if (value != null) return value;
			String file = path.substring(path.lastIndexOf('\\') + 1);
			String folder = path.substring(0, Math.max(0, path.lastIndexOf('\\')));
			switch (name) {
				case "album artist":
					return tags.get("artist");
				case "title":
				case "filename":
					return List.of(file.lastIndexOf('.') > 0 ? file.substring(0, file.lastIndexOf('.')) : file);
				case "filename_ext":
					return List.of(file);
				case "path":
					return List.of(path);
				case "_path_raw":
					return List.of("file://" + path);
				case "directoryname":
					return List.of(folder.substring(folder.lastIndexOf('\\') + 1));
				case "length":
					return List.of(time(length));
				case "length_seconds":
					return List.of(String.valueOf(length));
				case "play_count":
					return List.of("0");
				case "filesize_natural":
					return List.of(naturalSize(size()));
			}
			Map<String, List<String>> format = formats.get(extension(path));
			return format == null ? null : format.get(name);
		}

		/**
		 * The "filesize" tag, else the length at the format's bit rate.
		 */
		long size() {
			List<String> size = get("filesize");
			if (size != null) return Long.parseLong(size.get(0));
			List<String> bitrate = get("bitrate");
			return bitrate == null ? 0 : length * Long.parseLong(bitrate.get(0)) * 125;
		}

		String tag(String name) {
			List<String> value = tags.get(name);
			return value == null ? null : value.get(0);
		}

		/**
		 * Index of the album's cover image, -1 without an album.
		 */
		int album() {
			return albums.indexOf(tag("album"));
		}
	}

	/**
	 * A file beside the tracks: an image of an album's colour, or a text document.
	 */
	static final class FileItem {
		final String path;
		final byte[] content;
		final String date;

		FileItem(String path, byte[] content, String date) {
			this.path = path;
			this.content = content;
			this.date = date;
		}
	}

	/**
	 * A row of a folder listing.
	 */
	static final class Entry {
		final String name;
		final String path;
		final boolean folder;

		Entry(String name, String path, boolean folder) {
			this.name = name;
			this.path = path;
			this.folder = folder;
		}
	}

	@SuppressWarnings("unchecked")
	Library(Map<String, Object> data) {
		Map<String, Object> formatData = (Map<String, Object>) data.get("formats");
		if (formatData != null) for (Map.Entry<String, Object> e : formatData.entrySet()) {
			Map<String, List<String>> fields = new LinkedHashMap<>();
			for (Map.Entry<String, Object> f : ((Map<String, Object>) e.getValue()).entrySet())
				fields.put(f.getKey().toLowerCase(Locale.ROOT), values(f.getValue()));
			formats.put("." + e.getKey().toLowerCase(Locale.ROOT), fields);
		}
		Map<String, Object> colours = (Map<String, Object>) data.get("albums");
		for (Object o : (List<Object>) data.get("tracks")) {
			Track track = new Track((Map<String, Object>) o);
			tracks.add(track);
			String album = track.tag("album");
			if (album != null && !albums.contains(album)) {
				albums.add(album);
				Object colour = colours == null ? null : colours.get(album);
				albumColours.add(colour == null ? 0x808080 : Integer.parseInt(((String) colour).substring(1), 16));
			}
		}
		Object fileData = data.get("files");
		if (fileData != null) for (Object o : (List<Object>) fileData) {
			Map<String, Object> file = (Map<String, Object>) o;
			String album = (String) file.get("album");
			String text = (String) file.get("text");
			byte[] content = album != null ? cover(albums.indexOf(album))
					: (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
			files.add(new FileItem((String) file.get("path"), content, (String) file.get("date")));
		}
	}

	private static List<String> values(Object value) {
		List<String> list = new ArrayList<>();
		if (value instanceof List) for (Object o : (List<?>) value) list.add(String.valueOf(o));
		else list.add(String.valueOf(value));
		return list;
	}

	static String extension(String path) {
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('\\') ? path.substring(dot).toLowerCase(Locale.ROOT) : "";
	}

	static boolean isImage(String path) {
		for (String type : IMAGE_TYPES) if (extension(path).equals(type)) return true;
		return false;
	}

	Track trackAt(String path) {
		for (Track t : tracks) if (t.path.equals(path)) return t;
		return null;
	}

	/**
	 * The tracks in folder (a path ending in a backslash), with those in its subfolders when
	 * recursive.
	 */
	List<Track> tracksIn(String folder, boolean recursive) {
		List<Track> list = new ArrayList<>();
		for (Track t : tracks)
			if (t.path.startsWith(folder) && (recursive || t.path.indexOf('\\', folder.length()) < 0)) list.add(t);
		return list;
	}

	/**
	 * The folders and then the files right in folder, each sorted by name; the folder "" holds the
	 * drives. With tracksOnly, the files beside the tracks are left out.
	 */
	List<Entry> list(String folder, boolean tracksOnly) {
		TreeMap<String, Entry> folders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		TreeMap<String, Entry> names = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (String path : paths(tracksOnly)) {
			if (!path.startsWith(folder)) continue;
			String rest = path.substring(folder.length());
			int cut = rest.indexOf('\\');
			if (cut >= 0) {
				String name = rest.substring(0, cut);
				folders.put(name, new Entry(name, folder + name + "\\", true));
			} else {
				names.put(rest, new Entry(rest, path, false));
			}
		}
		List<Entry> entries = new ArrayList<>(folders.values());
		entries.addAll(names.values());
		return entries;
	}

	/**
	 * The library's root folders: on each drive, the deepest folder that holds all its tracks.
	 */
	List<Entry> roots() {
		TreeMap<String, String> roots = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Track t : tracks) {
			String folder = t.path.substring(0, t.path.lastIndexOf('\\') + 1);
			String drive = folder.substring(0, folder.indexOf('\\') + 1);
			String root = roots.get(drive);
			if (root == null) {
				roots.put(drive, folder);
				continue;
			}
			while (!folder.startsWith(root)) root = root.substring(0, root.lastIndexOf('\\', root.length() - 2) + 1);
			roots.put(drive, root);
		}
		List<Entry> entries = new ArrayList<>();
		for (String root : roots.values()) entries.add(new Entry(root.substring(0, root.length() - 1), root, true));
		return entries;
	}

	private List<String> paths(boolean tracksOnly) {
		List<String> paths = new ArrayList<>();
		for (Track t : tracks) paths.add(t.path);
		if (!tracksOnly) for (FileItem f : files) paths.add(f.path);
		return paths;
	}

	/**
	 * The newest date of the tracks ("added") and files at or under path, "" when none has one.
	 */
	String date(String path) {
		String date = "";
		for (Track t : tracks) {
			String added = t.tag("added");
			if (t.path.startsWith(path) && added != null && added.compareTo(date) > 0) date = added;
		}
		for (FileItem f : files)
			if (f.path.startsWith(path) && f.date != null && f.date.compareTo(date) > 0) date = f.date;
		return date;
	}

	long size(String path) {
		Track t = trackAt(path);
		if (t != null) return t.size();
		for (FileItem f : files) if (f.path.equals(path)) return f.content.length;
		return 0;
	}

	/**
	 * The album's cover: a PNG of its colour.
	 */
	byte[] cover(int album) {
		return album < 0 || album >= albums.size() ? null : png(albumColours.get(album), 64);
	}

	private static byte[] png(int rgb, int size) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < size; y++) {
					z.write(0); // no filter
					for (int x = 0; x < size; x++) {
						z.write(rgb >> 16);
						z.write(rgb >> 8);
						z.write(rgb);
					}
				}
			}
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(size);
			h.writeInt(size);
			h.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	static String time(long seconds) {
		return seconds >= 3600 ? String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
				: String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	static String naturalSize(long bytes) {
		if (bytes < 1024) return bytes + " B";
		if (bytes < 1024 * 1024) return String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0);
		if (bytes < 1024L * 1024 * 1024) return String.format(Locale.ROOT, "%.1f MB", bytes / 1048576.0);
		return String.format(Locale.ROOT, "%.2f GB", bytes / 1073741824.0);
	}
}
