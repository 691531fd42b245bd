/*
 * A tap on the row flips the check box first, so the positive click that follows sees the new
 * state, and then closes the dialog.
 */
package com.rallabex.util;

import android.app.AlertDialog;
import android.view.View;

final class ListCheckClickListener implements View.OnClickListener {
    final ListCheckPreference preference;

    ListCheckClickListener(ListCheckPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(View v) {
        preference.checkBox.toggle();
        preference.onClick(null, AlertDialog.BUTTON_POSITIVE);
        preference.getDialog().dismiss();
    }
}
