/*
 * Multi-select preference whose chosen values keep a user-set order and are stored as one string,
 * values joined by "|". The in-memory items list is built lazily from that string by getSummary
 * and handed to the dialog's adapter, and on a positive close the stored string is derived from
 * its contents. A cancel clears items so the next getSummary rebuilds them from storage. With
 * hasCustom an extra entry carries a user-edited tag string, kept under the key plus "_custom" and
 * edited through showCustomTagsDialog.
 */
package com.rallabex.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.view.DndListView;
import com.rallabex.util.dialog.DialogWrapper;
import com.rallabex.util.dialog.SimpleDialogCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class ListDndPreference extends DialogPreference {
    /**
     * Parallel arrays: entries[i] is the label for entryValues[i]; hasCustom appends one element
     * to each.
     */
    private CharSequence[] entries, entryValues;
    private CharSequence emptyText;
    private final boolean hasCustom;
    private String defaultValue;

    DndListView listView;
    /**
     * Display order of all entries, checked or not; empty until getSummary fills it.
     */
    ArrayList<DndItem> items = new ArrayList<>();
    String customTags;

    public ListDndPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListDndPreference, 0, 0);
        entries = a.getTextArray(R.styleable.ListDndPreference_entries);
        entryValues = a.getTextArray(R.styleable.ListDndPreference_entryValues);
        emptyText = a.getText(R.styleable.ListDndPreference_emptyText);
        hasCustom = a.getBoolean(R.styleable.ListDndPreference_hasCustom, false);
        a.recycle();

        if (emptyText == null) {
            emptyText = context.getString(R.string.none);
        }

        // Raw android:defaultValue text, or empty when absent; used when nothing has been stored.
        defaultValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
        if (defaultValue == null) defaultValue = "";

        if (hasCustom) {
            // The custom entry's value is the tag text itself, read from its own preference or a
            // placeholder template.
            customTags = AppPrefs.getInstance().getString(getKey() + "_custom",
                    "* Please edit your custom tags\n" +
                            "* $filename(%path%)\n" +
                            "* %filesize_natural%");
            entries = appendToArray(entries, context.getText(R.string.custom));
            entryValues = appendToArray(entryValues, customTags);
        }
    }

    /**
     * Returns a new array one longer with text at the end; the input array is not changed.
     */
    private static CharSequence[] appendToArray(CharSequence[] array, CharSequence text) {
        ArrayList<CharSequence> list = new ArrayList<>(Arrays.asList(array));
        list.add(text);
        return list.toArray(new CharSequence[list.size()]);
    }

    @Override
    public CharSequence getSummary() {
        if (items == null) return "";

        // Rebuilds from storage only when empty: checked entries come first in stored order, then
        // unchecked ones in declared order. With values a,b,c, labels A,B,C and stored "c|a",
        // items become C and A checked, then B, and the summary reads "C | A".
        if (items.size() == 0) {
            boolean[] flags = new boolean[entryValues.length];
            String expr = getPersistedString(defaultValue);
            // The bar is escaped because split takes a regex; a stored value that matches no entry
            // is dropped.
            String[] values = expr.split("\\|");
            for (String v : values) {
                for (int i = 0; i < entryValues.length; i++) {
                    if (v.equals(entryValues[i])) {
                        items.add(new DndItem(this, entries[i], entryValues[i], true));
                        flags[i] = true;
                    }
                }
            }
            for (int i = 0; i < flags.length; i++) {
                if (!flags[i]) {
                    items.add(new DndItem(this, entries[i], entryValues[i], false));
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (DndItem item : items) {
            if (item.checked) {
                if (!first) {
                    sb.append(" | ");
                } else {
                    first = false;
                }
                sb.append(item.label);
            }
        }
        // No checked item gives emptyText, which defaults to the none string.
        if (sb.length() == 0) return emptyText;
        return sb.toString();
    }

    @Override
    protected View onCreateDialogView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.listdnd_preference, null);
        listView = (DndListView) dialogView.findViewById(R.id.listdnd);

        // The adapter is given the items list itself; onDialogClosed later reads the order and
        // checks from that list.
        ListDndAdapter adapter = new ListDndAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new ListDndItemClickListener(this));
        listView.setDndMoveListener(new ListDndMoveListener(this));
        if (hasCustom) {
            // Posted so the binder runs on a later pass of the UI thread, after this method has
            // returned.
            listView.postDelayed(new ListDndCustomButtonBinder(this), 1);
        }
        return dialogView;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        if (hasCustom) {
            // Added only with the custom entry, and with no click listener of its own here.
            builder.setNeutralButton(R.string.edit_custom, null);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Cancel keeps the stored string and drops the unsaved changes: the summary reads the
        // list from it again. listView is null only if the dialog view was never created.
        if (!positiveResult) {
            items.clear();
            notifyChanged();
        }
        if (!positiveResult || listView == null) return;

        // Only checked items with a non-empty value are written, in list order and joined by "|";
        // e.g. checked C then A gives "c|a". A change listener that returns false stops both the
        // write and the refresh.
        if (shouldPersist()) {
            StringBuilder sb = new StringBuilder();
            boolean empty = true;
            for (DndItem item : items) {
                if (item.checked) {
                    if (!TextUtils.isEmpty(item.value)) {
                        if (!empty) {
                            sb.append("|");
                        } else {
                            empty = false;
                        }
                        sb.append(item.value);
                    }
                }
            }

            String value = sb.toString();
            if (!callChangeListener(value)) return;
            persistString(value);
        }
        notifyChanged();
    }

    // Shows the editor dialog for the custom tag format.
    static Dialog showCustomTagsDialog(ListDndPreference preference, Context context, CharSequence text, SimpleDialogCallback callback) {
        // Inflates the editor with an example message and a formatting-reference link, fills the
        // field with text and hands the preference, field and callback to CustomTagsEditCallback;
        // the dialog is shown before it is returned.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_one_edittext_with_msg, null);
        Spanned message = Html.fromHtml("[example]<br/>$filename(%path%)<br/>%filesize_natural%<br/><br/><a href='http://wiki.hydrogenaudio.org/index.php?title=Foobar2000:Title_Formatting_Reference'>Open Foobar2000 formatting</a><br/>");
        TextView messageView = (TextView) view.findViewById(R.id.msg);
        messageView.setText(message);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        MaterialEditText editText = (MaterialEditText) view.findViewById(R.id.edit1);
        editText.setText(text);
        // A touch outside the dialog does not close it.
        Dialog dialog = new DialogWrapper(context).setTitle(R.string.add_custom_meta).setPositiveText(android.R.string.ok).withCancelButton().setCustomView(view)
                .keepOpenOnTouchOutside().setCallback(new CustomTagsEditCallback(preference, editText, callback)).create();
        dialog.show();
        return dialog;
    }
}
