/*
 * After the tag dialog is confirmed, stores the preference's custom tags under its key plus
 * "_custom", or removes that entry when the tags are empty. It then updates the matching list row.
 */
package com.rallabex.util;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.rallabex.foobarcon.R;
import com.rallabex.util.dialog.SimpleDialogCallback;

final class CustomTagsSaveCallback extends SimpleDialogCallback {
    final ListDndButtonClickListener parent;

    CustomTagsSaveCallback(ListDndButtonClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onPositive(DialogInterface dialog) {
        if (!TextUtils.isEmpty(parent.task.preference.customTags))
            AppPrefs.getInstance().putString(parent.task.preference.getKey() + "_custom",
                    parent.task.preference.customTags);
        else
            AppPrefs.getInstance().remove(parent.task.preference.getKey() + "_custom");
        CharSequence customLabel = parent.task.preference.getContext().getText(R.string.custom);
        BaseAdapter adapter = (BaseAdapter) parent.task.preference.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            DndItem item = (DndItem) adapter.getItem(i);
            // The row is found by comparing its label to the custom string resource; only the
            // first match is updated, and with no match the list stays as it was.
            if (item.label.equals(customLabel)) {
                item.checked = !TextUtils.isEmpty(parent.task.preference.customTags);
                item.value = parent.task.preference.customTags;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
