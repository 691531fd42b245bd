/*
 * Stand-in for LicensesDialog (de.psdev.licensesdialog): a dialog listing the notices of the
 * libraries an app uses, read from an XML resource of <notice> entries (name, copyright, license),
 * shown in the framework's AlertDialog. Only the members the app calls.
 */
package de.psdev.licensesdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Xml;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallabex.foobarcon.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class LicensesDialog {

    private final Context context;
    private final CharSequence notices;

    LicensesDialog(Context context, CharSequence notices) {
        this.context = context;
        this.notices = notices;
    }

    public Dialog show() {
        TextView text = new TextView(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding / 2, padding, 0);
        text.setText(notices);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(text);
        return new AlertDialog.Builder(context).setTitle(R.string.notices_title).setView(scroll)
                .setPositiveButton(R.string.notices_close, null).show();
    }

    public static class Builder {
        private final Context context;
        private int rawNoticesId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNotices(int rawNoticesId) {
            this.rawNoticesId = rawNoticesId;
            return this;
        }

        /**
         * The license element's text is shown as written; the library itself expands a known
         * license name into that license's full text and shows the notices as styled HTML in a
         * WebView rather than plain text in a TextView.
         */
        public LicensesDialog build() {
            // one paragraph a notice: the name in bold, then the copyright and the license
            SpannableStringBuilder text = new SpannableStringBuilder();
            try {
                InputStream in = context.getResources().openRawResource(rawNoticesId);
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                        if (event != XmlPullParser.START_TAG || parser.getName().equals("notices")) {
                            continue;
                        }
                        if (parser.getName().equals("notice")) {
                            if (text.length() > 0) text.append("\n\n");
                            continue;
                        }
                        boolean name = parser.getName().equals("name");
                        String value = parser.nextText().trim();
                        if (value.length() == 0) continue;
                        int start = text.length();
                        if (!name) text.append('\n');
                        text.append(value);
                        if (name) text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start,
                                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new IllegalStateException("notices could not be read", e);
            }
            return new LicensesDialog(context, text);
        }
    }
}
