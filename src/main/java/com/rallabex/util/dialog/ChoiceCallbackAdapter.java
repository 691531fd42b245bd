package com.rallabex.util.dialog;

import com.afollestad.materialdialogs.s;

/**
 * Forwards a list choice to the ChoiceListener, which may be null.
 */
final class ChoiceCallbackAdapter implements s {

    final MaterialDialogBuilder wrapper;
    final ChoiceListener listener; // nullable

    ChoiceCallbackAdapter(MaterialDialogBuilder wrapper, ChoiceListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public final void a(int position) {
        if (listener != null) listener.onSelect(position);
    }
}
