/*
 * Per-widget settings read when drawing a widget, with abstract methods that save, load and remove
 * them by widget id.
 */
package com.rallabex.foobarcon;

import android.content.Context;

abstract class WidgetState
{
    boolean showTransportButtons;
    boolean showVolumeButtons;
    int volumeStep;
    int bgColor;
    int textColor1;
    int textColor2;
    String[] infoFormats;

    abstract void saveState(Context context, int widgetId);

    abstract WidgetState loadState(Context context, int widgetId);

    abstract void removeState(Context context, int widgetId);
}
