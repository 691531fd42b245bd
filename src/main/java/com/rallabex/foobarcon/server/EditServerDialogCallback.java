/*
 * Handles the rename dialog for one server. On OK it stores the typed name, then re-sorts, saves
 * and redraws the list. On either button it restarts scanning if auto scan is on, since the menu
 * stopped scanning before opening the dialog.
 */
package com.rallabex.foobarcon.server;

import android.content.DialogInterface;

import com.rallabex.util.dialog.DialogCallbackAdapter;
import com.rallabex.util.dialog.Dialogs;

final class EditServerDialogCallback extends DialogCallbackAdapter
{
  final ServerMenuItemClickListener menuListener;
  final ServerEntry server;
  
  EditServerDialogCallback(ServerMenuItemClickListener menuListener, ServerEntry server)
  {
    this.menuListener = menuListener;
    this.server = server;
  }
  
  @Override
  public final void onPositive(DialogInterface dialog)
  {
    // Empty input makes setDisplayName fall back to the host.
    server.setDisplayName(Dialogs.getLastInput());
    menuListener.activity.serverListAdapter.refresh();
    if (menuListener.activity.autoScanEnabled)
      menuListener.activity.startScanners();
    menuListener.activity.serverListAdapter.notifyDataSetChanged();
  }
  
  @Override
  public final void onNegative(DialogInterface dialog)
  {
    if (menuListener.activity.autoScanEnabled)
      menuListener.activity.startScanners();
  }
}
