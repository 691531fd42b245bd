package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Shows how the translation screen is used.
 */
final class SpeakClickListener implements View.OnClickListener {

    private final TranslateActivity activity;

    SpeakClickListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TranslateActivity.showInfo(this.activity);
    }
}
