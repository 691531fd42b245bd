/*
 * Handles the shutdown dialog's buttons. On positive, the spinner's position is saved as the
 * server entry's control mode and then mapped to a power command. Position 0, any unmapped
 * position, or a disabled spinner instead sets result code 2 and requests that the activity
 * finish. On negative, the result is set to OK without finishing.
 */
package com.rallabex.foobarcon;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.rallabex.foobarcon.server.ServerEntry;
import com.rallabex.foobarcon.server.ServerList;
import com.rallabex.util.dialog.DialogCallbackAdapter;

final class ShutdownDialogCallback extends DialogCallbackAdapter {
    private final Activity activity;
    private final ServerEntry serverEntry;
    private final ServerList serverList;
    private final Spinner spinner;

    ShutdownDialogCallback(final Spinner spinner, final ServerEntry serverEntry, final ServerList serverList, final Activity activity) {
        this.spinner = spinner;
        this.serverEntry = serverEntry;
        this.serverList = serverList;
        this.activity = activity;
    }

    @Override
    public final void onPositive(final DialogInterface dialog) {
        // The position is read before the enabled check, so a disabled spinner's choice is still
        // saved as the control mode even though no command is sent.
        int command = this.spinner.getSelectedItemPosition();

        // Without a server entry nothing is saved, but the command still runs.
        if (this.serverEntry != null) {
            this.serverEntry.setControlMode(command);
            this.serverList.save(false);
        }

        if (!this.spinner.isEnabled()) {
            command = 0;
        }
        switch (command) {
            case 1: // sleep
                // The spinner item at the chosen position is passed as a String along with the
                // command name. For example, position 3 sends "shutdown" with item 3.
                MainActivity.sendPowerCommand(this.activity, (String) this.spinner.getAdapter().getItem(command), "sleep");
                break;
            case 2: // hibernate
                MainActivity.sendPowerCommand(this.activity, (String) this.spinner.getAdapter().getItem(command), "hibernate");
                break;
            case 3: // power off
                MainActivity.sendPowerCommand(this.activity, (String) this.spinner.getAdapter().getItem(command), "shutdown");
                break;
            case 4: // restart
                MainActivity.sendPowerCommand(this.activity, (String) this.spinner.getAdapter().getItem(command), "restart");
                break;

            default:
                this.activity.setResult(2);
                MainActivity.requestFinish(this.activity);
                break;
        }
    }

    @Override
    public final void onNegative(final DialogInterface dialog) {
        this.activity.setResult(Activity.RESULT_OK);
    }
}
