/*
 * Positive-button handler for the dialog shown after a failed connection check. It shows the
 * prompt to enter a server address on the activity held by the creating callback.
 */
package com.rallabex.foobarcon;

import android.content.DialogInterface;

import com.rallabex.util.dialog.SimpleDialogCallback;

final class ServerAddressDialogListener extends SimpleDialogCallback {
    private final ConnectionCheckCallback callback;

    ServerAddressDialogListener(final ConnectionCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onPositive(final DialogInterface dialog) {
        MainActivity.showMessage(this.callback.activity, this.callback.activity.getString(R.string.enter_server_address));
    }
}
