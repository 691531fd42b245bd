/*
 * Dialog button listener that replays a stored menu item through the fragment's menu handler with
 * index -1 and click set, so onActionItem takes its confirmed branch.
 */
package com.rallabex.foobarcon.playlist;

import android.content.DialogInterface;
import android.view.MenuItem;

final class MenuItemClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final PlaylistFragment fragment;
    final MenuItem menuItem;

    MenuItemClickListener(PlaylistFragment playlistfragment, MenuItem menuitem)
    {
        fragment = playlistfragment;
        menuItem = menuitem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        fragment.menuHandler.onActionItem(menuItem, -1, true);
    }
}
