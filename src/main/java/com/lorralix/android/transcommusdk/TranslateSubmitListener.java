package com.lorralix.android.transcommusdk;

import android.view.View;

/**
 * Submits the entered translation of the current item.
 */
final class TranslateSubmitListener implements View.OnClickListener {

    private final TranslateActivity activity;

    TranslateSubmitListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stateless; all the work is left to the activity.
        this.activity.submitTranslation();
    }
}
