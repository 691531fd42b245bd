/*
 * Long-click handler installed by startSelection. When selection is enabled, it starts the action
 * mode at the pressed position and consumes the click. When selection is disabled, it returns
 * false so the click is not consumed.
 */
package com.rallabex.foobarcon.actionmode;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final SelectionActionMode parent;
    private final Activity activity;

    ItemLongClickListener(final SelectionActionMode parent, final Activity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parentView, final View view, final int position, final long id) {
        if (!this.parent.enabled) {
            return false;
        }
        this.parent.startActionMode(this.activity, position);
        return true;
    }
}
