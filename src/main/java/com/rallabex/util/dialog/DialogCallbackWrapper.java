package com.rallabex.util.dialog;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Passes the material dialog's buttons on to a DialogCallback, hiding the keyboard first when the
 * builder showed it; the neutral button goes to onNeutral.
 */
final class DialogCallbackWrapper extends MaterialDialog.ButtonCallback {

    final MaterialDialogBuilder wrapper;
    final DialogCallback callback;

    DialogCallbackWrapper(MaterialDialogBuilder wrapper, DialogCallback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    /**
     * Every button restores the soft input before the callback runs, so the callback always sees
     * that step already done.
     */
    @Override
    public final void onPositive(MaterialDialog dialog) {
        wrapper.restoreSoftInput(dialog);
        callback.onPositive(dialog);
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        wrapper.restoreSoftInput(dialog);
        callback.onNegative(dialog);
    }

    /**
     * Unlike positive and negative, the neutral callback gets no dialog argument.
     */
    @Override
    public final void onNeutral(MaterialDialog dialog) {
        wrapper.restoreSoftInput(dialog);
        callback.onNeutral();
    }
}
