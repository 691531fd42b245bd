package com.rallabex.foobarcon.playlist;

import android.app.Activity;
import android.content.Context;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static entry points that send song or playlist commands to the server; every command passes the
 * caller's lock along to the tasks.
 */
public final class PlaylistActions {
    public static void dispatchSongs(Context context, String command, Object lock, List<Integer> positions) {
        FooRemoteClient client = FooControlService.getController();
        if (client != null) {
            // The server first supplies a unique playlist name, and the songs are then sent inside
            // the callback.
            client.requestUniquePlaylistName(command, new CreatePlaylistFromSongsCallback(lock, positions, context));
        }
    }

    public static void dispatchSongsWithFlag(Context context, String action, Object lock, boolean withFlag, List<Integer> positions) {
        executeNamedAction(context, action, new AppendSongsCallback(lock, positions, withFlag, context));
    }

    /**
     * Single-item forms wrap the position in a one-element list.
     */
    public static void dispatchSong(Activity activity, String action, Object lock, boolean withFlag, int position) {
        ArrayList<Integer> position2 = new ArrayList<>();
        position2.add(position);
        dispatchSongsWithFlag(activity, action, lock, withFlag, position2);
    }

    public static void queueSongs(Context context, Object lock, boolean clear, List<Integer> positions) {
        FooRemoteClient.executeTask(new QueueSongsTask(lock, positions, clear, context));
    }

    public static void queueSong(Context context, Object lock, boolean clear, int position) {
        ArrayList<Integer> position2 = new ArrayList<>();
        position2.add(position);
        queueSongs(context, lock, clear, position2);
    }

    public static void executeAction(Context context, PlaylistActionListener listener) {
        new FindPlayingPlaylistTask(context, listener).execute(new Void[0]);
    }

    public static void executeDefaultAction(Context context, PlaylistActionListener listener) {
        // A null action name selects the default action.
        executeNamedAction(context, null, listener);
    }

    private static void executeNamedAction(Context context, String action, PlaylistActionListener listener) {
        new ChoosePlaylistTask(action, context, listener).execute(new Void[0]);
    }

    public static void sendPrefixedCommand(Activity activity, String prefix, String command, Object lock) {
        // Keeps a "#B -", "#L -", "#S -" or "#Q -" marker from the prefix and adds the command
        // after it; any other prefix is dropped. Example: prefix "#Q - old" with command "x" gives
        // "#Q -x".
        Matcher matcher = Pattern.compile("^(#[BLSQ] -).*$").matcher(prefix);
        String replacement = matcher.matches() ? matcher.group(1) + command : command;
        PlaylistTarget request = new PlaylistTarget(lock, replacement, activity);
        new RenameActivePlaylistTask(request).execute(new Void[0]);
    }
}
