/*
 * Loads, saves and edits the library's browse queries in the "library" preferences. Two ordered id
 * lists are kept there: "query_list_all" holds every query and "query_list_sel" holds the ones
 * shown, while each custom query also stores "label`~pattern" under its own id. The caller's list
 * is filled in place, so createQuery both builds an item and appends it, and the positions passed
 * to update, get and remove index that list. Preset ids "P1" to "P5" get patterns built from three
 * preferences that are read once in the constructor.
 */
package com.rallabex.foobarcon.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rallabex.foobarcon.R;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.SearchHistory;

import java.util.ArrayList;

final class QueryListStore {

    private final Context context;//上下文
    private ArrayList<QueryItem> items;//视图列表
    private SharedPreferences prefs;//分享偏好
    /**
     * Final and true, so the folder preset is built whenever "P5" is requested.
     */
    private final boolean allowDefault = true;//允许默认
    private boolean separateArtist;//艺术者分开
    private boolean useAlbumArtist;//使用专辑艺术家
    private boolean separateGenre;//分割流派

    QueryListStore(Context c, ArrayList<QueryItem> list) {
        context = c;
        items = list;
        AppPrefs appPrefs = AppPrefs.getNamedInstance("library");
        prefs = appPrefs.getPrefs();
        // These flags shape the artist and genre parts of the preset patterns; a later change to
        // the preferences takes effect only in a new store.
        useAlbumArtist = AppPrefs.getInstance().getBoolean("preferences_query_use_albumartist", false);
        separateArtist = AppPrefs.getInstance().getBoolean("preferences_query_sep_artist", false);
        separateGenre = AppPrefs.getInstance().getBoolean("preferences_query_sep_genre", false);
    }

    /**
     * Rebuilds the list from every known query, each checked only if its id is in the shown list.
     */
    final void reloadQueries() {
        SearchHistory sh0 = new SearchHistory(context, prefs, "query_list_all");
        SearchHistory sh1 = new SearchHistory(context, prefs, "query_list_sel");
        ArrayList<String> allQueries = sh0.getItemList();

        // An empty store is seeded with the five presets and one custom slot, C1, which has no
        // stored value and so gets the default custom label.
        if (allQueries.size() == 0) {
            allQueries.add("P1");
            allQueries.add("P2");
            allQueries.add("P3");
            allQueries.add("P4");
            allQueries.add("P5");
            allQueries.add("C1");
            sh0.saveItems(allQueries);
        }

        items.clear();

        //表达式
        for (String qid : allQueries) {
            QueryItem item = createQuery(qid);

            // Ids that produce no item, such as an unknown P id, are skipped.
            if (item != null) {
                item.setChecked(sh1.containsItem(qid));
            }
        }
    }

    /**
     * Builds the list from the shown ids only, and those items start checked.
     */
    final void loadSelected() {
        SearchHistory h = new SearchHistory(context, prefs, "query_list_sel");
        ArrayList<String> selectedQueries = h.getItemList();
        items.clear();

        for (String item : selectedQueries) {
            createQuery(item);
        }

        //计数大小为0
        if (items.size() == 0) {
            // When nothing is shown, every known query is loaded, checked and saved as shown.
            reloadQueries();

            for (QueryItem item : items) {
                item.setChecked(true);
            }

            saveSelection();
        }
    }

    /**
     * Rewrites the shown list as the checked ids, in list order.
     */
    final void saveSelection() {
        SearchHistory sh = new SearchHistory(context, prefs, "query_list_sel");
        sh.clearItems();

        //表达式
        for (QueryItem item : items) {
            if (item.checked) {
                sh.addItemAtEnd(item.id);
            }
        }
    }

    final void addQuery(String label, String subTitle) {
        // The new id is "C" followed by the current time in milliseconds.
        StringBuilder sb = new StringBuilder("C");
        sb.append(System.currentTimeMillis());
        String qid = sb.toString();
        sb = new StringBuilder();
        sb.append(label);
        // For example, label "Mood" and pattern "%mood%" are stored as "Mood`~%mood%".
        sb.append("`~");
        sb.append(subTitle);
        prefs.edit().putString(qid, sb.toString()).apply();

        SearchHistory sh = new SearchHistory(context, prefs, "query_list_all");
        sh.addItemAtEnd(qid);
        createQuery(qid);
    }

    /**
     * Rewrites the stored value and updates the item in place; its id and position stay the same.
     */
    final void updateQuery(int position, String label, String subTitle) {
        QueryItem item = items.get(position);
        String qid = item.id;
        StringBuilder sb = new StringBuilder();
        sb.append(label);
        sb.append("`~");
        sb.append(subTitle);
        prefs.edit().putString(qid, sb.toString()).apply();

        item.label = label;
        item.subtitle = subTitle;
    }

    /**
     * Returns the stored value split at "`~", such as ["Mood", "%mood%"]; a preset with no stored
     * value gives a one-element array holding "".
     */
    final String[] getQueryParts(int position) {
        QueryItem item = items.get(position);
        String qid = item.id;
        String value = prefs.getString(qid, "");
        return value.split("`~");
    }

    final void removeQuery(int position) {
        // Positions past the end are ignored.
        if (position >= items.size())
            return;

        QueryItem item = items.get(position);
        // Deletes the stored value, the list entry and the id from the full list; the shown list
        // is left as it is.
        prefs.edit().remove(item.id).apply();
        items.remove(position);

        SearchHistory sh = new SearchHistory(context, prefs, "query_list_all");
        sh.removeItem(item.id);
    }

    private QueryItem createQuery(String qid) {
        QueryItem item = null;

        //编号前缀
        if (qid.startsWith("P")) {
            String artist;

            // The artist part follows the two flags: album artist with artist as the fallback,
            // each split on ';', when both are set; plain album artist with only useAlbumArtist;
            // artist split on ';' with only separateArtist; otherwise plain artist.
            if (useAlbumArtist) {
                if (separateArtist) {
                    artist = "$if2($meta_sep(album artist,';'),$meta_sep(artist,';'))";
                } else {
                    artist = "%album artist%";
                }
            } else if (separateArtist) {
                artist = "$meta_sep(artist,';')";
            } else {
                artist = "%artist%";
            }

            String genre;

            if (separateGenre) {
                genre = "$meta_sep(genre,';')";
            } else {
                genre = "%genre%";
            }

            //状态选择
            switch (qid) {
                default:
                    break;
                case "P1":
                    // With no flags set, P1 gives "%artist%|%album%" and P3 gives
                    // "%genre%|%artist%|%album%"; the labels switch to album-artist wording when
                    // that flag is on.
                    item = new QueryItem(context, "P1", this.useAlbumArtist ? R.string.albumartist_album : R.string.artist_album, R.drawable.ic_artist, artist + "|%album%");
                    break;
                case "P2":
                    item = new QueryItem(context, "P2", this.useAlbumArtist ? R.string.album_albumartist : R.string.album_artist, R.drawable.ic_album, "%album%|" + artist);
                    break;
                case "P3":
                    item = new QueryItem(context, "P3", this.useAlbumArtist ? R.string.genre_albumartist_album : R.string.genre_artist_album, R.drawable.ic_genre, genre + "|" + artist + "|%album%");
                    break;
                case "P4":
                    item = new QueryItem(context, "P4", this.useAlbumArtist ? R.string.genre_album_albumartist : R.string.genre_album_artist, R.drawable.ic_genre, genre + "|%album%|" + artist);
                    break;
                case "P5":
                    if (allowDefault)
                        item = new QueryItem(context, "P5", R.string.folder, R.drawable.ic_lib_folder, "folder");
            }
        } else {
            // Custom ids read "label`~pattern"; a missing value gives an empty label, replaced by
            // the custom string, and an empty pattern.
            String s = this.prefs.getString(qid, "");
            String[] queryParts = s.split("`~");
            String label = "";
            String subTitle = "";

            if (queryParts.length > 0) {
                label = queryParts[0];
            }

            if (queryParts.length >= 2) {
                subTitle = queryParts[1];
            }

            //标签
            if (TextUtils.isEmpty(label)) {
                label = context.getString(R.string.custom);
            }

            item = new QueryItem(qid, label, subTitle);
        }

        // Each built item is appended to the caller's list before it is returned, and null means
        // nothing was added.
        if (item != null) {
            items.add(item);
        }

        return item;
    }
}
