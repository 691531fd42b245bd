/*
 * Asks the controller for its timer in the background and records in FooControlService.timerSet
 * whether the reply contains a comma. Back on the UI thread it cancels the service's timer when
 * none was found. With no controller the flag keeps its previous value.
 */
package com.rallabex.FooHttpControl;

import android.content.Context;
import android.os.AsyncTask;

final class ServiceStartupTask extends AsyncTask
{
    final Context context;
    final Runnable callback;

    ServiceStartupTask(Context context)
    {
        this.context = context;
        callback = null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        if (!FooControlService.timerSet) {
            FooControlService.cancelTimer(context);
        }

        if (callback != null) callback.run();
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        final FooRemoteClient control = FooControlService.getController();
        if (control != null) {
            FooControlService.timerSet = control.getTimer().contains(",");
        }
        return null;
    }
}
