/*
 * Skips to the next track for the volume-up key code and to the previous one for any other key,
 * working in the background, and shows a toast with the direction through progress publishing. If
 * the controller throws, it returns false and shows no toast.
 */
package com.rallabex.FooHttpControl;

import android.content.Context;
import android.view.KeyEvent;

import com.rallabex.foobarcon.R;
import com.rallabex.util.Utils;

final class SkipTrackTask extends ServiceAsyncTask<Void, Integer, Boolean>
{
    final int keyCode;
    final FooRemoteClient control;
    final Context context;

    SkipTrackTask(int keyCode, FooRemoteClient control, Context context)
    {
        this.keyCode = keyCode;
        this.control = control;
        this.context = context;
    }

    @Override
    protected final Boolean runInBackground(Void[] params)
    {
        return skipTrack();
    }

    @Override
    protected final void onProgressUpdate(Integer[] values)
    {
        // Progress that skipTrack publishes arrives here on the UI thread, which is where the
        // toast must be shown.
        Utils.showToastResource(context, values[0]);
    }

    private Boolean skipTrack()
    {
        try {
            int resId;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                control.startNext();
                resId = R.string.play_next;
            }
            else {
                control.startPrevious();
                resId = R.string.play_previous;
            }
            publishProgress(resId);
            return true;
        }
        catch (Exception ignored) {

        }
        return false;
    }
}
