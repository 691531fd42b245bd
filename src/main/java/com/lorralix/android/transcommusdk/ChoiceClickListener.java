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
    private final TextView contextLabel;
    private final TextView textLabel;
    private int position;

    ChoiceClickListener(TranslateActivity activity, Meaning[] items, TextView contextLabel, TextView textLabel) {
        this.items = items;
        this.contextLabel = contextLabel;
        this.textLabel = textLabel;
    }

    @Override
    public void onClick(View v) {
        // Only id 3 steps forward; any other view steps back.
        int step = v.getId() == 3 ? 1 : -1;
        // Adding the length first keeps the index non-negative: with 4 items at position 0, going
        // back gives (0 - 1 + 4) % 4 = 3. An empty array would divide by zero.
        this.position = (this.position + step + this.items.length) % this.items.length;
        TranslateActivity.bindMeaning(this.contextLabel, this.textLabel, this.items[this.position]);
    }
}
