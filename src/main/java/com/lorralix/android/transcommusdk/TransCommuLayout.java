/*
 * Builds the entry screen as a vertical LinearLayout of fixed-id views with texts from the current
 * UiStrings. The two spinners start empty, since nothing here gives them an adapter. The login
 * panel is always added and holds an empty name label and the log-out button.
 */
package com.lorralix.android.transcommusdk;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Builds the entry screen: source language (2), target language (4), start (5), and the login
 * panel (6) with the user's name (7) and log-out (8).
 */
final class TransCommuLayout {

    private final Context context;

    TransCommuLayout(Context context) {
        this.context = context;
    }

    View build() {
        UiStrings strings = UiStringsProvider.get();
        int pad = (int) (16 * this.context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        // MODE_DROPDOWN opens the choices as a list under the spinner rather than in a dialog.
        Spinner source = new Spinner(this.context, Spinner.MODE_DROPDOWN);
        source.setId(2);
        root.addView(source);

        Spinner target = new Spinner(this.context, Spinner.MODE_DROPDOWN);
        target.setId(4);
        root.addView(target);

        Button start = new Button(this.context);
        start.setId(5);
        start.setText(strings.translateButton());
        root.addView(start);

        LinearLayout panel = new LinearLayout(this.context);
        panel.setId(6);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Only top padding, to set the panel apart from the start button.
        panel.setPadding(0, pad, 0, 0);
        TextView user = new TextView(this.context);
        user.setId(7);
        panel.addView(user);
        Button logout = new Button(this.context);
        logout.setId(8);
        logout.setText(strings.logoutButton());
        panel.addView(logout);
        root.addView(panel);

        return root;
    }
}
