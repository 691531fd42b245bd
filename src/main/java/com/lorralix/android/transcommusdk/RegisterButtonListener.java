/*
 * Forwards a click to LoginActivity.openCreateAccount for the activity given at construction; the
 * view itself is ignored.
 */
package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Opens the sign-up form.
 */
final class RegisterButtonListener implements View.OnClickListener {

    private final LoginActivity activity;

    RegisterButtonListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginActivity.openCreateAccount(this.activity);
    }
}
