package com.rallabex.util.dialog;

import android.content.DialogInterface;

/**
 * Callbacks for a dialog's neutral, positive and negative buttons.
 */
public interface DialogCallback {

    void onNeutral();

    void onPositive(DialogInterface dialog);

    void onNegative(DialogInterface dialog);
}
