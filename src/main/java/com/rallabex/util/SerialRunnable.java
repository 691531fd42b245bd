/*
 * Wraps a task so that its end, whether normal or by an exception, always makes the owning
 * SerialExecutor start its next queued task.
 */
package com.rallabex.util;

class SerialRunnable implements Runnable
{
    final Runnable task;
    final SerialExecutor executor;

    SerialRunnable(SerialExecutor executor, Runnable r)
    {
        this.executor = executor;
        this.task = r;
    }

    @Override
    public final void run()
    {
        try
        {
            this.task.run();
        }
        finally
        {
            executor.scheduleNext();
        }
    }
}
