/*
 * Ends the given activity as soon as the dialog it listens to is dismissed, whatever closed the
 * dialog.
 */
package com.rallabex.gcm;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the activity when its dialog closes.
 */
final class DismissListener implements DialogInterface.OnDismissListener {

    private final Activity activity;

    DismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
