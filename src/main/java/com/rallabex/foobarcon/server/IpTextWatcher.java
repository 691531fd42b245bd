/*
 * Watches ServerActivity's address field. Only onTextChanged acts: every edit sets the
 * unsaved-changes flag.
 */
package com.rallabex.foobarcon.server;

import android.text.Editable;
import android.text.TextWatcher;

import com.rallabex.foobarcon.R;

/**
 * Marks the form as edited and flags an emptied address field.
 */
final class IpTextWatcher implements TextWatcher {
    final ServerActivity activity;

    IpTextWatcher(ServerActivity serverActivity) {
        activity = serverActivity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.hasUnsavedChanges = true;
        // Only an empty field gets the error; any other text passes this check.
        if (s.length() == 0) {
            activity.ipField.setError(activity.getString(R.string.invalid_address));
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
