/*
 * List preference whose summary is a format string filled with the label of the selected entry,
 * refreshed whenever the value is set.
 */
package com.rallabex.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class EnhancedListPreference extends ListPreference {
    @TargetApi(21)
    public EnhancedListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(21)
    public EnhancedListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EnhancedListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedListPreference(Context context) {
        super(context);
    }

    @Override
    public CharSequence getSummary() {
        CharSequence value = this.getEntry();
        CharSequence summary = super.getSummary();
        // No summary is shown while the stored value matches no entry, since getEntry is then
        // null, e.g. before a first choice with no default.
        if (summary == null || value == null) {
            return null;
        }
        return String.format(summary.toString(), value);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // Redraws the summary after a programmatic change as well.
        notifyChanged();
    }
}
