/*
 * Adapts a multiple-choice list callback to MultiChoiceListener and passes on the chosen indices
 * and item texts when a listener is set; returning true accepts the choice.
 */
package com.rallabex.util.dialog;

import com.afollestad.materialdialogs.MaterialDialog;

final class MultiChoiceWrapper implements MaterialDialog.ListCallbackMultiChoice {

    final MaterialDialogBuilder wrapper;
    final MultiChoiceListener listener; // nullable

    MultiChoiceWrapper(MaterialDialogBuilder wrapper, MultiChoiceListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public final boolean onSelection(MaterialDialog dialog, Integer[] indices, CharSequence[] items) {
        if (listener != null) listener.onMultiSelect(indices, items);
        return true;
    }
}
