package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.ServiceAsyncTask;
import com.rallabex.FooHttpControl.UtilFooControl;

/**
 * Finds the player's active playlist, then renames it to the target's name.
 */
final class RenameActivePlaylistTask extends ServiceAsyncTask {
    final PlaylistTarget target;

    RenameActivePlaylistTask(PlaylistTarget target) {
        this.target = target;
    }

    @Override
    protected final Object runInBackground(Object[] params) {
        FooRemoteClient client = FooControlService.getController();
        try {
            return UtilFooControl.parseIntOrDefault(client.fetchJson("playlist.json").getString("playlistActive"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Without an answer there is no playlist to rename.
        if (result != null) {
            // The result is the active playlist's index from playlist.json; the rename itself runs
            // as a further task.
            FooRemoteClient.executeTask(new PlaylistRenameCallback(target, (Integer) result));
        }
    }
}
