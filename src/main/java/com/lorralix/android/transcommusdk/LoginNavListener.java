/*
 * Forwards a click to TranslateActivity.openLogin for the activity given at construction; the
 * clicked view is not used.
 */
package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Opens the login screen.
 */
final class LoginNavListener implements View.OnClickListener {

    private final TranslateActivity activity;

    LoginNavListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TranslateActivity.openLogin(this.activity);
    }
}
