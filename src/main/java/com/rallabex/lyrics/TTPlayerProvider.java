/*
 * Looks up lyrics from a search service queried with the artist and title as UTF-16LE hex, parses
 * the XML list of matches, and downloads the first of up to three matching entries whose download
 * works. Each download URL carries the entry id and a checksum computed from that id and the
 * entry's artist and title. fetchLyrics stores the trimmed names and a new HttpClient on the
 * instance before parseAndDownload uses them.
 */
package com.rallabex.lyrics;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import com.rallabex.util.http.HttpClient;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class TTPlayerProvider implements LyricsSource {
	private String artist;
	private String title;
	private HttpClient httpClient;

	@Override
	public String fetchLyrics(String artist, String title) {
		this.artist = artist.trim();
		this.title = title.trim();
		this.httpClient = HttpClient.create(5000);

		byte[] lyrics = null;
		try {
			String url = String.format("http://lrcct2.ttplayer.com/dll/lyricsvr.dll?sh?Artist=%s&Title=%s", encodeUtf16Hex(this.artist), encodeUtf16Hex(this.title));
			lyrics = parseAndDownload(httpClient.getText(url));
		} catch (Exception ignored) {
		}

		httpClient.close();
		return LyricsUtils.decodeText(lyrics);
	}

	private static String encodeUtf16Hex(String text) throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		// Each byte becomes two lowercase hex digits, so "A" gives 0x41 0x00 and then "4100";
		// Formatter treats a Byte as unsigned for %x, so negative bytes also print as two digits.
		for (byte c : text.getBytes("utf-16le"))
			builder.append(String.format("%02x", c));
		return builder.toString();
	}

	// Checksum the download URL expects for a lyric id
	private static int computeCode(int id, byte[] text) {
		int r1, r2, r3, r4, r5, r6, r7, r8, r10;
		// r2 is byte 1 of id and r3 is byte 0 moved up to byte 1; r5, r6 and r8 assemble these
		// bytes, with a zero byte 2 replaced by the complement of byte 1 and a zero byte 3 by the
		// complement of byte 0.
		r2 = (id & 0x0000FF00) >> 8;
		r3 = (id & 0x000000FF) << 8;

		r4 = (id & 0x00FF0000);
		if (r4 == 0)
			r5 = r3 | ((~r2) & 0xFF);
		else
			r5 = r3 | ((r4 >> 16) & 0xFF);

		r6 = ((r5 << 8) | (r2 & 0xFF)) << 8;
		r7 = (id & 0xFF000000);
		if (r7 == 0)
			r8 = r6 | ((~id) & 0xFF);
		else
			r8 = r6 | ((r7 >> 24) & 0xFF);

		r10 = 0;
		// There are two rolling hashes over the signed bytes: r10 runs backward and shifts by 4 or
		// 5, and r6 runs forward and shifts by 3 or 4, both by index parity, with overflow
		// wrapping. For the text {1,2}, r10 goes 2 then 35 and r6 goes 1 then 19.
		for (int i = text.length - 1; i >= 0; i--) {
			int sum = text[i] + r10;
			r10 = (r10 << (i % 2 + 4)) + sum;
		}

		r6 = 0;
		for (int i = 0; i <= text.length - 1; i++) {
			int sum = text[i] + r6;
			r6 = (r6 << (i % 2 + 3)) + sum;
		}

		r1 = r8 ^ r10;
		r2 = (r6 | (id));
		r3 = r1 + r2;
		r4 = r8 | r6;
		// The product wraps freely, so the code put in the URL may be negative.
		r5 = (id ^ r10) * r4 * r3;

		return r5;
	}

	private byte[] parseAndDownload(String ttp) throws IOException {
		String ar, ti;
		ar = artist.toLowerCase();
		ti = title.toLowerCase();
		ArrayList<HashMap<String, String>> candidates = new ArrayList<HashMap<String, String>>();
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			HashMap<String, String> item;
			parser.setInput(new StringReader(ttp));
			int evt = parser.getEventType();
			while (evt != XmlPullParser.END_DOCUMENT) {
				if (evt == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("lrc")) {
						item = new HashMap<String, String>();
						// Values keep their original case here, and these are the artist and title
						// strings the checksum is computed from.
						for (int i = 0; i < parser.getAttributeCount(); i++)
							item.put(parser.getAttributeName(i), parser.getAttributeValue(i));
						try {
							String confIar = item.get("artist").toLowerCase();
							String confIti = item.get("title").toLowerCase();
							if ((confIar.contains(ar) && confIti.contains(ti)) || (ar.contains(confIar) && ti.contains(confIti)))
								candidates.add(item);
						} catch (Exception ignored) {
						}
					}
				}
				evt = parser.next();
			}
		} catch (XmlPullParserException ignored) {
		}

		// At most the first three matches are tried, in list order; an id of zero is skipped, and
		// a non-numeric id throws out to fetchLyrics.
		for (int i = 0, c = Math.min(candidates.size(), 3); i < c; i++) {
			int id = Integer.parseInt(candidates.get(i).get("id"));
			if (id == 0)
				continue;
			String songInfo = candidates.get(i).get("artist") + candidates.get(i).get("title");
			int code = computeCode(id, songInfo.getBytes("utf-8"));
			byte[] lyrics = httpClient.getBytes(String.format("http://lrcct2.ttplayer.com/dll/lyricsvr.dll?dl?Id=%d&Code=%d", id, code));
			// The body is decoded with the platform charset only to test for the 404 page text,
			// and the raw bytes are returned.
			if (lyrics != null && !(new String(lyrics, 0, lyrics.length).contains("<h1>404 - Not Found</h1>")))
				return lyrics;
		}

		return null;
	}

	@Override
	public String getName() {
		return "TTPlayer";
	}
}
