/*
 * Looks up the view of a dialog button from a DialogInterface button constant, for either a
 * MaterialDialog or the platform AlertDialog.
 */
package com.rallabex.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DialogButtons {

    public static View getDialogButton(Dialog dialog, int which) {
        if (dialog instanceof MaterialDialog) {
            MaterialDialog materialDialog = (MaterialDialog) dialog;
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    return materialDialog.getActionButton(DialogAction.POSITIVE);
                case Dialog.BUTTON_NEGATIVE:
                    return materialDialog.getActionButton(DialogAction.NEGATIVE);
                case Dialog.BUTTON_NEUTRAL:
                    return materialDialog.getActionButton(DialogAction.NEUTRAL);
            }
        } else if (dialog instanceof AlertDialog) {
            return ((AlertDialog) dialog).getButton(which);
        }
        // Any other dialog type, and a MaterialDialog asked for a constant other than the three
        // buttons, yield null.
        return null;
    }
}
