/*
 * Posted when the action mode is destroyed. It switches the list back to no choice mode on a later
 * pass of the message loop.
 */
package com.rallabex.foobarcon.actionmode;

import android.widget.ListView;

final class ClearSelectionRunnable implements Runnable {
    private final SelectionActionMode parent;

    ClearSelectionRunnable(final SelectionActionMode parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
    }
}
