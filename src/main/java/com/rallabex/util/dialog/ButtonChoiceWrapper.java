/*
 * Adapts a single-choice list callback to ChoiceListener and passes on the selected position when
 * a listener is set. It always returns true, which accepts the selection.
 */
package com.rallabex.util.dialog;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

final class ButtonChoiceWrapper implements MaterialDialog.ListCallbackSingleChoice {

    final MaterialDialogBuilder wrapper;
    final ChoiceListener listener; // nullable

    ButtonChoiceWrapper(MaterialDialogBuilder wrapper, ChoiceListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public final boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        if (listener != null) listener.onSelect(position);
        return true;
    }
}
