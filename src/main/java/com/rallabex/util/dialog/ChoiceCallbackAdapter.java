/*
 * Adapts a plain list tap to ChoiceListener and passes the tapped position on when a listener is
 * set; with a null listener the tap does nothing here.
 */
package com.rallabex.util.dialog;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

final class ChoiceCallbackAdapter implements MaterialDialog.ListCallback {

    final MaterialDialogBuilder wrapper;
    final ChoiceListener listener; // nullable

    ChoiceCallbackAdapter(MaterialDialogBuilder wrapper, ChoiceListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public final void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        if (listener != null) listener.onSelect(position);
    }
}
