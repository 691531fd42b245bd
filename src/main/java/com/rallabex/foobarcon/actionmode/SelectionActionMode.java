/*
 * Drives multi-selection in a list through a support action mode. startSelection attaches a
 * long-click listener. A long press maps the position through the SelectionHandler and, if the
 * handler accepts selection, switches the list to multiple choice, checks the row and starts the
 * mode. refreshActionMode copies the checked positions into selectedPositions, which the handler's
 * callbacks read, and ends the mode when nothing is checked. An action-bar spinner offers
 * select-all and, for a single selection with extras, same-artist and same-album. Ending the mode
 * drops the spinner, tells the handler and clears the choices.
 */
package com.rallabex.foobarcon.actionmode;

import android.app.Activity;
import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import com.rallabex.foobarcon.R;

import java.util.ArrayList;
import java.util.List;

public final class SelectionActionMode implements ActionMode.Callback {
    private SelectionHandler selectionHandler;
    private boolean showExtras;
    private ActionMode actionMode;
    /**
     * Toggled by the spinner's select-all entry and used to pick its label. It is reset whenever
     * the spinner is created or the mode ends.
     */
    boolean allSelected;
    com.rallabex.foobarcon.view.AbsListViewCompat listView;
    com.rallabex.foobarcon.view.SpinnerCompatWrapper actionSpinner;
    /**
     * Backing list of the spinner's adapter. Index 0 is the title slot and 1 is select-all; 2 and
     * 3 are same-artist and same-album when present.
     */
    ArrayList<String> spinnerItems = new ArrayList<>();
    boolean enabled = true;
    /**
     * Positions copied from the view's checks by syncSelection. They are passed to the handler's
     * menu callbacks and walked by applyActionToSelection.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();

    public final SelectionHandler getSelectionHandler() {
		return this.selectionHandler;
	}

    public final List<Integer> getSelectedPositions() {
        // Returns the live list, so callers see later syncs.
        return selectedPositions;
    }

    public final void clearSelection() {
        selectedPositions.clear();
    }

    public final void restoreSelection(final ArrayList<Integer> savedSelection) {
        listView.clearChoices();

        for (final int position : savedSelection) {
            listView.setItemChecked(position, true);
        }
    }

    public final boolean isActionModeActive() {
		return (this.actionMode != null);
	}

	public final void startSelection(final Activity activity, final AbsListView listView, final SelectionHandler handler) {
        startSelection(activity, com.rallabex.foobarcon.view.AbsListViewCompat.create(listView), handler);
	}

    public final void startSelection(final Activity activity, final com.rallabex.foobarcon.view.AbsListViewCompat listView, final SelectionHandler handler) {
        this.selectionHandler = handler;
        this.listView = listView;
        listView.getAbsListView().setOnItemLongClickListener(new ItemLongClickListener(this, activity));
    }

	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

    public final void startActionMode(final Activity activity, int position) {
        if (!this.enabled) {
            return;
        }
        // Only a long press with no active mode starts one; further presses while a mode is active
        // are ignored here.
        if (this.actionMode == null) {
            this.selectedPositions.clear();
			position = this.selectionHandler.mapPosition(position);
			// If the handler refuses selection, nothing is checked and no mode starts.
			if (this.selectionHandler.setSelectionActive(true)) {
                if (listView.getChoiceMode() == ListView.CHOICE_MODE_NONE) {
                    listView.clearChoices();
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                }
                listView.setItemChecked(position, true);
                // The activity must be an AppCompatActivity, or the cast throws.
                this.actionMode = ((AppCompatActivity) activity).startSupportActionMode(this);
				this.refreshActionMode();
			}
		}
	}

    /**
     * Creates the spinner on first use, installs it as the mode's custom view, and then resets it
     * to the first entry. The adapter is rebuilt only when the entry count changes: 4 for one
     * selected row with extras, otherwise 2. For example, going from 1 to 3 selected rows with
     * extras rebuilds the adapter with 2 entries.
     */
    private void updateSpinner(final Context context, int selCount) {
        if (actionSpinner == null) {
            actionSpinner = new com.rallabex.foobarcon.view.SpinnerCompatWrapper(context);
            actionSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, context));
            allSelected = false;
            actionMode.setCustomView(actionSpinner.getView());
        }

        actionSpinner.selectFirst();
        final SpinnerAdapter sAdapter = actionSpinner.getAdapter();
		final int itemCount = (this.showExtras && (selCount == 1)) ? 4 : 2;
		if ((sAdapter == null) || (itemCount != sAdapter.getCount())) {
            this.spinnerItems.clear();
			this.spinnerItems.add("");
            this.spinnerItems.add(this.allSelected ? context.getString(R.string.select_all_cancel) : context.getString(R.string.select_all));
			if (this.showExtras && (selCount == 1)) {
                this.spinnerItems.add(context.getString(R.string.select_same_artist));
                this.spinnerItems.add(context.getString(R.string.select_same_album));
			}
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.actionbar_spinner_item, this.spinnerItems);
			adapter.setDropDownViewResource(R.layout.actionbar_spinner_dropdown_item);
            actionSpinner.setAdapter(adapter);
		}
	}

	public final void updateMultiSelect(final Context context, final boolean showExtras) {
		this.showExtras = showExtras;
		if (listView != null) {
			final ListAdapter adapter = listView.getAdapter();
			if (adapter != null) {
				final int count = adapter.getCount();
				// The spinner is set up only for lists of 1 to 499 rows, always as if one row were
				// selected.
				if ((count > 0) && (count < 500)) {
					this.updateSpinner(context, 1);
				}
			}
		}
	}

    /**
     * Without a spinner the title goes on the action mode. With a spinner it replaces entry 0, the
     * title slot.
     */
    public final void setActionTitle(final String title) {
        if (actionSpinner == null) {
			this.actionMode.setTitle(title);
		} else {
            if (this.spinnerItems.size() > 0) {
				this.spinnerItems.set(0, title);
                ((ArrayAdapter<String>) actionSpinner.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns the number of selected rows. In multiple choice, it rebuilds selectedPositions from
	 * the checked keys whose value is true and refreshes the spinner for that count. In single
	 * choice, checking the same row again gives 0 and clears the choices, so the mode ends; a
	 * different row replaces the old one with a count of 1. Any other choice mode gives 0.
	 */
	private int syncSelection() {
        int selCount;

        if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            selectedPositions.clear();
            final SparseBooleanArray positions = listView.getCheckedItemPositions();
            selCount = 0;
            for (int i = 0; i < positions.size(); i++) {
                if (positions.valueAt(i)) {
                    selectedPositions.add(positions.keyAt(i));
                    selCount++;
                }
            }

            if (actionSpinner != null) {
                this.updateSpinner(actionSpinner.getView().getContext(), selCount);
            }
		} else {
            if (listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
                int oldPos = -1;
                if (selectedPositions.size() > 0) {
                    oldPos = selectedPositions.get(0);
                }
                final int newPos = listView.getCheckedItemPosition();
				if (oldPos != newPos) {
                    selectedPositions.clear();
                    selectedPositions.add(newPos);
					selCount = 1;
				} else {
                    selCount = 0;
                    listView.clearChoices();
				}
			} else {
				selCount = 0;
			}
		}

		return selCount;
	}

	public final void refreshActionMode() {
		if (this.actionMode == null) {
			return;
		}
		// Invalidating makes the handler's onPrepareMenu run again with the new selection.
		// Notifying the adapter redraws the rows' checked state.
		final int selCount = this.syncSelection();
		if (selCount > 0) {
			this.actionMode.invalidate();
		} else {
            if (actionMode != null) {
				this.actionMode.finish();
			}
		}
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	public final void finishActionMode() {
        if (actionMode != null) {
			this.actionMode.finish();
		}
	}

	@Override
	public final boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		this.actionMode = mode;
		return this.selectionHandler.onCreateMenu(mode, menu);
	}

	@Override
	public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        return this.selectionHandler.onPrepareMenu(mode, menu, selectedPositions);
	}

	@Override
	public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        // When onMenuItemSelected returns false, the action is applied at once. When it returns
        // true, the handler takes over and may call the confirm or cancel listener later.
        if (!this.selectionHandler.onMenuItemSelected(item, selectedPositions, new MenuItemConfirmListener(this, item), new ActionCancelListener(this))) {
			this.applyActionToSelection(item);
		}
		return true;
	}

	/**
	 * Calls the handler once per selected position in order, flagging the last call. Only the last
	 * return value decides whether the mode ends. With no selection, finish stays true and the
	 * mode ends.
	 */
	void applyActionToSelection(final MenuItem item) {
		boolean finish = true;

        final int count = selectedPositions.size();
		for (int i = 0; i < count; i++) {
            final int pos = this.selectedPositions.get(i);
			finish = this.selectionHandler.onActionItem(item, pos, (i == (count - 1)));
		}

		if (finish) {
            this.finishActionMode();
		}
	}

	@Override
	public final void onDestroyActionMode(final ActionMode mode) {
        // Dropping the spinner makes the next mode build a fresh one. The choice mode is turned
        // off only after a post that follows clearChoices.
        allSelected = false;
        if (actionSpinner != null) {
            actionSpinner = null;
        }
        actionMode = null;
		this.selectionHandler.setSelectionActive(false);
        listView.clearChoices();
        listView.post(new ClearSelectionRunnable(this));
	}
}
