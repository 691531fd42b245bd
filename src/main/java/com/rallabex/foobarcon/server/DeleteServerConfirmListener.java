package com.rallabex.foobarcon.server;

import android.content.DialogInterface;

/**
 * Removes the row chosen in the popup once the delete is confirmed.
 */
final class DeleteServerConfirmListener implements DialogInterface.OnClickListener {
  final ServerMenuItemClickListener menuListener;

  DeleteServerConfirmListener(ServerMenuItemClickListener menuListener) {
    this.menuListener = menuListener;
  }

  public final void onClick(DialogInterface dialog, int which) {
    ServerListAdapter adapter = this.menuListener.activity.serverListAdapter;
    // The entry chosen in the popup is removed, wherever the list has moved it while the dialog
    // was open; one no longer in the list is ignored.
    if (adapter.servers.remove(this.menuListener.serverEntry)) {
      // Saved without sorting so the remaining order stays as shown.
      adapter.servers.save(false);
      adapter.notifyDataSetChanged();
    }
  }
}
