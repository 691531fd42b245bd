package com.rallabex.foobarcon.nowplaying;

/**
 * One "go to" entry of the track info popup: the tag to read, the library query type it opens and
 * its title; value holds the tag once it is loaded.
 */
final class TagMenuItem {
	final String tag;
	final int queryType;
	final int title;
	/**
	 * Null until the tag is loaded; the constructor leaves it unset.
	 */
	String value;

	TagMenuItem(String tag, int queryType, int title) {
		this.tag = tag;
		this.queryType = queryType;
		this.title = title;
	}

	/**
	 * The tag names of the entries, in order, as the fields of one format request.
	 */
	static String[] buildFormat(TagMenuItem[] items) {
		// The fields keep the entries' order, so field i answers entry i.
		String[] fields = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			fields[i] = items[i].tag;
		}
		return fields;
	}
}
