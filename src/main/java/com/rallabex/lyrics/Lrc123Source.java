/*
 * Scrapes lyrics in two requests: a keyword search for artist plus title, then the page behind the
 * first result link.
 */
package com.rallabex.lyrics;

import com.rallabex.util.http.HttpClient;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Lrc123Source implements LyricsSource {
	@Override
	public final String fetchLyrics(String artist, String title) {
		HttpClient client = HttpClient.create(5000);
		String lyrics = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("keyword", artist + " " + title);
			params.put("field", "all");
			// Returns null when no link or no lyrics block matches, or on any exception; because
			// the catch swallows errors, close is still reached.
			String html = client.fetch("http://www.lrc123.com/", params);

			Pattern lyricsLinkPattern = Pattern.compile("<a class=\"mr\"\\s*href=\"/([^\"]*?)\"\\s+target",
					Pattern.DOTALL);
			Matcher lyricsLinkMatcher = lyricsLinkPattern.matcher(html);
			if(lyricsLinkMatcher.find()) {
				html = client.getText("http://www.lrc123.com/" + lyricsLinkMatcher.group(1));
				Pattern lyricsTextPattern = Pattern.compile("</script>\\s*</div>(.*?)</li>",
						Pattern.DOTALL);
				Matcher lyricsTextMatcher = lyricsTextPattern.matcher(html);
				if(lyricsTextMatcher.find()) {
					// HTML line breaks become newlines and the surrounding whitespace is trimmed.
					lyrics = lyricsTextMatcher.group(1).replaceAll(
							"<br\\s*/>", "\n").trim();
				}
			}
		} catch(Exception ignored) {
		}
		client.close();
		return lyrics;
	}

	@Override
	public final String getName() {
		return "LRC123";
	}

}
