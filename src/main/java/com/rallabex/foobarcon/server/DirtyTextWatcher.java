/*
 * Marks the server form as having unsaved changes on any text edit. ServerActivity attaches it to
 * the user and password fields, and ServerListClickListener checks the flag to merge those edits
 * before loading another entry.
 */
package com.rallabex.foobarcon.server;

import android.text.Editable;
import android.text.TextWatcher;

final class DirtyTextWatcher implements TextWatcher {
    final ServerActivity activity;

    DirtyTextWatcher(ServerActivity serverActivity) {
        activity = serverActivity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.hasUnsavedChanges = true;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
