/*
 * Forwards a click on the sign-up submit button to CreateAccountActivity.validateAndSubmit for the
 * activity given at construction.
 */
package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Checks the form and creates the account.
 */
final class SubmitClickListener implements View.OnClickListener {

    private final CreateAccountActivity activity;

    SubmitClickListener(CreateAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CreateAccountActivity.validateAndSubmit(this.activity);
    }
}
