/*
 * Opens LibraryActivity with a query built from the tag entry the user picked in the popup.
 */
package com.rallabex.foobarcon.nowplaying;

import android.content.Intent;
import androidx.appcompat.widget.PopupMenu;
import android.view.MenuItem;

import com.rallabex.foobarcon.library.LibraryActivity;

/**
 * 打开所选标签对应的媒体库查询
 */
final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuCallback callback;

    PopupMenuItemClickListener(PopupMenuCallback callback) {
        this.callback = callback;
    }

    /**
     * 跳转
     * @param item 菜单项对象
     * @return 是否处理这个事件
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The id is the menuItems index assigned in PopupMenuCallback, so it picks that item's
        // query type and loaded tag value.
        int menuItemId = item.getItemId();
        Intent launchIntent = new Intent(callback.fragment.getActivity(), LibraryActivity.class);
        launchIntent.putExtra("query_type", callback.menuItems[menuItemId].queryType);
        launchIntent.putExtra("query_initial", callback.menuItems[menuItemId].value);
        callback.fragment.startActivity(launchIntent);
        return true;
    }
}
