/*
 * Undoes the last playlist change on the player for an undo snackbar. apply calls client.undo
 * while holding the listener's lock. handleResult then calls onComplete, which runs the caller's
 * undoAction if one was given and shows the recovered message.
 */
package com.rallabex.foobarcon.playlist;

import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.SimpleTask;
import com.rallabex.foobarcon.R;

final class UndoCallback extends SimpleTask {
    final UndoClickListener listener;

    UndoCallback(UndoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void handleResult(Object result) {
        onComplete();
    }

    @Override
    public final void apply(FooRemoteClient client) {
        synchronized (this.listener.lock) {
            client.undo();
        }
    }

    @Override
    public final void onComplete() {
        if (this.listener.undoAction != null) {
            this.listener.undoAction.run();
        }
        PlaylistSnackbar.showMessage(this.listener.activity, R.string.playlist_recovered);
    }
}
