/*
 * Confirm listener for a menu action that needs confirmation. Clicking it applies the stored menu
 * item to every selected position.
 */
package com.rallabex.foobarcon.actionmode;

import android.content.DialogInterface;
import android.view.MenuItem;

final class MenuItemConfirmListener implements DialogInterface.OnClickListener {
    private final MenuItem menuItem;
    private final SelectionActionMode parent;

    MenuItemConfirmListener(final SelectionActionMode parent, final MenuItem menuItem) {
        this.parent = parent;
        this.menuItem = menuItem;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.parent.applyActionToSelection(this.menuItem);
    }
}
