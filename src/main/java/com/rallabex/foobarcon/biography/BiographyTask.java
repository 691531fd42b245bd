package com.rallabex.foobarcon.biography;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.rallabex.foobarcon.R;
import com.rallabex.util.http.HttpClient;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the artist's biography from the cache, or fetches the plain-text introduction of the
 * artist's encyclopedia article and caches it; null when there is none.
 */
final class BiographyTask extends AsyncTask<String, Void, String> {
	final BiographyActivity activity;

	BiographyTask(BiographyActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final String doInBackground(String... params) {
		// params[0] is the artist; the activity passes exactly one non-empty name.
		String artist = params[0];
		String text = BiographyCache.load(activity, artist);
		// Only a cache hit skips the network; a failed lookup is not cached, so it is tried again
		// next time.
		if (text == null) {
			text = fetchBiography(artist);
			if (text != null) {
				BiographyCache.save(activity, artist, text);
			}
		}
		return text;
	}

	@Override
	protected final void onPostExecute(String text) {
		if (text != null) {
			activity.biographyText.setText(text);
		} else {
			activity.biographyText.setText(R.string.biography_none);
		}
	}

	private static String fetchBiography(String artist) {
		HttpClient client = HttpClient.create(5000);
		String text = null;
		try {
			Map<String, String> params = new LinkedHashMap<>();
			params.put("action", "query");
			params.put("prop", "extracts");
			params.put("exintro", "1");
			params.put("explaintext", "1");
			params.put("redirects", "1");
			params.put("format", "json");
			// redirects=1 resolves a redirecting title, so an alternate form of the name still
			// reaches the article.
			params.put("titles", artist);
			// The reply holds one entry per page found; a missing page has no extract.
			JSONObject pages = new JSONObject(client.fetch("http://en.wikipedia.org/w/api.php", params))
					.getJSONObject("query").getJSONObject("pages");
			Iterator<String> keys = pages.keys();
			// Takes the first non-empty extract; optString gives an empty value for a missing one,
			// which is skipped.
			while (text == null && keys.hasNext()) {
				String extract = pages.getJSONObject(keys.next()).optString("extract");
				if (!TextUtils.isEmpty(extract)) {
					text = extract;
				}
			}
		} catch (Exception ignored) {
		}
		// Closed after success and failure alike, since the catch swallows every exception.
		client.close();
		return text;
	}
}
