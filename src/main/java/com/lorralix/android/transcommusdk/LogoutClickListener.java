/*
 * Forwards a click on the login panel's log-out button to TransCommuActivity.logout for the
 * activity given at construction.
 */
package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Log-out button of the login panel.
 */
final class LogoutClickListener implements View.OnClickListener {

    private final TransCommuActivity activity;

    LogoutClickListener(TransCommuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TransCommuActivity.logout(this.activity);
    }
}
