/*
 * Turns song positions picked in the UI into playlist operations on the remote player: creating a
 * playlist from songs, appending to a chosen playlist, queueing, finding the playing playlist,
 * choosing a playlist and renaming the active one. Each public method only builds a callback or
 * task object that carries the lock, positions and context, then hands it to the remote client or
 * starts it as an async task. The remote work and the UI follow-up happen inside those objects.
 * The single-position variants wrap the position in a one-element list and delegate to the list
 * variant.
 */
package com.rallabex.foobarcon.playlist;

import android.app.Activity;
import android.content.Context;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlaylistActions {
    /**
     * Does nothing when no controller is connected. Otherwise it asks the server for a unique name
     * based on baseName, and the callback creates the playlist from the positions once that name
     * arrives.
     */
    public static void createPlaylistFromSongs(Context context, String baseName, Object lock, List<Integer> positions) {
        FooRemoteClient client = FooControlService.getController();
        if (client != null) {
            client.requestUniquePlaylistName(baseName, new CreatePlaylistFromSongsCallback(lock, positions, context));
        }
    }

    /**
     * Opens the playlist chooser first, with checkedName pre-checked. The append callback then
     * receives whichever playlist the user picks and adds the songs to it.
     */
    public static void appendSongsToPlaylist(Context context, String checkedName, Object lock, boolean refresh, List<Integer> positions) {
        choosePlaylist(context, checkedName, new AppendSongsCallback(lock, positions, refresh, context));
    }

    public static void appendSongToPlaylist(Activity activity, String checkedName, Object lock, boolean refresh, int position) {
        ArrayList<Integer> positions = new ArrayList<>();
        positions.add(position);
        appendSongsToPlaylist(activity, checkedName, lock, refresh, positions);
    }

    public static void queueSongs(Context context, Object lock, boolean refresh, List<Integer> positions) {
        // Runs through the static executor rather than a controller fetched here, so this path has
        // no null-controller check of its own.
        FooRemoteClient.executeTask(new QueueSongsTask(lock, positions, refresh, context));
    }

    public static void queueSong(Context context, Object lock, boolean refresh, int position) {
        ArrayList<Integer> positions = new ArrayList<>();
        positions.add(position);
        queueSongs(context, lock, refresh, positions);
    }

    public static void findPlayingPlaylist(Context context, PlaylistActionListener listener) {
        new FindPlayingPlaylistTask(context, listener).execute(new Void[0]);
    }

    public static void choosePlaylist(Context context, PlaylistActionListener listener) {
        // With no name, no playlist is checked in the list.
        choosePlaylist(context, null, listener);
    }

    private static void choosePlaylist(Context context, String checkedName, PlaylistActionListener listener) {
        new ChoosePlaylistTask(checkedName, context, listener).execute(new Void[0]);
    }

    /**
     * The lock and activity travel inside the PlaylistTarget, so the rename task gets them
     * together with the computed name.
     */
    public static void renameActivePlaylist(Activity activity, String oldName, String newName, Object lock) {
        // Keeps a "#B -", "#L -", "#S -" or "#Q -" marker from the old name and adds the new name
        // after it; any other prefix is dropped. Example: old name "#Q - old" with new name "x"
        // gives "#Q -x".
        Matcher matcher = Pattern.compile("^(#[BLSQ] -).*$").matcher(oldName);
        String replacement = matcher.matches() ? matcher.group(1) + newName : newName;
        PlaylistTarget request = new PlaylistTarget(lock, replacement, activity);
        new RenameActivePlaylistTask(request).execute(new Void[0]);
    }
}
