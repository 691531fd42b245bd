/*
 * Seeks the current track forward for the volume-up key code and backward for any other, by the
 * amount passed as the first execute parameter, and shows a toast naming the direction.
 * UtilFooControl.volumeBusy is set before the background work and cleared after it, bracketing the
 * whole run.
 */
package com.rallabex.FooHttpControl;

import android.content.Context;
import android.view.KeyEvent;

import com.rallabex.foobarcon.R;
import com.rallabex.util.Utils;

final class SeekTask extends ServiceAsyncTask<Integer, Integer, Boolean>
{
    final int keyCode;
    final FooRemoteClient control;
    final Context context;

    SeekTask(int keyCode, FooRemoteClient control, Context context)
    {
        this.keyCode = keyCode;
        this.control = control;
        this.context = context;
    }

    @Override
    protected final Boolean runInBackground(Integer[] params)
    {
        return seek(params);
    }

    @Override
    protected final void onProgressUpdate(Integer[] values)
    {
        // Runs on the UI thread; values[0] is the string resource id that seek published.
        Utils.showToastResource(context, values[0]);
    }

    @Override
    protected final void onPreExecute()
    {
        UtilFooControl.volumeBusy = true;
    }

    private Boolean seek(Integer... i)
    {
        try {
            // An empty params array throws here, so the task ends as false with no toast, and busy
            // is still cleared.
            int seek = i[0];
            int resId;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                control.seekDelta(seek);
                resId = R.string.seek_ahead;
            }
            else {
                // Any key other than volume-up seeks backward, e.g. a parameter of 10 gives
                // seekDelta(-10).
                control.seekDelta(-seek);
                resId = R.string.seek_back;
            }
            publishProgress(resId);
            FooControlService.resume();
            return true;
        }
        catch (Exception ignored) {

        }
        return false;
    }

    @Override
    protected final void onPostExecute(Boolean result)
    {
        UtilFooControl.volumeBusy = false;
    }
}
