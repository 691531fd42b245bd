/*
 * Attaches the custom tags click handler to the neutral button of the preference's dialog;
 * AlertDialog.getButton returns null until the dialog has been shown.
 */
package com.rallabex.util;

import android.app.AlertDialog;

final class ListDndCustomButtonBinder implements Runnable {
    final ListDndPreference preference;

    ListDndCustomButtonBinder(ListDndPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void run() {
        ((AlertDialog) preference.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener(new ListDndButtonClickListener(this));
    }
}
