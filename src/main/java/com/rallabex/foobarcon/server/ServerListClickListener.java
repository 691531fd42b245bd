/*
 * Loads a tapped server-list entry into the form. Unsaved edits are first merged into the list
 * without being saved as the last server. The fields are then filled, the change flag is cleared
 * and the list is redrawn. Any exception is swallowed, which can leave the form partly filled.
 */
package com.rallabex.foobarcon.server;

import android.view.View;
import android.widget.AdapterView;

final class ServerListClickListener implements AdapterView.OnItemClickListener {
    final ServerActivity activity;

    ServerListClickListener(ServerActivity serverActivity) {
        activity = serverActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            try {
                if (activity.hasUnsavedChanges) {
                    activity.validateAndSave(false);
                }
                ServerEntry selectedServer = (ServerEntry) activity.serverListAdapter.getItem(position);
                activity.ipField.setText(selectedServer.getHost());
                activity.ipField.setSelection(activity.ipField.getText().length());
                activity.portField.setText(String.valueOf(selectedServer.getPort()));
                activity.userField.setText(selectedServer.getUserId());
                activity.passwordField.setText(selectedServer.getPassword());
                activity.wolCheckBox.setChecked(selectedServer.isWolEnabled());
                // Cleared after filling because setText and setChecked fire the watchers and
                // listeners, which set the flag back to true.
                activity.hasUnsavedChanges = false;
                activity.serverListAdapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
        }
    }
}
