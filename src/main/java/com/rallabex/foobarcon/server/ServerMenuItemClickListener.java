/*
 * Acts on the overflow choice for one server. Connect saves it as the last server and closes the
 * screen with an OK result. Wake-on-LAN runs SendWolRunnable on a new thread. Rename pauses
 * scanning and opens an edit dialog handled by EditServerDialogCallback. Delete asks for
 * confirmation before DeleteServerConfirmListener removes the entry.
 */
package com.rallabex.foobarcon.server;

import android.app.Activity;
import android.content.Intent;
import androidx.appcompat.widget.PopupMenu;
import android.view.MenuItem;

import com.rallabex.foobarcon.R;
import com.rallabex.util.dialog.Dialogs;

/**
 * Handles the overflow popup for one server row; serverEntry is the row's entry captured when the
 * popup opened.
 */
final class ServerMenuItemClickListener
  implements PopupMenu.OnMenuItemClickListener
{
  final ServerActivity activity;
  final ServerEntry serverEntry;

  ServerMenuItemClickListener(ServerActivity activity, ServerEntry serverEntry)
  {
    this.activity = activity;
    this.serverEntry = serverEntry;
  }

  public final boolean onMenuItemClick(android.view.MenuItem item)
  {
    switch (item.getItemId())
    {
    // Unknown items return false so the popup treats them as unhandled.
    default:
      return false;
    case R.id.menu_connect_server:
      ServerList.saveLastServer(serverEntry);
      Intent resultIntent = new Intent();
      resultIntent.putExtra("valid", true);
      // The caller gets "valid" true and reads the last server from preferences.
      activity.setResult(Activity.RESULT_OK, resultIntent);
      activity.finish();
      return true;
    case R.id.menu_send_wol:
      // Runs off the UI thread; the runnable posts its toasts back to it.
      new Thread(new SendWolRunnable(this, serverEntry)).start();
      return true;
    case R.id.menu_edit_server_name:
      if (activity.autoScanEnabled)
        activity.stopScanners();
      Dialogs.showEditDialog(activity.self, serverEntry.getAddress(), serverEntry.getDisplayName(), activity.getText(android.R.string.ok), activity.getText(R.string.new_server_name), new EditServerDialogCallback(this, serverEntry));
      return true;
    // The delete case falls out of the switch into the confirmation below.
    case R.id.menu_delete_server:
    }
    Dialogs.showAlertMixed(activity.self, serverEntry.getAddress(), R.string.ask_delete_server, R.string.delete, new DeleteServerConfirmListener(this), null);
    return true;
  }
}
