/*
 * Settings screen for one widget, stored in the widget_pref shared preferences. onCreate loads the
 * preference layout, removes the color options below API 16 and prepares the three info lists.
 * Choosing the last list entry opens a dialog whose CustomFormatDialogCallback stores a
 * format@~@title value. save reads every setting back into an InfoWidgetPrefs and stores it under
 * the widget id, so onCreate must have run first.
 */
package com.rallabex.foobarcon;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.util.SeekbarPreference;
import com.rallabex.util.dialog.DialogWrapper;

public final class WidgetConfigFragment2 extends android.preference.PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Saveable {
    private int widgetId;

    /**
     * onCreate reads the widget id from the "id" argument set here.
     */
    public static WidgetConfigFragment2 newInstance(int widgetId) {
        WidgetConfigFragment2 fragment = new WidgetConfigFragment2();
        Bundle args = new Bundle();
        args.putInt("id", widgetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addPreferencesFromResource, so that the preferences load from and save
        // to widget_pref instead of the default file.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        widgetId = getArguments().getInt("id");

        addPreferencesFromResource(R.xml.config_widget2);

        // The color settings are only offered from API 16 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference((CharSequence) "config_screen");
            Preference preference = findPreference((CharSequence) "colors");
            preferenceScreen.removePreference(preference);
        }

        setupInfoPreference("info1");
        setupInfoPreference("info2");
        setupInfoPreference("info3");
    }

    private void setupInfoPreference(String key) {
        ListPreference infoPref = (ListPreference) findPreference((CharSequence) key);
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        // With nothing stored yet, the lookup falls back to "custom".
        String value = prefs.getString(key, "custom");
        // A stored custom format takes the place of the last entry
        if (infoPref.findIndexOfValue(value) < 0) {
            CharSequence[] entryValues = infoPref.getEntryValues();
            entryValues[entryValues.length - 1] = value;
        }
        // Each info list reports its changes to onPreferenceChange, which acts only on the last
        // entry.
        infoPref.setOnPreferenceChangeListener(this);
    }

    @Override
    public final void save() {
        InfoWidgetPrefs prefs = new InfoWidgetPrefs();
        prefs.showTransportButtons = ((CheckBoxPreference) findPreference((CharSequence) "track")).isChecked();
        prefs.showVolumeButtons = ((CheckBoxPreference) findPreference((CharSequence) "vol")).isChecked();
        prefs.volumeStep = ((SeekbarPreference) findPreference((CharSequence) "volstep")).getValue();
        prefs.bgColor = getPreferenceManager().getSharedPreferences().getInt("bg_color", 0xff282828);
        prefs.textColor1 = getPreferenceManager().getSharedPreferences().getInt("text_color1", 0xffffffff);
        prefs.textColor2 = getPreferenceManager().getSharedPreferences().getInt("text_color2", 0xffa7a7a7);

        prefs.infoFormats[0] = ((ListPreference) findPreference((CharSequence) "info1")).getValue();
        prefs.infoFormats[1] = ((ListPreference) findPreference((CharSequence) "info2")).getValue();
        prefs.infoFormats[2] = ((ListPreference) findPreference((CharSequence) "info3")).getValue();
        // The three formats are stored in infoFormats order, which BaseWidgetProvider maps onto
        // its three info rows.
        prefs.saveState(getActivity(), widgetId);
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference listPref = (ListPreference) preference;

        String value = (String) newValue;
        int index = listPref.findIndexOfValue(value);
        if (index != listPref.getEntryValues().length - 1)
            return true;
        // The chosen value is stored first and then read back, so the dialog is prefilled from it.
        listPref.setValue(value);

        String title = getString(R.string.custom);
        String format = "";
        value = listPref.getValue();
        if (value != null) {
            // Example: "%rating%@~@Rating" gives format %rating% and title Rating. A value without
            // @~@ becomes the whole format and keeps the custom title.
            String[] parts = value.split("@~@");
            if (parts.length > 0)
                format = parts[0];
            if (parts.length >= 2)
                title = parts[1];
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_two_edittext, null);

        ((TextView) v.findViewById(R.id.title1)).setText(R.string.title);
        ((TextView) v.findViewById(R.id.title2)).setText(R.string.custom_format);

        EditText titleEdit = (EditText) v.findViewById(R.id.edit1);
        EditText formatEdit = (EditText) v.findViewById(R.id.edit2);
        titleEdit.setText(title);
        formatEdit.setText(format);
        // Focus starts in the format field, since only the format is required.
        formatEdit.requestFocus();

        Spanned spanned = Html.fromHtml("[example]<br/>"
                + "%play_count% plays on %last_played%<br/><br/>" +
                "<a href='http://wiki.hydrogenaudio.org/index.php?title=Foobar2000:Title_Formatting_Reference'>" +
                "Foobar2000 formatting</a><br/>");

        TextView exampleTv = (TextView) v.findViewById(R.id.msg);
        exampleTv.setText(spanned);
        exampleTv.setVisibility(View.VISIBLE);
        // Link movement makes the anchor in the example text clickable; the click listener copies
        // the example format into the format field.
        exampleTv.setMovementMethod(LinkMovementMethod.getInstance());
        exampleTv.setOnClickListener(new DefaultFormatClickListener(this, formatEdit));

        // keepOpenOnTouchOutside: a touch outside the dialog does not close it; a button press
        // still does.
        new DialogWrapper(getActivity()).setTitle(R.string.add_custom_meta)
                .withCancelButton().keepOpenOnTouchOutside().withSoftInput()
                .setCustomView(v).setPositiveText(R.string.add)
                .setCallback(new CustomFormatDialogCallback(this, titleEdit, formatEdit, listPref))
                .create().show();

        return true;
    }

}
