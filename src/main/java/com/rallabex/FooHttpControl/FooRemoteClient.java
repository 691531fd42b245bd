/*
 * Extends the player controller with a process-wide cache of the server component's version, a way
 * to run background tasks against the current controller, and a lock that keeps command sending
 * apart from those tasks. Tasks run through ServiceTaskRunner, whose base class raises
 * requestInProgress under requestLock while a task runs; sendCommandWhenIdle waits on that lock
 * until the flag drops. VersionCheckTask fills the version, and the static getters read it.
 */
package com.rallabex.FooHttpControl;

import android.content.Context;
import android.widget.ListView;

import com.rallabex.foobarcon.R;
import com.rallabex.util.Utils;
import com.rallabex.util.ValueCallback;

import java.util.List;

import org.json.JSONObject;

public final class FooRemoteClient extends PlayerController
{
    /**
     * A value of zero or below means no version is known; positive values are codes in
     * formatVersion's layout, e.g. 9725.
     */
    static int cachedVersion = -1;
    /**
     * Monitor for requestInProgress; threads waiting in sendCommandWhenIdle are woken by
     * ServiceAsyncTask.
     */
    static final Object requestLock = new Object();
    static boolean requestInProgress = false;

    public final int getEnqueuedCount()
    {
        // Polls library.json every 100 ms for up to 10 s (100 polls) until enqueueing ends; any
        // fetch, parse or sleep error returns -1, and a timeout returns -2.
        int wait = 10000;
        while (wait > 0) {
            try {
                JSONObject playlist = fetchJson("library.json");
                if (playlist.getInt("isEnqueueing") == 0) {
                    return playlist.getInt("enqueued_cnt");
                }
                Thread.sleep(100);
            }
            catch (Exception ignored) {
                return -1;
            }
            wait -= 100;
        }
        return -2;
    }

    public final void requestUniquePlaylistName(String name, NameCallback cb)
    {
        executeTask(new UniquePlaylistTask(this, name, cb));
    }

    public final void rateSongs(ListView lv, List<Integer> positions, int rating, boolean animate)
    {
        // More than 100 songs is refused, with a toast only when a list view supplies a context;
        // null positions pass through to the task.
        if (positions != null && positions.size() > 100) {
            if (lv != null) {
                Utils.showToastResource(
                        lv.getContext(), R.string.rating_count_limit);
            }
            return;
        }
        executeTask(new RateSongsTask(this, lv, positions, rating, animate));
    }

    public static void resetVersion()
    {
        cachedVersion = -1;
    }

    public static String formatVersion(int code)
    {
        // e.g. 9728 -> " 0.97.28-fc"
        return String.format("%2d.%02d.%02d-fc", code / 10000,
                code % 10000 / 100, code % 100);
    }

    public final void checkVersion(Context context, ValueCallback<Boolean> callback)
    {
        // A positive cached version answers at once with no server round trip, using the same 9725
        // floor as VersionCheckTask.
        if (cachedVersion > 0) {
            callback.onResult(cachedVersion >= 9725);
            return;
        }
        executeTask(new VersionCheckTask(this, context, callback));
    }

    public static String getVersionString()
    {
        if (cachedVersion <= 0) return "unknown";
        return formatVersion(cachedVersion);
    }

    public static int getVersionCode()
    {
        return (cachedVersion <= 0) ? 0 : cachedVersion;
    }

    public static <Result> void executeTask(ServiceTask<Result> task)
    {
        // Each call builds a fresh runner, since an AsyncTask can execute only once.
        new ServiceTaskRunner<>(task).execute();
    }

    public final String sendCommandWhenIdle(String command, int index)
    {
        // The lock is held only while waiting for the flag to drop; sendCommand runs after it is
        // released, and interrupts are ignored so waiting goes on.
        synchronized (requestLock) {
            while (requestInProgress) {
                try {
                    requestLock.wait();
                }
                catch (InterruptedException ignored) {}
            }
        }
        return sendCommand(command, String.valueOf(index));
    }

}
