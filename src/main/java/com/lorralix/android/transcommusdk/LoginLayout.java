/*
 * Builds the login screen as one vertical LinearLayout of fixed-id views, with texts from the
 * current UiStrings. Only the log-in button starts disabled; create account and skip are usable at
 * once. The prompt at id 1 is left without text here.
 */
package com.lorralix.android.transcommusdk;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the login screen: prompt (1), user name (3), password (5), log in (6), create account
 * (7), skip (8).
 */
final class LoginLayout {

    private final Context context;

    LoginLayout(Context context) {
        this.context = context;
    }

    View build() {
        UiStrings strings = UiStringsProvider.get();
        // 16 dp in whole pixels: density 2.0 gives 32, and fractions are cut off.
        int pad = (int) (16 * this.context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this.context);
        title.setId(1);
        root.addView(title);

        EditText username = new EditText(this.context);
        username.setId(3);
        username.setHint(strings.userNameHint());
        // Keeps the user name on one line, so Enter does not insert a line break.
        username.setSingleLine();
        root.addView(username);

        EditText password = new EditText(this.context);
        password.setId(5);
        password.setHint(strings.passwordHint());
        // Masks the password; the variation needs the text class alongside it.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(password);

        // 両方の欄が埋まるまでログインできない
        Button login = new Button(this.context);
        login.setId(6);
        login.setText(strings.loginButton());
        login.setEnabled(false);
        root.addView(login);

        // Shares its label with the sign-up form's submit button through registerButton.
        Button register = new Button(this.context);
        register.setId(7);
        register.setText(strings.registerButton());
        root.addView(register);

        Button skip = new Button(this.context);
        skip.setId(8);
        skip.setText(strings.skipButton());
        root.addView(skip);

        return root;
    }
}
