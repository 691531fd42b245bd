/*
 * Forwards a click to LoginActivity.skip for the activity given at construction, ignoring the
 * clicked view.
 */
package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Goes on without logging in.
 */
final class SkipButtonListener implements View.OnClickListener {

    private final LoginActivity activity;

    SkipButtonListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginActivity.skip(this.activity);
    }
}
