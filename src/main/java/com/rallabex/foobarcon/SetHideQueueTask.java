/*
 * Remote task queued after a successful connection check. It re-applies the client's query step,
 * sets the activity's sort pattern, and then sets queue hiding from the preference value captured
 * at construction.
 */
package com.rallabex.foobarcon;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;

final class SetHideQueueTask extends SimpleTask {
    private final ConnectionCheckCallback callback;
    private final boolean hideQueue;

    SetHideQueueTask(final ConnectionCheckCallback callback, final boolean hideQueue) {
        this.callback = callback;
        this.hideQueue = hideQueue;
    }

    @Override
    public final void apply(final FooRemoteClient foobar) {
        foobar.reapplyQueryStep();
        foobar.setSortPattern(this.callback.activity.sortPattern);
        foobar.setQueueHide(this.hideQueue);
    }
}
