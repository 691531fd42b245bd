package com.rallabex.util.dialog;

import android.content.DialogInterface;

/**
 * Callbacks for a dialog being shown and its positive or negative button.
 */
public interface DialogCallback {

    void onShow();

    void onPositive(DialogInterface dialog);

    void onNegative(DialogInterface dialog);
}
