/*
 * Dialog button listener that, whichever button is pressed, hands its activity to
 * MainActivity.exit.
 */
package com.rallabex.foobarcon;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    FinishOnClickListener(Activity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        MainActivity.exit(this.activity);
    }
}
