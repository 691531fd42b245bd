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
    int position = this.menuListener.position;
    // The list may have shrunk while the dialog was open; an index out of range is ignored.
    if (position < adapter.servers.size()) {
      adapter.servers.remove(position);
      // Saved without sorting so the remaining order stays as shown.
      adapter.servers.save(false);
      adapter.notifyDataSetChanged();
    }
  }
}
