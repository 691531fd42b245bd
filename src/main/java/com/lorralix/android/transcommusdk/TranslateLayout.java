/*
 * Builds the translation screen as a vertical LinearLayout inside a ScrollView, with fixed numeric
 * ids and texts from the current UiStrings. Navigation, actions and each translation panel are
 * horizontal rows. The submit button starts disabled, and nothing here attaches listeners. The ids
 * differ from TranslateDialogLayout's: here 2 is submit and 4 is previous, while in the dialog 2
 * is previous.
 */
package com.lorralix.android.transcommusdk;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds the translation screen: the item's context (6) and text (8), the translation (9) and its
 * note (19), previous (4), next (3), help (20), submit (2), log in (21), and the panels with the
 * user's own translations (12, button 13) and those of others (15, button 16).
 */
final class TranslateLayout {

    private final Context context;

    TranslateLayout(Context context) {
        this.context = context;
    }

    View build() {
        UiStrings strings = UiStringsProvider.get();
        int pad = (int) (16 * this.context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        // Horizontal by default, so previous, next and help share one row.
        LinearLayout navigation = new LinearLayout(this.context);
        navigation.addView(button(4, strings.previousButton()));
        navigation.addView(button(3, strings.nextButton()));
        navigation.addView(button(20, strings.infoButton()));
        root.addView(navigation);

        TextView sourceContext = new TextView(this.context);
        sourceContext.setId(6);
        root.addView(sourceContext);

        TextView sourceText = new TextView(this.context);
        sourceText.setId(8);
        // 20 scaled pixels sets the source text apart from its context line.
        sourceText.setTextSize(20);
        root.addView(sourceText);

        EditText input = new EditText(this.context);
        input.setId(9);
        input.setHint(strings.translationHint());
        root.addView(input);

        // Only its hint marks this note as optional; nothing here enforces it.
        EditText note = new EditText(this.context);
        note.setId(19);
        note.setHint(strings.contextHint());
        root.addView(note);

        // 翻訳が入力されるまで送信できない
        LinearLayout actions = new LinearLayout(this.context);
        Button submit = button(2, strings.submitButton());
        submit.setEnabled(false);
        actions.addView(submit);
        actions.addView(button(21, strings.loginButton()));
        root.addView(actions);

        // The ids 12 and 15 sit on the panels themselves, apart from the buttons 13 and 16 inside
        // them.
        LinearLayout own = new LinearLayout(this.context);
        own.setId(12);
        own.addView(button(13, strings.ownTranslationsButton()));
        root.addView(own);

        LinearLayout others = new LinearLayout(this.context);
        others.setId(15);
        others.addView(button(16, strings.otherTranslationsButton()));
        root.addView(others);

        // A ScrollView takes a single child, so every row goes into root first; scrolling keeps
        // the lower rows reachable.
        ScrollView scroll = new ScrollView(this.context);
        scroll.addView(root);
        return scroll;
    }

    /**
     * Makes a labelled button with an id and attaches no listener.
     */
    private Button button(int id, String text) {
        Button button = new Button(this.context);
        button.setId(id);
        button.setText(text);
        return button;
    }
}
