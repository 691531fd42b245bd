/*
 * Edit-text preference whose summary is a format string filled with the current text, refreshed
 * whenever the text is set.
 */
package com.rallabex.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class EnhancedEditTextPreference extends EditTextPreference {
    @TargetApi(21)
    public EnhancedEditTextPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public EnhancedEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EnhancedEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedEditTextPreference(Context context) {
        super(context);
    }

    @Override
    public CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        if (summary == null) {
            return null;
        }
        // The summary is formatted with the text first, then backticks become percent signs, so a
        // summary like "Limit %s`" with text 80 shows "Limit 80%"; backticks in the text are
        // turned too.
        return String.format(summary.toString(), getText()).replaceAll("`", "%");
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        notifyChanged();
    }
}
