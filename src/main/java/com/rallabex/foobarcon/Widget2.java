package com.rallabex.foobarcon;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * The large info widget: the cover fills it as a faded background behind the title, artist, the
 * three info rows and the buttons.
 */
public class Widget2 extends BaseWidgetProvider {
    public Widget2() {
        // Set in the constructor, so every update of this provider draws the cover faded.
        faded = true;
    }

    @Override
    protected WidgetState getStateManager() {
        // Shares InfoWidgetPrefs with Widget1, so the keys and defaults are the same.
        return new InfoWidgetPrefs();
    }

    @Override
    protected String getProviderClassName() {
        return Widget2.class.getName();
    }

    @Override
    protected Intent createConfigIntent(Context context) {
        return new Intent(context, WidgetConfigActivity.class);
    }

    @Override
    protected RemoteViews createViews(Context context, AppWidgetManager appWidgetManager, int widgetId, WidgetState state) {
        return new RemoteViews(context.getPackageName(), R.layout.widget2);
    }

    @Override
    protected Bitmap processBitmap(Bitmap bitmap) {
        // Returned unchanged; the fading comes from the faded flag, not from here.
        return bitmap;
    }
}
