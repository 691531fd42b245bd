/*
 * Posts a RatingChangedEvent carrying the task's animate flag on the default EventBus;
 * RateSongsTask schedules it 100 ms after it finishes.
 */
package com.rallabex.FooHttpControl;

import com.rallabex.foobarcon.e.RatingChangedEvent;

import de.greenrobot.event.EventBus;

final class RatingEventPoster implements Runnable
{
    final RateSongsTask task;

    RatingEventPoster(RateSongsTask rateSongsTask)
    {
        this.task = rateSongsTask;
    }

    @Override
    public final void run()
    {
        // send event
        EventBus.getDefault().post(new RatingChangedEvent(task.animate));
    }
}
