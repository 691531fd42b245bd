/*
 * Runnable that shows the prompt to enter a server address and then stops the control service's
 * server for the activity.
 */
package com.rallabex.foobarcon;

import com.rallabex.FooHttpControl.FooControlService;

final class ShowServerAddressRunnable implements Runnable {
    private final MainActivity activity;

    ShowServerAddressRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.showMessage(this.activity, this.activity.getString(R.string.enter_server_address));
        FooControlService.stopServer(this.activity);
    }
}
