package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Logs in with the entered user name and password.
 */
final class LoginButtonListener implements View.OnClickListener {

    private final LoginActivity activity;

    LoginButtonListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stateless; the activity reads the fields and logs in.
        LoginActivity.login(this.activity);
    }
}
