/*
 * Receives the tags that TagFormat loads for a PlaylistSearcher and starts a SearchTask with them.
 * An empty map starts nothing, so no search, dialog or message follows.
 */
package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.TagsCallback;

import java.util.Map;

final class SearchResultHandler implements TagsCallback {
    final PlaylistSearcher searcher;

    SearchResultHandler(PlaylistSearcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public final void onTagsLoaded(Map<String, String> tags) {
        if (tags.size() > 0) {
            new SearchTask(this.searcher, tags).execute(new Integer[0]);
        }
    }
}
