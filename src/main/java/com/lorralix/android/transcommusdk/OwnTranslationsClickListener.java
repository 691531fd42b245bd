package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Shows the user's own translations of the current item.
 */
final class OwnTranslationsClickListener implements View.OnClickListener {

    private final TranslateActivity activity;

    OwnTranslationsClickListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stateless; the dialog is built for the activity's current item.
        TranslateActivity.showOwnDialog(this.activity);
    }
}
