package com.rallabex.foobarcon.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallabex.FooHttpControl.UtilFooControl;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the player's playlists: the name with its marker ("#B -", "#L -", "#S -", "#Q -",
 * "@Q -"), the item count, and the values derived from them.
 */
public final class PLData implements Parcelable {
    // Per type: plain playlist, browser, library, search, query, queue.
    static final String[] prefixes = {"", "#B -", "#L -", "#S -", "#Q -", "@Q -"};
    static final String[] kinds = {"Playlist", "Browser", "Library", "Search", "Query", "Queue"};
    // A null icon text means the title's first letter.
    public static final String[] iconTexts = {null, "B", "L", "S", "Q", "@"};
    /**
     * Both color tables are indexed by type, like prefixes, kinds and iconTexts; all must keep the
     * same length and order.
     */
    public static final int[] darkColors = {0xFF1565C0, 0xFF6A1B9A, 0xFF2E7D32, 0xFFEF6C00, 0xFF00695C, 0xFFC62828};
    public static final int[] lightColors = {0xFF1E88E5, 0xFF8E24AA, 0xFF43A047, 0xFFFB8C00, 0xFF00897B, 0xFFE53935};

    public final String name;
    public final String detail;
    public final String title;
    public final String kind;
    public final String path;
    public final int trackCount;
    public final int type;
    public int id;

    public PLData(String name, int count) {
        this.name = name;
        this.trackCount = count;
        // Tries the markers from the last down and stops at 0, so a name with no marker is a plain
        // playlist.
        int t = prefixes.length - 1;
        while (t > 0 && !name.startsWith(prefixes[t])) {
            t--;
        }
        type = t;
        kind = kinds[t];
        // Example: "#Q -Rock" gives type 4, kind Query and title "Rock".
        title = name.substring(prefixes[t].length());
        detail = UtilFooControl.stripStatusPrefix(name);
        path = name;
    }

    /**
     * Numbers the rows with their index in the player's list, which is the playlist id.
     */
    public static List<PLData> buildList(List<PLData> items, boolean addDetachPseudo) {
        List<PLData> list = new ArrayList<PLData>();
        for (int i = 0; i < items.size(); i++) {
            PLData data = items.get(i);
            data.id = i;
            list.add(data);
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only name, count and id are written; on read the constructor rebuilds the derived fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeInt(trackCount);
        out.writeInt(id);
    }

    public static final Parcelable.Creator<PLData> CREATOR = new Parcelable.Creator<PLData>() {
        @Override
        public PLData createFromParcel(Parcel in) {
            // Reads in the order written: name, count, then id.
            PLData data = new PLData(in.readString(), in.readInt());
            data.id = in.readInt();
            return data;
        }

        @Override
        public PLData[] newArray(int size) {
            return new PLData[size];
        }
    };
}
