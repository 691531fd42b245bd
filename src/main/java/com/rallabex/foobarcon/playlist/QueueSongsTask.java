package com.rallabex.foobarcon.playlist;

import android.app.Activity;
import android.content.Context;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.foobarcon.R;

import java.util.List;

/**
 * Adds the songs at the given positions of the active playlist to the playback queue.
 */
final class QueueSongsTask extends SimpleTask {
    final Object lock;
    final List<Integer> positions;
    final boolean refresh;
    final Context context;

    /**
     * Positions in the active playlist, kept as given.
     */
    QueueSongsTask(Object lock, List<Integer> positions, boolean refresh, Context context) {
        this.lock = lock;
        this.positions = positions;
        this.refresh = refresh;
        this.context = context;
    }

    @Override
    public final void apply(FooRemoteClient client) {
        // The player is called only while the shared lock is held, so this request can't
        // interleave with other tasks holding it.
        synchronized (lock) {
            client.queueItems(positions);
        }
    }

    @Override
    public final void onComplete() {
        // The context must be an Activity, or the cast throws.
        PlaylistSnackbar.showMessage((Activity) context, R.string.queue_added);
        // The caller's screen shows what changed, so the state is fetched at once.
        if (refresh) {
            FooControlService.resume();
        }
    }
}
