package com.rallabex.foobarcon.server;

import androidx.appcompat.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.rallabex.foobarcon.R;

/**
 * Opens the per-row popup menu, reading the row index from the button tag.
 */
final class OverflowClickListener
  implements View.OnClickListener
{
  final ServerListAdapter adapter;
  
  OverflowClickListener(ServerListAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  public final void onClick(View view)
  {
    Integer position = (Integer)view.getTag();
    ServerEntry server = adapter.servers.get(position.intValue());
    androidx.appcompat.widget.PopupMenu menu = new androidx.appcompat.widget.PopupMenu(adapter.activity.self, view);
    menu.inflate(R.menu.context_serverlist);
    boolean currentServer = adapter.activity.isCurrentServer(server);
    MenuItem deleteItem = menu.getMenu().findItem(R.id.menu_delete_server);
    // The current server cannot be deleted, so its delete item is disabled.
    if (!currentServer) {
    	deleteItem.setEnabled(true);
    } else {
    	deleteItem.setEnabled(false);
    }
    // The listener keeps the entry itself, so a later reorder (a scan adding a server) does not
    // make it point at another one.
    menu.setOnMenuItemClickListener(new ServerMenuItemClickListener(adapter.activity, server));
    menu.show();
  }
}
