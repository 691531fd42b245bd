package com.rallabex.foobarcon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rallabex.FooHttpControl.FooReceiver;

/**
 * Opened by a disconnected widget ("Tap to connect"): the receiver's sync action has the service
 * connect to the set server again (it stops and starts the service). No screen of its own; the
 * broadcast names the app's receiver, as the service that registers it may not run.
 */
public class SyncActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The explicit component reaches the app's own FooReceiver even when the service is not
        // running.
        sendBroadcast(new Intent(FooReceiver.ACTION_SERVICE_SYNC, null, this, FooReceiver.class));
        // Finished at once; the activity only forwards the tap as a broadcast.
        finish();
    }
}
