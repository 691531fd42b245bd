/*
 * Forwards a click to TranslateActivity.showInfo for the activity given at construction; the
 * clicked view is ignored.
 */
package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Shows how the translation screen is used.
 */
final class InfoClickListener implements View.OnClickListener {

    private final TranslateActivity activity;

    InfoClickListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TranslateActivity.showInfo(this.activity);
    }
}
