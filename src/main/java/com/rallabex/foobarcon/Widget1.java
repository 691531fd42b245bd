/*
 * The small widget's provider supplies the hooks its base class uses. These are the settings store
 * InfoWidgetPrefs, WidgetConfigActivity as the configure screen, the layout R.layout.widget1 and
 * the cover bitmap as fetched.
 */
package com.rallabex.foobarcon;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * The small widget: cover, title, artist and the buttons.
 */
public class Widget1 extends BaseWidgetProvider {
    @Override
    protected WidgetState getStateManager() {
        // A new store on each call; its loadState returns yet another new object for the given id.
        return new InfoWidgetPrefs();
    }

    @Override
    protected String getProviderClassName() {
        return Widget1.class.getName();
    }

    @Override
    protected Intent createConfigIntent(Context context) {
        return new Intent(context, WidgetConfigActivity.class);
    }

    @Override
    protected RemoteViews createViews(Context context, AppWidgetManager appWidgetManager, int widgetId, WidgetState state) {
        // The views are built fresh from the layout on every call.
        return new RemoteViews(context.getPackageName(), R.layout.widget1);
    }

    @Override
    protected Bitmap processBitmap(Bitmap bitmap) {
        // The cover is used as it comes, with no scaling or fading.
        return bitmap;
    }
}
