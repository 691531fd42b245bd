/*
 * Cancel listener for a menu action that needs confirmation. Clicking it ends the selection action
 * mode without applying the action.
 */
package com.rallabex.foobarcon.actionmode;

import android.content.DialogInterface;

final class ActionCancelListener implements DialogInterface.OnClickListener {
    private final SelectionActionMode parent;

    ActionCancelListener(final SelectionActionMode parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.parent.finishActionMode();

    }
}
