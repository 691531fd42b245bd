package com.rallabex.util.dialog;

import android.content.DialogInterface;

/**
 * Base for callbacks that only need onPositive; neutral and negative do nothing.
 */
public abstract class SimpleDialogCallback implements DialogCallback {

    @Override
    public final void onNeutral() {
    }

    @Override
    public final void onNegative(DialogInterface dialog) {
    }
}
