/*
 * Opens the custom tags dialog, prefilled with the preference's current tags, when the button is
 * pressed; confirming that dialog runs the save callback.
 */
package com.rallabex.util;

import android.view.View;

final class ListDndButtonClickListener implements View.OnClickListener {
    final ListDndCustomButtonBinder task;

    ListDndButtonClickListener(ListDndCustomButtonBinder task) {
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        ListDndPreference.showCustomTagsDialog(task.preference, task.preference.getContext(),
                task.preference.customTags, new CustomTagsSaveCallback(this));
    }
}
