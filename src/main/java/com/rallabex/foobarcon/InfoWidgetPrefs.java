/*
 * Saves and restores one widget's display settings in that widget's own preferences file.
 * saveState writes the fields, loadState builds a new object from the file and falls back to a
 * default for each missing key, and removeState empties the file.
 */
package com.rallabex.foobarcon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A widget's settings, kept per widget id in the preferences file "widget_" + id under the keys of
 * the configuration screen (R.xml.config_widget2).
 */
final class InfoWidgetPrefs extends WidgetState
{
    InfoWidgetPrefs()
    {
        // One format per info row: index 0 to 2 goes with the keys info1 to info3.
        infoFormats = new String[3];
    }

    private static SharedPreferences getPrefs(Context context, int widgetId)
    {
        // Each id has its own file, so widgets never share keys; id 7 uses "widget_7".
        return context.getSharedPreferences("widget_" + widgetId, Context.MODE_PRIVATE);
    }

    @Override
    void saveState(Context context, int widgetId)
    {
        // apply writes in the background; the keys must match the ones loadState reads.
        getPrefs(context, widgetId).edit()
                .putBoolean("track", showTransportButtons)
                .putBoolean("vol", showVolumeButtons)
                .putInt("volstep", volumeStep)
                .putInt("bg_color", bgColor)
                .putInt("text_color1", textColor1)
                .putInt("text_color2", textColor2)
                .putString("info1", infoFormats[0])
                .putString("info2", infoFormats[1])
                .putString("info3", infoFormats[2])
                .apply();
    }

    /**
     * A widget with nothing saved gets the configuration screen's defaults.
     */
    @Override
    WidgetState loadState(Context context, int widgetId)
    {
        SharedPreferences prefs = getPrefs(context, widgetId);
        // The result is a fresh object, so neither this instance nor the caller's is changed.
        InfoWidgetPrefs state = new InfoWidgetPrefs();
        state.showTransportButtons = prefs.getBoolean("track", true);
        state.showVolumeButtons = prefs.getBoolean("vol", true);
        state.volumeStep = prefs.getInt("volstep", 5);
        // Colours are ARGB ints with full alpha, the same int form WidgetColorPreference stores.
        state.bgColor = prefs.getInt("bg_color", 0xff282828);
        state.textColor1 = prefs.getInt("text_color1", 0xffffffff);
        state.textColor2 = prefs.getInt("text_color2", 0xffa7a7a7);
        state.infoFormats[0] = prefs.getString("info1", "album");
        state.infoFormats[1] = prefs.getString("info2", "codec_info");
        state.infoFormats[2] = prefs.getString("info3", "play_count");
        return state;
    }

    @Override
    void removeState(Context context, int widgetId)
    {
        // After clearing, a later loadState for this id gets all the defaults.
        getPrefs(context, widgetId).edit().clear().apply();
    }
}
