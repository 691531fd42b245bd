/*
 * Marks the server form as changed when the wake-on-LAN box is toggled, so ServerListClickListener
 * merges the edit before loading another entry.
 */
package com.rallabex.foobarcon.server;

import android.widget.CompoundButton;

final class WolCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ServerActivity activity;

    WolCheckListener(ServerActivity serverActivity) {
        activity = serverActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.hasUnsavedChanges = true;
    }
}
