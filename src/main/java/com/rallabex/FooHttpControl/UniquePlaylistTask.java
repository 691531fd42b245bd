/*
 * Builds a playlist name that no existing playlist on the server uses, by numbering it. execute
 * fetches playlist.json in the background, and handleResult scans the names and passes the next
 * free number to the callback. A failed fetch or any parse error ends silently, with no callback.
 */
package com.rallabex.FooHttpControl;

import android.text.TextUtils;

import com.rallabex.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class UniquePlaylistTask extends ServiceTask
{
    final FooRemoteClient client;
    final String playlistName;
    final NameCallback callback;

    UniquePlaylistTask(FooRemoteClient client, String playlistName, NameCallback callback)
    {
        this.client = client;
        this.playlistName = playlistName;
        this.callback = callback;
    }

    @Override
    public final Object execute(FooRemoteClient control)
    {
        return fetchPlaylist(control);
    }

    @Override
    public final void handleResult(Object result)
    {
        JSONObject json = (JSONObject) result;
        if (json == null) return;

        try {
            JSONArray playlists = json.getJSONArray("playlists");
            // find the highest 'n' among playlists that matches "[n]playlistname"
            String prefix = null;
            String baseName = "";

            // Splits the requested name into an optional "#X -" prefix, an optional "[n]" tag and
            // the rest; e.g. "#L -[2]Rock" gives prefix "#L -" and base "Rock".
            Pattern pattern = Pattern.compile("^(#[BLSQ] -)?(\\[\\d+\\])?(.*$)");

            Matcher matcher = pattern.matcher(playlistName);
            if (matcher.matches()) {
                prefix = matcher.group(1);
                baseName = matcher.group(3);
            }
            if (prefix == null) prefix = "";

            // The prefix goes into the pattern as is, so candidate names must start with it; group
            // 2 is the digits inside the brackets.
            pattern = Pattern.compile("^" + prefix + "(\\[(\\d+)\\])?(.*$)");

            int max = 0;
            for (int i = 0, size = playlists.length(); i < size; ++i) {
                JSONObject obj = (JSONObject) (playlists.get(i));
                String name = Utils.unescape(obj.getString("name"));

                matcher = pattern.matcher(name);
                // Only names whose base matches exactly count: with "Rock", "[1]Rock" and
                // "[3]Rock" present, max becomes 3 and the result is "[4]Rock"; a bare name
                // carries no number and leaves max unchanged.
                if (matcher.matches() &&
                        matcher.group(3).equals(baseName)) {
                    String number = matcher.group(2);
                    if (!TextUtils.isEmpty(number)) {
                        max = Math.max(max, Integer.parseInt(number));
                    }
                }
            }
            // With no numbered match the result still gets "[1]".
            String nameNumbered = prefix + '[' + (max + 1) + ']' + baseName;
            callback.onNameReady(nameNumbered);
        }
        catch (Exception ignored) {

        }
    }

    private static JSONObject fetchPlaylist(FooRemoteClient control)
    {
        try {
            return control.fetchJson("playlist.json");
        }
        catch (Exception ignored) {

        }
        return null;
    }
}
