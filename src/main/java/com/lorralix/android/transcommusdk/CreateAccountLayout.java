/*
 * Builds the sign-up form in code as a vertical LinearLayout inside a ScrollView, with hints and
 * the button label taken from the current UiStrings. Each call to build returns a fresh view tree.
 * The submit button starts disabled, so something else must enable it; FormTextWatcher triggers
 * that check after each edit.
 */
package com.lorralix.android.transcommusdk;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Builds the sign-up form: user name (3), password (5), password again (7), e-mail (9), first
 * name (11), last name (13), submit (14).
 */
final class CreateAccountLayout {

    private final Context context;

    CreateAccountLayout(Context context) {
        this.context = context;
    }

    View build() {
        UiStrings strings = UiStringsProvider.get();
        // Converts 16 dp to whole pixels: density 1.5 gives 24, and the cast drops any fraction,
        // so 1.33 gives 21.
        int pad = (int) (16 * this.context.getResources().getDisplayMetrics().density);
        // The password variation only takes effect with the text class set, so both flags are
        // ORed; both password fields share this value.
        int password = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

        LinearLayout form = new LinearLayout(this.context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);

        form.addView(field(3, strings.userNameHint(), InputType.TYPE_CLASS_TEXT));
        form.addView(field(5, strings.passwordHint(), password));
        form.addView(field(7, strings.confirmPasswordHint(), password));
        form.addView(field(9, strings.emailHint(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
        form.addView(field(11, strings.firstNameHint(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME));
        form.addView(field(13, strings.lastNameHint(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME));

        // 全項目が埋まるまで送信できない
        Button submit = new Button(this.context);
        submit.setId(14);
        submit.setText(strings.registerButton());
        submit.setEnabled(false);
        form.addView(submit);

        // A ScrollView takes a single child, so all seven views go into form first; the scrolling
        // keeps them reachable on small screens.
        ScrollView root = new ScrollView(this.context);
        root.addView(form);
        return root;
    }

    /**
     * Makes one EditText per call; the ids passed in must stay distinct within this tree.
     */
    private EditText field(int id, String hint, int inputType) {
        EditText field = new EditText(this.context);
        field.setId(id);
        field.setHint(hint);
        field.setInputType(inputType);
        return field;
    }
}
