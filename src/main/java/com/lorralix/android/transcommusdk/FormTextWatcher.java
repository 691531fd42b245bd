/*
 * Rechecks the sign-up submit button after every edit through
 * CreateAccountActivity.updateSubmitButton; since it ignores which text changed, one instance can
 * watch any number of fields.
 */
package com.lorralix.android.transcommusdk;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables submitting once the form is filled in.
 */
final class FormTextWatcher implements TextWatcher {

    private final CreateAccountActivity activity;

    FormTextWatcher(CreateAccountActivity activity) {
        this.activity = activity;
    }

    /**
     * Unused; TextWatcher requires all three callbacks.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        CreateAccountActivity.updateSubmitButton(this.activity);
    }
}
