/*
 * Rechecks the translation screen's submit button after every edit through
 * TranslateActivity.updateSubmitButton, without looking at the edited text itself.
 */
package com.lorralix.android.transcommusdk;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables submitting once a translation is entered.
 */
final class InputWatcher implements TextWatcher {

    private final TranslateActivity activity;

    InputWatcher(TranslateActivity activity) {
        this.activity = activity;
    }

    /**
     * TextWatcher needs all three callbacks; only afterTextChanged does work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        TranslateActivity.updateSubmitButton(this.activity);
    }
}
