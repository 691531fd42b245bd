package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Shows the user's own translations of the current item.
 */
final class SaveClickListener implements View.OnClickListener {

    private final TranslateActivity activity;

    SaveClickListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TranslateActivity.showExamplesDialog(this.activity);
    }
}
