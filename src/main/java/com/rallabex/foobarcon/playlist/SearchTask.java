/*
 * Runs a media library search built from one tag of a playlist item and reports the outcome.
 * SearchStartedEvent is posted first. The background step builds a query from the searcher's mode
 * and the loaded tags, publishes progress and stores the SearchResult. onPostExecute dismisses the
 * progress dialog, then either posts PlaylistsChangedEvent when results came back or shows a
 * no-result message.
 */
package com.rallabex.foobarcon.playlist;

import android.app.Activity;
import android.app.ProgressDialog;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SearchResult;
import com.rallabex.FooHttpControl.ServiceAsyncTask;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.e.PlaylistsChangedEvent;
import com.rallabex.foobarcon.event.SearchStartedEvent;
import com.rallabex.util.AppPrefs;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SearchTask extends ServiceAsyncTask {
    /**
     * Stays null when no search call completed: no controller, a rating of "?", or an exception
     * before the call. onPostExecute then shows nothing.
     */
    private SearchResult searchResult;
    final PlaylistSearcher searcher;
    final Map tags;
    private ProgressDialog progressDialog;

    SearchTask(PlaylistSearcher searcher, Map tags) {
        this.searcher = searcher;
        this.tags = tags;
    }

    @Override
    protected final Object runInBackground(Object[] params) {
        return runSearch();
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        String[] a = (String[]) progress;
        // Two elements carry a message for a snackbar; one element carries the search term for the
        // progress dialog.
        if (a.length == 2) {
            PlaylistSnackbar.showText((Activity) this.searcher.context, a[0]);
        } else {
            this.progressDialog = ProgressDialog.show(this.searcher.context, null,
                    this.searcher.context.getString(R.string.searching_same, a[0]), true, false);
        }
    }

    @Override
    protected final void onPreExecute() {
        de.greenrobot.event.EventBus.getDefault().post(new SearchStartedEvent());
    }

    @Override
    protected final void onPostExecute(Object result) {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            // Only searchResult is checked here; the Integer that runSearch returns is not read.
            if (this.searchResult != null) {
                // Results count as found when searchResult.first is above zero.
                if (this.searchResult.first > 0) {
                    de.greenrobot.event.EventBus.getDefault().post(new PlaylistsChangedEvent((byte) 0));
                } else {
                    PlaylistSnackbar.showMessage((Activity) this.searcher.context, R.string.no_search_result);
                }
            }
        } catch (Exception e) {
        }
    }

    private Integer runSearch() {
        String query;
        try {
            FooRemoteClient client = FooControlService.getController();
            if (client == null) {
                return -1;
            }
            Pattern pattern;
            Matcher matcher;
            switch (this.searcher.mode) {
                case 1:
                    String album = (String) this.tags.get("album");
                    // Splits a trailing disc marker (cd/disc/disk N) off the album name
                    pattern = Pattern.compile("(.*?)(\\s*(?:[-:\\\\,]\\s*)?(?:[\\(\\[]\\s*)?(?:cd\\s*|disc\\s*|disk\\s*))\\d+(?:\\s*[\\)\\]])?", Pattern.CASE_INSENSITIVE);
                    matcher = pattern.matcher(album);
                    if (matcher.find()) {
                        // Worked example: "Greatest Hits (Disc 2)" gives group 1 "Greatest Hits"
                        // and group 2 " (Disc ". The query then compares the first 20 characters
                        // of %album% with "Greatest Hits (Disc ", or the whole album with
                        // "Greatest Hits", so every disc and the bare title match.
                        query = "\"$left(%album%," + (matcher.group(1) + matcher.group(2)).length() + ")\" IS \"" + matcher.group(1) + matcher.group(2) + "\" OR %album% IS \"" + matcher.group(1) + '\"';
                        publishProgress(new String[]{matcher.group(1)});
                        this.searchResult = client.searchMediaLibrary(query, buildSearchTag(matcher.group(1)));
                        break;
                    }
                    // Without a disc marker the query compares the full album name.
                    query = "%album% IS " + album;
                    publishProgress(new String[]{album});
                    this.searchResult = client.searchMediaLibrary(query, buildSearchTag(album));
                    break;
                case 2:
                    String rating = (String) this.tags.get("rating");
                    // A rating of "?" cannot be searched: a two-element progress update shows a
                    // snackbar and the task ends without a result.
                    if (!"?".equals(rating)) {
                        this.searchResult = client.searchMediaLibrary("%rating% IS " + rating, buildSearchTag(rating));
                        publishProgress(new String[]{"Rating " + rating});
                        break;
                    }
                    publishProgress(new String[]{"Rating is zero", null});
                    return -1;
                default:
                    String artist = (String) this.tags.get("artist");
                    query = "%artist% IS " + artist;
                    publishProgress(new String[]{artist});
                    this.searchResult = client.searchMediaLibrary(query, buildSearchTag(artist));
                    break;
            }
            // finishRequest runs only after a search call that did not throw.
            FooControlService.finishRequest();
            return 0;
        } catch (Exception e) {
            // Any failure returns -1 and leaves searchResult as it was.
            return -1;
        }
    }

    private String buildSearchTag(String tag) {
        // With preferences_separate_playlist on, each search gets its own name built from the
        // term, such as "#S -Greatest Hits". Otherwise every search shares one name built from the
        // localized search string.
        return AppPrefs.getInstance().getBoolean("preferences_separate_playlist", false) ? "#S -" + tag : "#S -" + this.searcher.context.getString(R.string.search);
    }
}
