/*
 * Forwards a click on the entry screen's start button to TransCommuActivity.onStartClicked for the
 * activity given at construction.
 */
package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Start: opens the login or the translation screen.
 */
final class TranslateClickListener implements View.OnClickListener {

    private final TransCommuActivity activity;

    TranslateClickListener(TransCommuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TransCommuActivity.onStartClicked(this.activity);
    }
}
