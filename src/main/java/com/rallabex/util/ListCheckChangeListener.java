/*
 * Treats any change of the check box as a confirm: it sends a positive click to the preference and
 * then closes its dialog.
 */
package com.rallabex.util;

import android.app.AlertDialog;
import android.widget.CompoundButton;

final class ListCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ListCheckPreference preference;

    ListCheckChangeListener(ListCheckPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        preference.onClick(null, AlertDialog.BUTTON_POSITIVE);
        preference.getDialog().dismiss();
    }
}
