/*
 * Receives the key-to-value map built by TagFormat.parseTags.
 */
package com.rallabex.FooHttpControl;

import java.util.Map;

public interface TagsCallback {
	public void onTagsLoaded(Map<String, String> result);
}
