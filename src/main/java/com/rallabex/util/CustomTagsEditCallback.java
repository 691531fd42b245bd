/*
 * Copies the edited tag text into the preference when the dialog is confirmed, then passes the
 * positive click on to an optional further callback.
 */
package com.rallabex.util;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rallabex.util.dialog.SimpleDialogCallback;

final class CustomTagsEditCallback extends SimpleDialogCallback {
    final MaterialEditText editText;
    final ListDndPreference preference;
    final SimpleDialogCallback callback;

    CustomTagsEditCallback(ListDndPreference preference, MaterialEditText editText,
                           SimpleDialogCallback callback) {
        this.preference = preference;
        this.editText = editText;
        this.callback = callback;
    }

    @Override
    public final void onPositive(DialogInterface dialog) {
        preference.customTags = editText.getText().toString();
        // An empty entry is replaced by a template text, so customTags is never left empty after a
        // confirm.
        if (TextUtils.isEmpty(preference.customTags))
            preference.customTags = "* Please edit your custom tags\n* $filename(%path%)\n* %filesize_natural%";
        if (callback != null) callback.onPositive(dialog);
    }
}
