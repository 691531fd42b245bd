/*
 * Forwards a click to the static TranslateActivity.showPreviousEntry, passing the activity given
 * at construction.
 */
package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Shows the previous item.
 */
final class PreviousClickListener implements View.OnClickListener {

    private final TranslateActivity activity;

    PreviousClickListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TranslateActivity.showPreviousEntry(this.activity);
    }
}
