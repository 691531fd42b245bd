/*
 * Stand-in for material-dialogs' DialogAction (com.afollestad.materialdialogs): names the three
 * buttons of a MaterialDialog. Only the members the app calls.
 */
package com.afollestad.materialdialogs;

import android.content.DialogInterface;

public enum DialogAction {
    POSITIVE(DialogInterface.BUTTON_POSITIVE),
    NEUTRAL(DialogInterface.BUTTON_NEUTRAL),
    NEGATIVE(DialogInterface.BUTTON_NEGATIVE);

    // the framework AlertDialog button this action stands for
    final int which;

    DialogAction(int which) {
        this.which = which;
    }
}
