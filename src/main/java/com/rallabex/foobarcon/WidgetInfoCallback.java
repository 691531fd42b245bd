/*
 * Last step of the connected widget update. When the tag values arrive, it draws the widget
 * through updateWidgetViews with the bitmap, widget id and state captured before the request, so
 * the cover already loaded is used again rather than fetched.
 */
package com.rallabex.foobarcon;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.rallabex.FooHttpControl.TagsCallback;

import java.util.Map;

final class WidgetInfoCallback implements TagsCallback
{
    final BaseWidgetProvider owner;
    final Context context;
    final AppWidgetManager appWidgetManager;
    final Bitmap bitmap;
    final int widgetId;
    final WidgetState state;

    WidgetInfoCallback(BaseWidgetProvider owner, Context context, AppWidgetManager appWidgetManager, Bitmap bitmap, int widgetId, WidgetState state)
    {
        this.owner = owner;
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.bitmap = bitmap;
        this.widgetId = widgetId;
        this.state = state;
    }

    public final void onTagsLoaded(Map<String, String> tags)
    {
        this.owner.updateWidgetViews(this.context, this.appWidgetManager, this.bitmap, this.widgetId, tags, this.state);
    }
}
