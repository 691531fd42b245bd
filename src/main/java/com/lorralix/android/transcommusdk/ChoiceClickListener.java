package com.lorralix.android.transcommusdk;

import android.view.View;
import android.widget.TextView;

import com.lorralix.transcommu.client.model.Meaning;

/**
 * Steps through the translations in the dialog; next (id 3) and previous (id 2) share one
 * listener, so the direction comes from the view clicked. Wraps around at either end.
 */
final class ChoiceClickListener implements View.OnClickListener {

    private final Meaning[] items;
    private final TextView sourceLabel;
    private final TextView noteLabel;
    private int position;

    ChoiceClickListener(TranslateActivity activity, Meaning[] items, TextView sourceLabel, TextView noteLabel) {
        this.items = items;
        this.sourceLabel = sourceLabel;
        this.noteLabel = noteLabel;
    }

    @Override
    public void onClick(View v) {
        int step = v.getId() == 3 ? 1 : -1;
        this.position = (this.position + step + this.items.length) % this.items.length;
        TranslateActivity.bindMeaning(this.sourceLabel, this.noteLabel, this.items[this.position]);
    }
}
