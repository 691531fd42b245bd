/*
 * Wraps every subclass's background work in the requestInProgress flag under
 * FooRemoteClient.requestLock so that sendCommandWhenIdle can wait for it to end. Because
 * doInBackground is final, subclasses put their work in runInBackground.
 */
package com.rallabex.FooHttpControl;

import android.os.AsyncTask;

public abstract class ServiceAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
    protected abstract Result runInBackground(Params[] params);

    @Override
    protected final Result doInBackground(Params[] params)
    {
        Result result;

        synchronized (FooRemoteClient.requestLock) {
            FooRemoteClient.requestInProgress = true;
        }
        // Called outside the lock, so the lock is held only while the flag changes.
        result = runInBackground(params);
        synchronized (FooRemoteClient.requestLock) {
            // Wakes one thread waiting in sendCommandWhenIdle; it rechecks the flag after this
            // block releases the lock.
            FooRemoteClient.requestLock.notify();
            FooRemoteClient.requestInProgress = false;
        }

        return result;
    }
}
