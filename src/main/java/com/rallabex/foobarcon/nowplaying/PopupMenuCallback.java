/*
 * Builds a popup menu once the track's tags load. Each TagMenuItem takes its value from the tag
 * map, and only values that are non-empty and not "?" become entries. Each entry uses its array
 * index as the item id, which PopupMenuItemClickListener uses to find the item again.
 */
package com.rallabex.foobarcon.nowplaying;

import androidx.appcompat.widget.PopupMenu;
import android.text.TextUtils;
import android.view.View;

import com.rallabex.FooHttpControl.TagsCallback;

import java.util.Map;

final class PopupMenuCallback implements TagsCallback {
    final NowPlayingInfo2Fragment fragment;
    final View anchorView;
    final TagMenuItem[] menuItems;

    PopupMenuCallback(NowPlayingInfo2Fragment fragment, View anchorView, TagMenuItem[] menuItems) {
        this.fragment = fragment;
        this.anchorView = anchorView;
        this.menuItems = menuItems;
    }

    @Override
    public final void onTagsLoaded(Map<String, String> map) {
        PopupMenu menu = new PopupMenu(fragment.activity, anchorView);
        for (int i = 0; i < menuItems.length; i++) {
            TagMenuItem menuItem = menuItems[i];
            // The value is stored on every item, including ones left out of the menu.
            menuItem.value = map.get(menuItem.tag);
            if (!TextUtils.isEmpty(menuItem.value) && !"?".equals(menuItem.value)) {
                // Item id i is the index into menuItems, not a resource id.
                menu.getMenu().add(0, i, 0, menuItem.title);
            }
        }
        menu.setOnMenuItemClickListener(new PopupMenuItemClickListener(this));
        menu.show();
    }
}
