/*
 * Rechecks the login button through LoginActivity.updateLoginButton after each edit of the user
 * name field, the same work LoginPasswordWatcher does for the password.
 */
package com.lorralix.android.transcommusdk;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables login once both fields are filled in.
 */
final class LoginUsernameWatcher implements TextWatcher {

    private final LoginActivity activity;

    LoginUsernameWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Not needed; TextWatcher requires it.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        LoginActivity.updateLoginButton(this.activity);
    }
}
