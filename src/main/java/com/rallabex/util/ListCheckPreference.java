/*
 * List preference whose dialog also carries a checkbox bound to a separate boolean setting in
 * AppPrefs, under the key from the checkKey attribute. onCreateDialogView loads the flag into the
 * checkbox each time the dialog opens, onDialogClosed writes it back only on a positive close, and
 * getSummary marks a set flag with an asterisk. Title, summary and key come from styled attributes
 * read once in the constructor.
 */
package com.rallabex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallabex.foobarcon.R;

public class ListCheckPreference extends ListPreference {
    private String key;
    private String title;
    private String summary;
    /**
     * Set by onCreateDialogView and null before the first dialog; onDialogClosed reads its state.
     */
    CheckBox checkBox;

    public ListCheckPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListCheckPreference, 0, 0);
        this.title = a.getString(R.styleable.ListCheckPreference_checkTitle);
        this.summary = a.getString(R.styleable.ListCheckPreference_checkSummary);
        this.key = a.getString(R.styleable.ListCheckPreference_checkKey);
        // The TypedArray must be recycled once its values are read.
        a.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected View onCreateDialogView() {
        // Read fresh on every open, so the box shows the stored flag rather than an earlier
        // unsaved toggle.
        final boolean checked = AppPrefs.getInstance().getBoolean(key, false);

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.listcheck_preference, null);

        checkBox = (CheckBox) dialogView.findViewById(R.id.listcheck_checkbox);

        final TextView titleView = (TextView) dialogView.findViewById(R.id.listcheck_title);
        titleView.setText(this.title);

        // The summary line keeps its layout's default visibility unless a non-empty summary
        // attribute was given.
        if (!TextUtils.isEmpty(summary)) {
            final TextView summaryView = (TextView) dialogView.findViewById(R.id.listcheck_summary);
            summaryView.setText(summary);
            summaryView.setVisibility(View.VISIBLE);
        }

        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new ListCheckChangeListener(this));
        dialogView.setClickable(true);
        dialogView.setOnClickListener(new ListCheckClickListener(this));

        return dialogView;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Cancelling leaves the stored flag untouched whatever the checkbox shows.
        if (!positiveResult || checkBox == null) {
            return;
        }

        AppPrefs.getInstance().putBoolean(key, checkBox.isChecked());
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        final CharSequence value = super.getSummary();
        // An asterisk is appended while the flag is set; a null super summary counts as empty.
        return (value != null ? value : "") + (AppPrefs.getInstance().getBoolean(key, false) ? "*" : "");
    }
}
