/*
 * A dialog button listener that opens the server screen for a result with the request code
 * MainActivity.REQUEST_SERVER.
 */
package com.rallabex.foobarcon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.foobarcon.server.ServerActivity;

/**
 * Opens the server screen for a result when the dialog button is pressed.
 */
final class ServerScreenListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    ServerScreenListener(Activity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The "connected" extra is read when the button is clicked. The result goes to the given
        // activity's onActivityResult.
        this.activity.startActivityForResult(new Intent(this.activity, ServerActivity.class).putExtra("connected", FooControlService.isConnected()), MainActivity.REQUEST_SERVER);
    }
}
