/*
 * Fetches lyrics by downloading a wiki page named artist:title and cutting the lyric out of its
 * HTML with a regular expression, giving null when the request fails or nothing matches.
 */
package com.rallabex.lyrics;

import android.net.Uri;

import com.rallabex.util.Utils;
import com.rallabex.util.http.HttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WikiaProvider implements LyricsSource {
	@Override
	public String fetchLyrics(String artist, String title) {
		HttpClient httpClient = HttpClient.create(5000);

		String lyric = null;
		try {
			// Artist and title are percent-encoded but for their spaces, which the next line changes
			// to underscores.
			String url = String.format("http://lyrics.wikia.com/%s:%s", Uri.encode(artist, " "), Uri.encode(title, " "));
			String page = httpClient.getText(url.replaceAll(" ", "_"));
			// DOTALL lets the lazy group span line breaks, and it captures the text between an
			// image link that closes a div and the next HTML comment followed by a paragraph tag.
			Pattern pattern = Pattern.compile("height='\\d+'/></a></div>(.*?)<!--\\s+<p", Pattern.DOTALL);
			Matcher matcher = pattern.matcher(page);
			// Break tags become newlines before all remaining tags are stripped, and the text then
			// goes through Utils.unescape.
			if (matcher.find())
				lyric = Utils.unescape(matcher.group(1).replaceAll("<br\\s/>", "\n").replaceAll("<[^>]*>", ""));
		} catch (Exception ignored) {
		}

		httpClient.close();
		return lyric;
	}

	@Override
	public String getName() {
		return "Wikia";
	}
}
