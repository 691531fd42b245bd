package com.rallabex.util.dialog;

import com.afollestad.materialdialogs.u;

/**
 * Forwards the choice and always returns true to accept the selection.
 */
final class ButtonChoiceWrapper implements u {

    final MaterialDialogBuilder wrapper;
    final ChoiceListener listener; // nullable

    ButtonChoiceWrapper(MaterialDialogBuilder wrapper, ChoiceListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public final boolean a(int position) {
        if (listener != null) listener.onSelect(position);
        return true;
    }
}
