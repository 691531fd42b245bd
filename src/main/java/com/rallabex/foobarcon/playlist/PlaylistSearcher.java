/*
 * Starts a media library search from one tag of a playlist item. The mode picks the tag: 0 is
 * artist, 1 is album, 2 is rating, and any other value throws. search asks TagFormat for that tag
 * at the given playlist index. SearchResultHandler then passes the loaded tags to a SearchTask,
 * which reads this searcher's mode and context.
 */
package com.rallabex.foobarcon.playlist;

import android.content.Context;

import com.rallabex.FooHttpControl.TagFormat;

import java.security.InvalidParameterException;

public final class PlaylistSearcher {
    final Context context;
    final int mode;
    private final TagFormat queryBuilder;

    public PlaylistSearcher(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        switch (this.mode) {
            case 0:
                this.queryBuilder = new TagFormat(new String[]{"artist"});
                return;
            case 1:
                this.queryBuilder = new TagFormat(new String[]{"album"});
                return;
            case 2:
                this.queryBuilder = new TagFormat(new String[]{"rating"});
                return;
            default:
                throw new InvalidParameterException("Invalid");
        }
    }

    public final void search(int playlistIndex) {
        this.queryBuilder.requestTags(new SearchResultHandler(this), playlistIndex);
    }
}
