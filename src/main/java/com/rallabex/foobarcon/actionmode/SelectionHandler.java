/*
 * Callbacks that a list owner supplies to SelectionActionMode. They map a long-pressed position,
 * accept or end selection, and build and prepare the action menu. They also take over a picked
 * item or let it apply at once, and apply an item to each selected position, returning whether the
 * mode should end.
 */
package com.rallabex.foobarcon.actionmode;

import android.content.DialogInterface;
import androidx.appcompat.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

public interface SelectionHandler {
    boolean onActionItem(final MenuItem menuItem, int position, boolean lastItem);

    boolean onCreateMenu(ActionMode actionMode, Menu menu);

    boolean onMenuItemSelected(MenuItem menuItem, List<Integer> selectedPositions, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener);

    int mapPosition(final int position);

    boolean onPrepareMenu(ActionMode actionMode, Menu menu, List<Integer> selectedPositions);

    boolean setSelectionActive(final boolean active);
}
