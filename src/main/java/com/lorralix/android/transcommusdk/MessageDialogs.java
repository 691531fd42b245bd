/*
 * Static helpers that build and show an AlertDialog holding one message and an OK button labelled
 * from UiStrings.
 */
package com.lorralix.android.transcommusdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a message with an OK button.
 */
final class MessageDialogs {

    /**
     * Private so the class is never instantiated.
     */
    private MessageDialogs() {
    }

    static void showMessage(Context context, String message) {
        // A null listener leaves OK just closing the dialog.
        showMessageWithListener(context, message, null);
    }

    // OK が押されたら listener を呼ぶ
    static void showMessageWithListener(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(UiStringsProvider.get().okButton(), listener)
            .show();
    }
}
