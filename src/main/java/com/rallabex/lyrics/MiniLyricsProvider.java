/*
 * Looks up lyrics by sending a masked, digest-signed XML search query to a lyrics service,
 * unmasking the XML reply, picking the best-matching file entry and downloading it. fetchLyrics
 * stores the trimmed names and a fresh HttpClient on the instance, and sendRequest and
 * fetchLyricFile read them, so those helpers depend on fetchLyrics running first. Any failure
 * along the chain ends in null text.
 */
package com.rallabex.lyrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import com.rallabex.util.http.HttpClient;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class MiniLyricsProvider implements LyricsSource {
	private static final byte[] signingKey = "CLIENT_KEY_PLACEHOLDER".getBytes();

	private String artist, title;
	private boolean isLrc;
	private HttpClient httpClient;

	@Override
	public String fetchLyrics(String artist, String title) {
		this.artist = artist.trim();
		this.title = title.trim();
		this.httpClient = HttpClient.create(5000);

		byte[] lyrics = null;
		try {
			String arml = String.format("<?xml version='1.0' encoding='utf-8' ?><searchV1 artist=\"%s\" title=\"%s\" OnlyMatched=\"1\" %s />", escapeXml(this.artist), escapeXml(this.title), " client=\"ViewLyricsOpenSearcher\"");
			// The reply is unmasked, parsed and its chosen link downloaded; any Throwable leaves
			// lyrics null, which decodeText turns into a null result.
			lyrics = fetchLyricFile(decodeResponse(sendRequest("http://search.crintsoft.com/searchlyrics.htm", arml)));
		} catch (Throwable ignored) {
		}

		// Reached after success and failure alike, because the catch above swallows everything.
		httpClient.close();
		return LyricsUtils.decodeText(lyrics);
	}

	private static String escapeXml(String text) {
		// The ampersand goes first so the entities added by the later replacements are not escaped
		// again.
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// The payload starts at offset 22 and is XORed with the byte at offset 1
	private static String decodeResponse(byte[] response) {
		// A reply shorter than 2 bytes throws here, which fetchLyrics catches, and one of 22 bytes
		// or fewer decodes to an empty string.
		byte mixin = response[1];

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (int i = 22; i < response.length; i++)
			os.write(response[i] ^ mixin);

		try {
			return os.toString("utf-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	// Header, MD5 of the query plus key, then the query XORed with its mean byte value
	private byte[] sendRequest(String url, String arml) throws IOException {
		byte[] data = arml.getBytes("utf-8");
		// buf holds the query bytes followed by the key, and its 16-byte MD5 is sent ahead of the
		// masked query.
		byte[] buf = new byte[data.length + signingKey.length];
		byte[] key;

		System.arraycopy(data, 0, buf, 0, data.length);
		System.arraycopy(signingKey, 0, buf, data.length, signingKey.length);
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			key = digest.digest(buf);
		} catch (NoSuchAlgorithmException e) {
			throw new UnsupportedOperationException(e);
		}

		int mixin = 0;
		// Java bytes are signed, so bytes above 0x7F count as negative; the mean uses integer
		// division, e.g. bytes 60, 63 and 66 sum to 189 and give 63.
		for (int i : data)
			mixin += i;
		mixin /= data.length;
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) ((data[i]) ^ (byte) mixin);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Six header bytes are written: 2, the mask byte, 4 and three zeros, followed by the
		// digest and the masked query.
		os.write(2);
		os.write(mixin);
		os.write(4);
		os.write(0);
		os.write(0);
		os.write(0);
		os.write(key);
		os.write(data);

		return httpClient.post(url, os.toByteArray(), "MiniLyrics");
	}

	private byte[] fetchLyricFile(String arml) throws IOException {
		String ar, ti;
		// Lowercased to match the lowercased attribute values stored for each entry.
		ar = artist.toLowerCase();
		ti = title.toLowerCase();
		String serverUrl = "http://viewlyrics.com/";
		ArrayList<HashMap<String, String>> candidates = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> bestCandidate = null;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			HashMap<String, String> item;
			parser.setInput(new StringReader(arml));
			int evt = parser.getEventType();
			while (evt != XmlPullParser.END_DOCUMENT) {
				if (evt == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("return")) {
						// If the return element lacks server_url, getAttributeValue gives null and
						// endsWith throws, ending the lookup in fetchLyrics; otherwise a trailing
						// slash is ensured so the relative link can be appended.
						serverUrl = parser.getAttributeValue("", "server_url");
						if (!serverUrl.endsWith("/"))
							serverUrl += "/";
					} else if (tag.equals("fileinfo")) {
						item = new HashMap<String, String>();
						// These defaults let the comparator parse rate and ratecount for entries
						// that lack them; every value except link is lowercased.
						item.put("rate", "0.0");
						item.put("ratecount", "0");
						for (int i = 0; i < parser.getAttributeCount(); i++)
							item.put(parser.getAttributeName(i), parser.getAttributeName(i).equals("link") ? parser.getAttributeValue(i) : parser.getAttributeValue(i).toLowerCase());

						// The first fileinfo is kept as a fallback even if it has no link or fails
						// the name check.
						if (bestCandidate == null)
							bestCandidate = item;
						if (item.containsKey("link")) {
							try {
								String confIar = item.get("artist").toLowerCase();
								String confIti = item.get("title").toLowerCase();
								// An entry is accepted when its names contain the query names or
								// the other way round, and one lacking artist or title throws and
								// is skipped.
								if ((confIar.contains(ar) && confIti.contains(ti)) || (ar.contains(confIar) && ti.contains(confIti)))
									candidates.add(item);
							} catch (Exception ignored) {
							}
						}
					}
				}
				evt = parser.next();
			}
		} catch (XmlPullParserException ignored) {
		}

		// The comparator puts .lrc links first, then orders by rate times ratecount, highest
		// first.
		Collections.sort(candidates, new LyricResultComparator(this));
		if (candidates.size() == 0 && bestCandidate != null) {
			String confIar = bestCandidate.get("artist");
			if (confIar != null) {
				// The fallback is used only when the artist's edit distance is under 30% of the
				// longer name; e.g. "beatles" against "the beatles" gives 4/11, about 0.36, and is
				// rejected.
				if (((float) LyricsUtils.levenshteinDistance(ar, confIar)) / Math.max(ar.length(), confIar.length()) < .3f)
					candidates.add(bestCandidate);
			}
		}
		if (candidates.size() == 0)
			return null;
		String link = candidates.get(0).get("link");

		isLrc = link.endsWith(".lrc");
		// The relative link is joined to the server base taken from the reply or the default.
		return httpClient.getBytes(serverUrl + link);
	}

	@Override
	public String getName() {
		return "MiniLyrics";
	}
}
