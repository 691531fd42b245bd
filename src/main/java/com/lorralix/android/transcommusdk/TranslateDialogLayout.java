/*
 * Builds the content of a dialog that pages through translations. Its buttons carry ids 2 and 3,
 * which ChoiceClickListener reads to pick a direction: 3 steps forward, anything else steps back.
 */
package com.lorralix.android.transcommusdk;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the content of the dialog listing translations: the context (5) and text (7) of the one
 * shown, previous (2) and next (3).
 */
final class TranslateDialogLayout {

    private final Context context;

    TranslateDialogLayout(Context context) {
        this.context = context;
    }

    View build() {
        UiStrings strings = UiStringsProvider.get();
        int pad = (int) (16 * this.context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        // This local hides the field of the same name, so from here on the field must be reached
        // as this.context.
        TextView context = new TextView(this.context);
        context.setId(5);
        root.addView(context);

        TextView text = new TextView(this.context);
        text.setId(7);
        // The one-argument setTextSize takes scaled pixels, so this size follows the user's font
        // scale.
        text.setTextSize(20);
        root.addView(text);

        // Default horizontal orientation puts previous and next side by side.
        LinearLayout navigation = new LinearLayout(this.context);
        Button previous = new Button(this.context);
        previous.setId(2);
        previous.setText(strings.previousButton());
        navigation.addView(previous);
        Button next = new Button(this.context);
        next.setId(3);
        next.setText(strings.nextButton());
        navigation.addView(next);
        root.addView(navigation);

        return root;
    }
}
