/*
 * Stands in for the online lyrics sites that the app's lyrics sources ask (com.rallabex.lyrics:
 * MiniLyricsProvider, TTPlayerProvider, WikiaProvider, Lrc123Source), which can't be had here:
 * an HTTP server on 127.0.0.1 that the app uses as its HTTP proxy (http.proxyHost=127.0.0.1,
 * http.proxyPort=PORT), so the requests that name the sites arrive here with absolute URIs and
 * are answered by host, each the way its source sends and parses, from a small data file of songs
 * (stubs/lyrics-data.txt). A song a site doesn't have gets that site's "nothing found"; a host
 * that isn't one of the four gets 502. The same proxy also answers the encyclopedia's API that
 * biography.BiographyTask asks (en.wikipedia.org/w/api.php, a page's plain-text introduction),
 * from the biographies in the data file, so one proxy serves a whole run.
 *
 * Start: java -cp CLASSES com.rallabex.standin.lyrics.LyricsStandIn PORT DATAFILE
 */
package com.rallabex.standin.lyrics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static com.rallabex.standin.player.PlayerStandIn.close;
import static com.rallabex.standin.player.PlayerStandIn.listen;
import static com.rallabex.standin.player.PlayerStandIn.readParams;
import static com.rallabex.standin.player.PlayerStandIn.reply;

import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class LyricsStandIn {
	/** The key the app's MiniLyrics client appends to its query before taking the MD5. */
	private static final byte[] MINILYRICS_KEY = "CLIENT_KEY_PLACEHOLDER".getBytes(StandardCharsets.US_ASCII);
	private static final String NOT_FOUND = "<html><body><h1>404 - Not Found</h1></body></html>";

	static final class Song {
		String artist, title, lrc;
		List<String> sites;
		Charset charset;
	}

	private final List<Song> songs = new ArrayList<>();
	private final Map<String, String> biographies = new HashMap<>();
	private final List<String> requests = new ArrayList<>();
	private HttpServer server;

	/**
	 * Reads the songs: "@ artist | title | sites | charset", then the LRC lines; and the
	 * biographies: "% artist | text".
	 */
	public LyricsStandIn(File dataFile) throws IOException {
		Song song = null;
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("#")) continue;
			if (line.startsWith("%")) {
				String[] f = line.substring(1).split("\\|", 2);
				biographies.put(f[0].trim().toLowerCase(), f[1].trim());
				continue;
			}
			if (line.startsWith("@")) {
				String[] f = line.substring(1).split("\\|");
				song = new Song();
				song.artist = f[0].trim();
				song.title = f[1].trim();
				song.sites = Arrays.asList(f[2].trim().split("\\s*,\\s*"));
				song.charset = Charset.forName(f[3].trim());
				song.lrc = "";
				songs.add(song);
			} else if (song != null && !line.trim().isEmpty()) {
				song.lrc += line.trim() + "\n";
			}
		}
	}

	/**
	 * Listens on 127.0.0.1 at port, or at a free port for 0 (see getPort).
	 */
	public LyricsStandIn start(int port) throws IOException {
		server = listen(port, "lyrics-stand-in", this::handle);
		return this;
	}

	public void stop() {
		close(server);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * "METHOD uri" of every request received, oldest first.
	 */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestURI().getHost();
			if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			synchronized (requests) {
				requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
			}
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			switch (host) {
			case "search.crintsoft.com": miniLyricsSearch(ex); break;
			case "viewlyrics.com": miniLyricsFile(ex, path); break;
			case "lrcct2.ttplayer.com": ttPlayer(ex, query); break;
			case "lyrics.wikia.com": wikia(ex, path); break;
			case "www.lrc123.com": lrc123(ex, path, query); break;
			case "en.wikipedia.org": encyclopedia(ex, path, query); break;
			default: reply(ex, 502, "text/html", ("<h1>502 " + host + " is not served here</h1>").getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			reply(ex, 500, "text/html", ("<h1>500 " + e + "</h1>").getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/**
	 * The songs of a site whose artist and title hold the asked ones or are held in them (case
	 * ignored).
	 */
	private List<Song> search(String site, String artist, String title) {
		List<Song> found = new ArrayList<>();
		String ar = artist.trim().toLowerCase(), ti = title.trim().toLowerCase();
		for (Song song : songs) {
			String sar = song.artist.toLowerCase(), sti = song.title.toLowerCase();
			if (song.sites.contains(site) && (sar.contains(ar) || ar.contains(sar)) && (sti.contains(ti) || ti.contains(sti)))
				found.add(song);
		}
		return found;
	}

	private Song song(String site, String id) {
		try {
			Song song = songs.get(Integer.parseInt(id));
			return song.sites.contains(site) ? song : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	// MiniLyrics: a POSTed, masked searchV1 query; the reply lists lyric files, masked the same way

	private void miniLyricsSearch(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length < 23) {
			reply(ex, 400, "text/html", new byte[0]);
			return;
		}
		// bytes: 2, mixin, 4, 0, 0, 0, MD5 of query + key (16), query XORed with mixin
		byte[] query = new byte[body.length - 22];
		for (int i = 0; i < query.length; i++) query[i] = (byte) (body[22 + i] ^ body[1]);
		if (!Arrays.equals(Arrays.copyOfRange(body, 6, 22), md5(query))) {
			reply(ex, 400, "text/html", new byte[0]);
			return;
		}
		Element search;
		try {
			search = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(query)).getDocumentElement();
		} catch (Exception e) {
			reply(ex, 400, "text/html", new byte[0]);
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' ?><return result=\"OK\" server_url=\"http://viewlyrics.com/\">");
		for (Song song : search("minilyrics", search.getAttribute("artist"), search.getAttribute("title"))) {
			int id = songs.indexOf(song);
			// a plain-text file, rated higher, listed before the synced one; the files' folder has
			// capitals, and its paths are matched with their case, as a web server's are
			xml.append("<fileinfo link=\"Lyrics/").append(id).append(".txt\" artist=\"").append(xmlText(song.artist))
					.append("\" title=\"").append(xmlText(song.title)).append("\" rate=\"4.8\" ratecount=\"25\" />");
			xml.append("<fileinfo link=\"Lyrics/").append(id).append(".lrc\" artist=\"").append(xmlText(song.artist))
					.append("\" title=\"").append(xmlText(song.title)).append("\" rate=\"3.5\" ratecount=\"4\" />");
		}
		xml.append("</return>");
		reply(ex, 200, "application/octet-stream", mask(xml.toString().getBytes(StandardCharsets.UTF_8)));
	}

	private static byte[] mask(byte[] data) {
		int mixin = 0;
		for (byte b : data) mixin += b;
		mixin /= data.length;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(2);
		os.write(mixin);
		os.write(4);
		os.write(0);
		os.write(0);
		os.write(0);
		os.writeBytes(md5(data));
		for (byte b : data) os.write(b ^ (byte) mixin);
		return os.toByteArray();
	}

	private static byte[] md5(byte[] data) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data);
			digest.update(MINILYRICS_KEY);
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private void miniLyricsFile(HttpExchange ex, String path) throws IOException {
		String name = path.replaceFirst("^/Lyrics/", "");
		int dot = name.lastIndexOf('.');
		Song song = dot < 0 ? null : song("minilyrics", name.substring(0, dot));
		if (song == null) {
			reply(ex, 404, "text/html", NOT_FOUND.getBytes(StandardCharsets.UTF_8));
			return;
		}
		String text = name.endsWith(".lrc") ? song.lrc
				: song.lrc.replaceAll("(?m)^\\[[a-z]+:.*\\]\\n", "").replaceAll("\\[\\d{2}:\\d{2}(\\.\\d{2})?\\]", "");
		reply(ex, 200, "application/octet-stream", text.getBytes(song.charset));
	}

	// TTPlayer: "sh?Artist=&Title=" (UTF-16LE bytes in hex) lists ids; "dl?Id=&Code=" gives the file

	private void ttPlayer(HttpExchange ex, String query) throws IOException {
		Map<String, String> params = new HashMap<>();
		String[] parts = String.valueOf(query).split("\\?", 2);
		if (parts.length == 2) readParams(parts[1], params);
		if (parts[0].equals("sh")) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><result>");
			for (Song song : search("ttplayer", fromUtf16Hex(params.get("Artist")), fromUtf16Hex(params.get("Title"))))
				xml.append("<lrc id=\"").append(ttPlayerId(song)).append("\" artist=\"").append(xmlText(song.artist))
						.append("\" title=\"").append(xmlText(song.title)).append("\"></lrc>");
			xml.append("</result>");
			reply(ex, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		Song song = null;
		try {
			int id = Integer.parseInt(params.get("Id"));
			song = song("ttplayer", String.valueOf(id - 10000));
			if (song != null && Integer.parseInt(params.get("Code")) != computeCode(id, (song.artist + song.title).getBytes(StandardCharsets.UTF_8)))
				song = null;
		} catch (RuntimeException ignored) {
		}
		// the site answers an unknown id or a wrong code with its 404 page
		if (song == null) reply(ex, 200, "text/html", NOT_FOUND.getBytes(StandardCharsets.UTF_8));
		else reply(ex, 200, "application/octet-stream", song.lrc.getBytes(song.charset));
	}

	private int ttPlayerId(Song song) {
		return 10000 + songs.indexOf(song);
	}

	private static String fromUtf16Hex(String hex) {
		if (hex == null) return "";
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return new String(bytes, StandardCharsets.UTF_16LE);
	}

	/**
	 * The check value of a download: the same sum the client makes of the id and the UTF-8 bytes of
	 * artist + title as the listing gave them.
	 */
	private static int computeCode(int id, byte[] text) {
		int r1, r2, r3, r4, r5, r6, r7, r8, r10;
		r2 = (id & 0x0000FF00) >> 8;
		r3 = (id & 0x000000FF) << 8;
		r4 = (id & 0x00FF0000);
		r5 = r4 == 0 ? r3 | ((~r2) & 0xFF) : r3 | ((r4 >> 16) & 0xFF);
		r6 = ((r5 << 8) | (r2 & 0xFF)) << 8;
		r7 = (id & 0xFF000000);
		r8 = r7 == 0 ? r6 | ((~id) & 0xFF) : r6 | ((r7 >> 24) & 0xFF);
		r10 = 0;
		for (int i = text.length - 1; i >= 0; i--) r10 = (r10 << (i % 2 + 4)) + text[i] + r10;
		r6 = 0;
		for (int i = 0; i < text.length; i++) r6 = (r6 << (i % 2 + 3)) + text[i] + r6;
		r1 = r8 ^ r10;
		r2 = r6 | id;
		r3 = r1 + r2;
		r4 = r8 | r6;
		return (id ^ r10) * r4 * r3;
	}

	// Wikia: a page per "Artist:Title" (spaces as underscores), the lyrics after the ringtone box

	private void wikia(HttpExchange ex, String path) throws IOException {
		String[] name = path.substring(1).replace('_', ' ').split(":", 2);
		Song song = null;
		for (Song s : songs)
			if (s.sites.contains("wikia") && name.length == 2 && s.artist.equalsIgnoreCase(name[0]) && s.title.equalsIgnoreCase(name[1])) song = s;
		if (song == null) {
			reply(ex, 404, "text/html; charset=utf-8", NOT_FOUND.getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder html = new StringBuilder("<html><head><title>").append(xmlText(song.artist + ":" + song.title))
				.append(" Lyrics</title></head><body><div class='lyricbox'><div class='rtMatcher'><a href='/ringtones'>")
				.append("<img src='/ringtone.png' alt='ringtone' width='120' height='17'/></a></div>");
		for (String line : song.lrc.split("\n")) html.append(xmlText(line)).append("<br />");
		html.append("<!-- \n<p>page served by the stand-in\n--></div></body></html>");
		reply(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	// LRC123: "/?keyword=&field=all" lists links to "/lrc/N.html", whose page holds the lyrics

	private void lrc123(HttpExchange ex, String path, String query) throws IOException {
		StringBuilder html = new StringBuilder("<html><body><ul>");
		if (path.equals("/")) {
			Map<String, String> params = new HashMap<>();
			readParams(query, params);
			String keyword = params.getOrDefault("keyword", "").toLowerCase();
			for (Song song : songs)
				if (song.sites.contains("lrc123") && keyword.contains(song.artist.toLowerCase()) && keyword.contains(song.title.toLowerCase()))
					html.append("<li><a class=\"mr\" href=\"/lrc/").append(songs.indexOf(song)).append(".html\" target=\"_blank\">")
							.append(xmlText(song.artist + " - " + song.title)).append("</a></li>");
		} else {
			Song song = path.matches("/lrc/\\d+\\.html") ? song("lrc123", path.replaceAll("\\D", "")) : null;
			if (song == null) {
				reply(ex, 404, "text/html; charset=utf-8", NOT_FOUND.getBytes(StandardCharsets.UTF_8));
				return;
			}
			html.append("<li><div class=\"lrc\"><script type=\"text/javascript\">showAd();</script>\n</div>");
			for (String line : song.lrc.split("\n")) html.append(line).append("<br />\n");
			html.append("</li>");
		}
		html.append("</ul></body></html>");
		reply(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	// The encyclopedia: "/w/api.php?action=query&prop=extracts&...&format=json&titles=T" gives the
	// page's introduction as "extract", or a page "-1" marked missing

	private void encyclopedia(HttpExchange ex, String path, String query) throws IOException {
		Map<String, String> params = new HashMap<>();
		readParams(query, params);
		// Only the path, prop and format are checked here; action, the intro and plain-text
		// options and any other parameter are never read, while the real API acts on action and on
		// each of them.
		if (!path.equals("/w/api.php") || !"extracts".equals(params.get("prop")) || !"json".equals(params.get("format"))) {
			reply(ex, 404, "text/html", NOT_FOUND.getBytes(StandardCharsets.UTF_8));
			return;
		}
		String title = params.getOrDefault("titles", "");
		// Titles are matched against the biographies ignoring case, while the real encyclopedia's
		// titles are case-sensitive after the first letter.
		String text = biographies.get(title.trim().toLowerCase());
		// A found page always has the id "1" here, while the real API gives the page's own id. The
		// title comes back exactly as asked, with no "normalized" list, which the real API adds
		// when it changes a title (for example underscores to spaces). A missing page is keyed
		// "-1" and marked "missing", as in the real API's default JSON format.
		String page = text == null ? "\"-1\":{\"ns\":0,\"title\":\"" + jsonText(title) + "\",\"missing\":\"\"}"
				: "\"1\":{\"ns\":0,\"title\":\"" + jsonText(title) + "\",\"extract\":\"" + jsonText(text) + "\"}";
		reply(ex, 200, "application/json; charset=utf-8", ("{\"batchcomplete\":\"\",\"query\":{\"pages\":{" + page + "}}}").getBytes(StandardCharsets.UTF_8));
	}

	private static String jsonText(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.toString();
	}

	private static String xmlText(String text) {
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Arguments: port, data file.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: LyricsStandIn PORT DATAFILE");
			System.exit(2);
		}
		LyricsStandIn standIn = new LyricsStandIn(new File(args[1])).start(Integer.parseInt(args[0]));
		System.out.println("lyrics stand-in listening on 127.0.0.1:" + standIn.getPort()
				+ " (give the app -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + standIn.getPort() + ")");
	}
}
