/*
 * Watches the port field. A non-empty edit marks the form as changed. Text that is not a number,
 * or that is above 65535, shows an error. Any other value restarts the scanners when auto scan is
 * on, so they probe the new port. Clearing the field does nothing.
 */
package com.rallabex.foobarcon.server;

import android.text.Editable;
import android.text.TextWatcher;

import com.rallabex.foobarcon.R;

final class PortTextWatcher implements TextWatcher {
    final ServerActivity activity;

    PortTextWatcher(ServerActivity serverActivity) {
        activity = serverActivity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() != 0) {
            activity.hasUnsavedChanges = true;
            // Reads the field itself rather than s. Both hold the same text during this callback.
            String portStr = activity.portField.getText().toString();
            try {
                // Example: "70000" shows the error, while "8080" restarts the scanners when auto
                // scan is enabled.
                if (Integer.parseInt(portStr) > 65535) {
                    try {
                        // Exceptions from setError or getString are swallowed, so typing never
                        // crashes the screen.
                        activity.portField.setError(activity.getString(R.string.invalid_address));
                    } catch (Exception ignored) {
                    }
                } else if (activity.autoScanEnabled) {
                    activity.cancelScannersForRestart();
                }
            } catch (NumberFormatException e1) {
                try {
                    activity.portField.setError(activity.getString(R.string.invalid_address));
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
