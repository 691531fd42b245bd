/*
 * Forwards a click to the instance method showNextEntry of the TranslateActivity given at
 * construction.
 */
package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Shows the next item.
 */
final class NextClickListener implements View.OnClickListener {

    private final TranslateActivity activity;

    NextClickListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showNextEntry();
    }
}
