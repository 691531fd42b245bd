/*
 * Holds what the undo snackbar action needs and, on click, passes itself to a new UndoCallback run
 * through the client's task executor. The lock is the undo token given to
 * PlaylistSnackbar.showUndoMessage.
 */
package com.rallabex.foobarcon.playlist;

import android.app.Activity;
import android.view.View;

import com.rallabex.FooHttpControl.FooRemoteClient;

final class UndoClickListener implements View.OnClickListener {
    final Activity activity;
    final Object lock;
    final Runnable undoAction;

    UndoClickListener(Object lock, Runnable undoAction, Activity activity) {
        this.lock = lock;
        this.undoAction = undoAction;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FooRemoteClient.executeTask(new UndoCallback(this));
    }
}
