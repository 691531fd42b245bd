package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Shows the other users' translations of the current item.
 */
final class OtherTranslationsClickListener implements View.OnClickListener {

    private final TranslateActivity activity;

    OtherTranslationsClickListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stateless; the dialog is built for the activity's current item.
        TranslateActivity.showTranslationsDialog(this.activity);
    }
}
