/*
 * Builds one title-format request from a set of field keys and maps the reply back to those keys.
 * Known keys resolve through the static formats table to a pattern and a display-name resource;
 * any other key is used as its own pattern, wrapped in percent signs if needed. The constructor
 * removes duplicate keys and joins their patterns with '|' into format. requestTags runs a
 * TagFormatTask that sends format, and parseTags pairs each element of the returned JSON array
 * with the key at the same position. Patterns keep '|' as "`@" so it is not taken for the
 * separator.
 */
package com.rallabex.FooHttpControl;

import android.content.Context;
import android.text.TextUtils;

import com.rallabex.foobarcon.R;
import com.rallabex.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public final class TagFormat {
	final String format;
	/**
	 * Distinct keys in HashSet order; buildFormat and parseTags both walk this same array, so the
	 * n-th pattern and the n-th reply element belong to the same key.
	 */
	private String[] fields;
	/**
	 * Shared by all instances; filled once in the static block and only read afterwards.
	 */
	private static Map<String, TagField> formats = new HashMap<String, TagField>();

	static {
		formats.put("title", new TagField("%title%", R.string.title));
		formats.put("album", new TagField("%album%", R.string.album));
		formats.put("artist", new TagField("%artist%", R.string.artist));
		formats.put("album_artist", new TagField("%album artist%", R.string.albumartist));
		formats.put("genre", new TagField("%genre%", R.string.genre));
		formats.put("date", new TagField("%date%", R.string.date));
		formats.put("tracknumber", new TagField("%tracknumber%", R.string.trackno));
		formats.put("totaltracks", new TagField("%totaltracks%", R.string.totaltracks));
		formats.put("discnumber", new TagField("%discnumber%", R.string.discnumber));
		formats.put("totaldiscs", new TagField("%totaldiscs%", R.string.total_discs));
		formats.put("composer", new TagField("%composer%", R.string.composer));
		formats.put("performer", new TagField("%performer%", R.string.performer));
		formats.put("orchestra", new TagField("%orchestra%", R.string.orchestra));

		formats.put("rating", new TagField("%rating%", R.string.rating));
		formats.put("play_count", new TagField("%play_count%", R.string.playcount));
		formats.put("first_played", new TagField("%first_played%", R.string.first_played));
		formats.put("last_played", new TagField("%last_played%", R.string.last_played));
		formats.put("played_per_day", new TagField("%played_per_day%", R.string.played_per_day));
		formats.put("added", new TagField("%added%", R.string.added));

		formats.put("codec", new TagField("%codec%", R.string.codec));
		formats.put("codec_profile", new TagField("%__codec_profile%", R.string.codec_profile));
		formats.put("bitrate", new TagField("%bitrate%", R.string.bitrate));
		formats.put("samplerate", new TagField("%samplerate%", R.string.samplerate));
		formats.put("bitspersample", new TagField("%__bitspersample%", R.string.bitspersample));
		formats.put("channels", new TagField("%channels%", R.string.channels));
		formats.put("encoding", new TagField("%__encoding%", R.string.encoding));
		formats.put("tool", new TagField("%__tool%", R.string.tool));
		formats.put("tagtype", new TagField("%__tagtype%", R.string.tagtype));
		formats.put("cue_embedded", new TagField("%__cue_embedded%", R.string.cue_embedded));
		formats.put("md5", new TagField("%__md5%", R.string.audio_md5));

		formats.put("filename_ext", new TagField("%filename_ext%", R.string.filename_ext));
		formats.put("directoryname", new TagField("%directoryname%", R.string.directoryname));
		formats.put("path", new TagField("%path%", R.string.path));
		formats.put("path_raw", new TagField("%_path_raw%", R.string.path_raw));
		formats.put("last_modified", new TagField("%last_modified%", R.string.last_modified));
		formats.put("subsong", new TagField("%subsong%", R.string.subsong));

		// The only pattern here that contains pipes; TagField escapes them so it travels as one
		// field, and getFieldNames leaves it out.
		formats.put("codec_info", new TagField("%codec% | %bitrate% kbps | %samplerate% Hz | [%__bitspersample% bits | ]%channels%", R.string.codecinfo));
	}

	public static CharSequence getDisplayName(Context c, String field, String def) {
		TagField tf = formats.get(field);
		if (tf != null)
			return c.getText(tf.resId);
		if (TextUtils.isEmpty(field)) return "";
		String[] arr = field.split("@~@");
		if (arr.length == 2) return arr[1];

		if (def != null) return def;

		String o = field.replaceAll("%", "");
		if (o.length() > 0) return o.substring(0, 1).toUpperCase() + o.substring(1);
		return "";
	}

	public static CharSequence getDisplayName(Context c, String field) {
		return getDisplayName(c, field, null);
	}

	/**
	 * Returns the stored patterns rather than the keys, sorted, e.g. "%album%" comes before
	 * "%artist%".
	 */
	public static List<String> getFieldNames() {
		List<String> list = new ArrayList<String>();
		for (TagField v : formats.values()) {
			if (v.resId == R.string.codecinfo) continue;
			list.add(v.pattern);
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * Duplicate keys collapse, so the reply has one element per distinct key; the format is fixed
	 * at construction.
	 */
	public TagFormat(String[] fields) {
		Set<String> set = new HashSet<String>(Arrays.asList(fields));
		this.fields = set.toArray(new String[set.size()]);
		format = buildFormat();
	}

	private String buildFormat() {
		StringBuilder sb = new StringBuilder();
		for (String field: fields) {
			TagField tag = formats.get(field);
			if (tag != null) {
				if (tag.pattern != null) sb.append(tag.pattern).append("|");
			} else {
				field = field.trim();
				if (!TextUtils.isEmpty(field)) {
					String[] tmp = field.split("@~@");
					field = tmp[0];
					if (!field.contains("%")) field = "%" + field + "%";
					sb.append(field).append("|");
				} else {
					sb.append("x|");
				}
			}
		}
		// Drops the trailing '|'; with no fields the format is an empty string.
		int n = sb.length();
		return (n > 0) ? sb.deleteCharAt(n - 1).toString() : sb.toString();
	}

	public final void getTags(TagsCallback callback) {
		requestTags(callback, -1);
	}

	/**
	 * A negative index, as used by getTags, makes the task send the format without an index.
	 */
	public final void requestTags(TagsCallback callback, int index) {
		FooRemoteClient.executeTask(new TagFormatTask(this, index, callback));
	}

	/**
	 * Returns an empty map for null or non-array data. Reply elements beyond fields are ignored,
	 * and keys past the end of a shorter reply get no entry. An empty key maps to "", and so does
	 * an element that cannot be read as a string.
	 */
	Map<String, String> parseTags(String data) {
		Map<String, String> map = new HashMap<String, String>();
		if (data == null) return map;
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length() && i < fields.length; i++) {
				try {
					if (TextUtils.isEmpty(fields[i])) {
						map.put(fields[i], "");
					} else {
						// Turns "`@" in the value back into '|', mirroring the escaping in
						// TagField.
						map.put(fields[i], Utils.unescape(array.getString(i)).replaceAll("`@", "\\|"));
					}
				} catch (JSONException e) {
					map.put(fields[i], "");
				}
			}
		} catch (JSONException e) {

		}
		return map;
	}
}
