package com.rallabex.FooHttpControl;

import com.rallabex.foobarcon.event.RatingChangedEvent;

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
        EventBus.getDefault().e(new RatingChangedEvent(task.animate));
    }
}
