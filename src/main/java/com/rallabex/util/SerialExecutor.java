/*
 * Runs submitted Runnables one at a time, in submission order, on
 * BackgroundTask.threadPoolExecutor. Each task is wrapped in a SerialRunnable that calls
 * scheduleNext when it finishes. active is non-null while a task is running, so execute starts the
 * chain only when nothing is in flight.
 */
package com.rallabex.util;

import android.os.Build;

import java.util.ArrayDeque;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

class SerialExecutor implements Executor
{

    Queue<Runnable> tasks;
    Runnable active;
    
    /**
     * The byte argument is ignored; it only lets package code reach the private constructor.
     */
    SerialExecutor(byte dummy)
    {
        this();
    }

    private SerialExecutor()
    {
        // ArrayDeque exists only from API level 9 (Gingerbread), so older devices use a
        // LinkedList.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
        {
            tasks = new LinkedList<Runnable>();
        } else
        {
            tasks = new ArrayDeque<Runnable>();
        }
    }

    @Override
    public synchronized void execute(final Runnable r)
    {
        tasks.offer(new SerialRunnable(this, r));
        if (active == null)
        {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext()
    {
        if ((active = tasks.poll()) != null)
        {
            BackgroundTask.threadPoolExecutor.execute(active);
        }
    }
}
