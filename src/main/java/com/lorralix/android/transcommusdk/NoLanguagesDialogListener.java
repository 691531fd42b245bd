package com.lorralix.android.transcommusdk;

import android.content.DialogInterface;

/**
 * Closes the entry screen once the user has read that there are no languages.
 */
final class NoLanguagesDialogListener implements DialogInterface.OnClickListener {

    private final TransCommuActivity activity;

    NoLanguagesDialogListener(TransCommuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Whichever button was pressed, the screen ends as cancelled.
        TransCommuActivity.finishCanceled(this.activity);
    }
}
