/*
 * Applies the custom info format typed into the WidgetConfigFragment2 dialog to the list
 * preference that opened it. On the positive button it trims spaces inside each %field% reference
 * and joins format and title with @~@, which is the separator onPreferenceChange splits on. It
 * then writes the result into the list's last entry value and selects it.
 */
package com.rallabex.foobarcon;

import android.content.DialogInterface;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.widget.EditText;

import com.rallabex.util.dialog.SimpleDialogCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CustomFormatDialogCallback extends SimpleDialogCallback
{
    final WidgetConfigFragment2 owner;
    final EditText titleEdit;
    final EditText formatEdit;
    final ListPreference preference;

    CustomFormatDialogCallback(WidgetConfigFragment2 owner, EditText titleEdit, EditText formatEdit, ListPreference preference)
    {
        this.owner = owner;
        this.titleEdit = titleEdit;
        this.formatEdit = formatEdit;
        this.preference = preference;
    }

    public final void onPositive(DialogInterface dialog)
    {
        String title = this.titleEdit.getText().toString();
        String format = this.formatEdit.getText().toString();
        // An empty format leaves the preference unchanged; an empty title falls back to the custom
        // string.
        if (TextUtils.isEmpty(format)) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = this.owner.getString(R.string.custom);
        }
        // Trim whitespace inside each %field% reference
        StringBuffer result = new StringBuffer();
        // Example: "% play_count % plays" becomes "%play_count% plays". The lazy group stops at
        // the next %, so text between two fields is kept.
        Matcher matcher = Pattern.compile("%([^%]+?)%").matcher(format);
        while (matcher.find())
        {
            // Quoted, as appendReplacement would read $ and \ in a field name as group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement("%" + matcher.group(1).trim() + "%"));
        }
        matcher.appendTail(result);

        title = result.toString() + "@~@" + title;
        CharSequence[] entryValues = this.preference.getEntryValues();
        // The last entry is the custom slot, so the new value is placed there before setValue
        // selects it.
        entryValues[(entryValues.length - 1)] = title;
        this.preference.setValue(title);
    }
}
