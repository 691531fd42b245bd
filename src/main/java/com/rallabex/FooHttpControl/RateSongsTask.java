/*
 * Sets a rating on a set of playlist items through the controller's selection commands, then
 * refreshes whatever shows them. Without a list view it first switches to the playing playlist and
 * remembers the active one in savedPosition, which RestorePositionTask switches back to. With a
 * list view it writes the new rating into the adapter directly. In both cases a RatingEventPoster
 * runs 100 ms later.
 */
package com.rallabex.FooHttpControl;

import android.os.Handler;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rallabex.foobarcon.adapter.BasePlaylistAdapter;

import java.util.List;

final class RateSongsTask extends SimpleTask
{
    final FooRemoteClient client;
    final ListView lv;
    final List songs;
    final int rating;
    final boolean animate;
    /**
     * Written on the background thread in apply and read later by RestorePositionTask; it only
     * holds a value when lv is null.
     */
    int savedPosition;

    RateSongsTask(FooRemoteClient client, ListView lv, List songs, int rating, boolean animate)
    {
        this.client = client;
        this.lv = lv;
        this.songs = songs;
        this.rating = rating;
        this.animate = animate;
    }

    @Override
    public final void handleResult(Object result)
    {
        onComplete();
    }

    @Override
    public final void apply(FooRemoteClient control)
    {
        if (lv == null) {
            // save playlist position
            savedPosition = FooControlService.getActivePlaylist();
            // switch playlist
            control.switchPlaylist(FooControlService.getPlayingPlaylistIndex());
        }
        // apply rating
        control.setSelection(songs);
        // Rating 0 becomes "<not set>", and e.g. 4 gives "Playback Statistics/Rating/4".
        control.selectionCommand("Playback Statistics/Rating/" +
                (rating == 0 ? "<not set>" : rating));
        control.clearSelection();
        FooControlService.resume();
    }

    @Override
    public final void onComplete()
    {
        // update UI
        if (lv != null) {
            final ListAdapter adapter = lv.getAdapter();
            if (adapter instanceof BasePlaylistAdapter) {
                // The list shows "?" for an unset rating.
                String textRating = (rating == 0) ? "?" : String.valueOf(rating);
                ((BasePlaylistAdapter) adapter).putField(songs, "rating", textRating);
            }
        } else {
            // The restore runs as its own background task, queued only once this task's result
            // reaches the UI thread, so it follows the rating command.
            RestorePositionTask task = new RestorePositionTask(this);
            FooRemoteClient.executeTask(task);
        }
        // new Handler() binds to the calling thread's looper; onComplete is reached from
        // onPostExecute, so that is the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new RatingEventPoster(this), 100L);
    }
}
