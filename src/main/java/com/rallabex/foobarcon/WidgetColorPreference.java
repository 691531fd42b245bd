package com.rallabex.foobarcon;

import android.content.Context;
import android.graphics.Color;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list of colours (entry values "#AARRGGBB") stored as an int, as the widget settings read
 * bg_color, text_color1 and text_color2.
 */
public class WidgetColorPreference extends ListPreference
{
    public WidgetColorPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value)
    {
        // E.g. "#FF282828" is stored as the int 0xff282828.
        return persistInt(Color.parseColor(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue)
    {
        // No stored key gives the default, not a colour made from persisted 0.
        if (!getSharedPreferences().contains(getKey()))
            return defaultReturnValue;
        // %08X keeps all eight digits, so 0xff000000 reads back as "#FF000000".
        return String.format("#%08X", getPersistedInt(0));
    }
}
