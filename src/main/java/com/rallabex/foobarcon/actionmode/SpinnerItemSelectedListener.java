/*
 * Reacts to picks in the action-mode spinner. Entry 1 toggles select-all: it flips the flag,
 * relabels the entry, resets the spinner to the title entry and checks or unchecks every row.
 * Entries 2 and 3 start a background task that checks rows sharing the first selection's artist or
 * album. Entry 0, the title, does nothing.
 */
package com.rallabex.foobarcon.actionmode;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.rallabex.foobarcon.R;

final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private final Context context;
    private final SelectionActionMode parent;

    SpinnerItemSelectedListener(final SelectionActionMode parent, final Context context) {
        this.parent = parent;
        this.context = context;
    }

	@Override
    public final void onItemSelected(final AdapterView<?> adapter, final View view, final int position, final long id) {
		switch (position) {
			case 1: // select all
				this.parent.allSelected = !this.parent.allSelected;
                if (this.parent.spinnerItems.size() > 1) {
					this.parent.spinnerItems.set(1, this.parent.allSelected ? this.context.getString(R.string.select_all_cancel) : this.context.getString(R.string.select_all));
                    ((ArrayAdapter<String>) this.parent.actionSpinner.getAdapter()).notifyDataSetChanged();
				}
                // Resetting to entry 0 lets entry 1 be picked again to toggle back.
                this.parent.actionSpinner.selectFirst();
                for (int i = 0; i < this.parent.listView.getAdapter().getCount(); i++) {
                    this.parent.listView.setItemChecked(i, this.parent.allSelected);
				}
				// After unchecking every row nothing is selected, so this refresh ends the action
				// mode.
				this.parent.refreshActionMode();
				break;

			case 2: // select same artist
                new LoadAllPagesTask(this.parent, "artist").execute(new Integer[0]);
				break;

			case 3: // select same album
                new LoadAllPagesTask(this.parent, "album").execute(new Integer[0]);
				break;

			default:
				break;
		}
	}

	@Override
    public final void onNothingSelected(final AdapterView<?> adapter) {
	}
}
