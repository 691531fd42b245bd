/*
 * Saves the text field's content into Dialogs.lastInput on OK, or clears it on Cancel, before
 * forwarding the press to an optional callback. That callback can then read the value through
 * Dialogs.getLastInput.
 */
package com.rallabex.util.dialog;

import android.content.DialogInterface;

import com.rengwuxian.materialedittext.MaterialEditText;

final class EditTextCallback extends DialogCallbackAdapter {

    final DialogCallback callback;  // nullable
    final MaterialEditText input;

    EditTextCallback(MaterialEditText input, DialogCallback callback) {
        this.input = input;
        this.callback = callback;
    }

    @Override
    public final void onPositive(DialogInterface dialog) {
        Dialogs.lastInput = input.getText().toString();
        if (callback != null) callback.onPositive(dialog);
    }

    @Override
    public final void onNegative(DialogInterface dialog) {
        Dialogs.lastInput = null;
        if (callback != null) callback.onNegative(dialog);
    }
}
