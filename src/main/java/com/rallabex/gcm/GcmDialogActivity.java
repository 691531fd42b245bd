/*
 * Shows the "message" extra of its launching intent in a dialog titled with the application's
 * label. Web addresses, emails and phone numbers in the message are turned into tappable links.
 * Any exception while building the dialog finishes the activity instead of leaving it without
 * content.
 */
package com.rallabex.gcm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.rallabex.foobarcon.R;
import com.rallabex.util.dialog.DialogWrapper;

public class GcmDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        String strMsg = null;
        View view;
        TextView content;
        SpannableString ss;
        Dialog dialog;

        try {
            intent = getIntent();
            if (intent != null) {
                strMsg = intent.getStringExtra("message");
            }

            view = getLayoutInflater().inflate(R.layout.alert_text, null);

            content = (TextView) view.findViewById(R.id.message);
            ss = new SpannableString(strMsg);
            // The movement method is what lets taps on the spans created by Linkify open their
            // targets.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setText(ss);
            Linkify.addLinks(content, Linkify.ALL);

            dialog = new DialogWrapper(this)
                .setTitle(getApplicationInfo().labelRes)
                .setCustomView(view)
                .setPositiveText(android.R.string.ok)
                .setDefaults()
                .create();
            // The dialog's dismissal is routed to DismissListener, which receives this activity.
            dialog.setOnDismissListener(new DismissListener(this));
            dialog.show();

        } catch (Exception e) {
            finish();
        }
    }
}
