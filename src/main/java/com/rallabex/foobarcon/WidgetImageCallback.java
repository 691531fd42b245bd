package com.rallabex.foobarcon;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.rallabex.FooHttpControl.TagFormat;

/**
 * Cover loading callback. A failure draws with no cover, and a success draws with the processed
 * bitmap. In both cases the tag lookup goes ahead.
 */
final class WidgetImageCallback implements com.d.a.b.f.a_2
{
    final BaseWidgetProvider owner;
    final Context context;
    final AppWidgetManager appWidgetManager;
    final int widgetId;
    final TagFormat info;
    final WidgetState state;

    WidgetImageCallback(BaseWidgetProvider owner, Context context, AppWidgetManager appWidgetManager, int widgetId, TagFormat info, WidgetState state)
    {
        this.owner = owner;
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.widgetId = widgetId;
        this.info = info;
        this.state = state;
    }

    public final void a() {}

    public final void a(com.d.a.b.a.b_2 failReason)
    {
        this.owner.loadCoverAndUpdate(this.context, this.appWidgetManager, null, this.widgetId, this.info, this.state);
    }

    public final void a(Bitmap bitmap)
    {
        // The subclass may transform the bitmap before it goes into the RemoteViews.
        bitmap = this.owner.processBitmap(bitmap);
        this.owner.loadCoverAndUpdate(this.context, this.appWidgetManager, bitmap, this.widgetId, this.info, this.state);
    }

    public final void b() {}
}
