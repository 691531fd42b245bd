/*
 * Receives the album art result for one widget and continues the update that
 * BaseWidgetProvider.onUpdate started, using the widget id, tag format and state captured there. A
 * completed load first passes the bitmap through the provider's processBitmap. A failed load
 * continues with a null bitmap, which shows the no-cover icon. Start and cancel do nothing, so a
 * cancelled request leaves the widget unchanged.
 */
package com.rallabex.foobarcon;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rallabex.FooHttpControl.TagFormat;

final class WidgetImageCallback implements ImageLoadingListener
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

    public final void onLoadingStarted(String imageUri, View view) {}

    public final void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        this.owner.loadCoverAndUpdate(this.context, this.appWidgetManager, null, this.widgetId, this.info, this.state);
    }

    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
    {
        bitmap = this.owner.processBitmap(bitmap);
        this.owner.loadCoverAndUpdate(this.context, this.appWidgetManager, bitmap, this.widgetId, this.info, this.state);
    }

    public final void onLoadingCancelled(String imageUri, View view) {}
}
