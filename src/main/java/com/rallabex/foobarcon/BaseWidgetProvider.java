/*
 * Draws the home-screen widgets for the remote player and keeps them current. onUpdate picks what
 * to draw for each widget from the service's connection state. States 0, 1, 2 and 4 fill
 * placeholder text at once. State 3 starts an album art request whose WidgetImageCallback calls
 * loadCoverAndUpdate, which may fetch tag values through WidgetInfoCallback before
 * updateWidgetViews draws the full player view. Subclasses supply the state store, the layout, the
 * config intent and the bitmap processing. The shared faded flag changes icons and background
 * handling in every drawing path.
 */
package com.rallabex.foobarcon;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.rallabex.FooHttpControl.CachedImageRequest;
import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooReceiver;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.PlaybackState;
import com.rallabex.FooHttpControl.TagFormat;

import java.util.Map;

abstract class BaseWidgetProvider extends AppWidgetProvider {
    /**
     * Shared by every widget's art request: the image is cached on disk and decoded as RGB_565,
     * which has no alpha channel and uses two bytes per pixel.
     */
    private static com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions
            = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Three info rows, each a pair of view ids. Index 0 is the label and takes textColor1; index 1
     * is the value and takes textColor2. fillInfoText reads one infoFormats entry per row, so
     * infoFormats needs at least three entries.
     */
    private static final int[][] infoViewIds = {
            {R.id.info1_1, R.id.info2_1},
            {R.id.info1_2, R.id.info2_2},
            {R.id.info1_3, R.id.info2_3}
    };
    /**
     * When true, the placeholder and no-cover images use the big icons, a background color is
     * forced on text_layout, and applyColors runs even below API 16.
     */
    protected boolean faded;

    @Override
    public void onEnabled(Context context) {
        // Marks the subclass's provider component as enabled; DONT_KILL_APP keeps the app process
        // running while the setting changes.
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(context, getProviderClassName()),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Drops the stored settings of each deleted widget, so no settings are left behind for
        // that widget id.
        for (int id : appWidgetIds) {
            getStateManager().removeState(context, id);
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            // A widget with no stored settings gives null here, and info is then null, so no tag
            // lookup is made later.
            WidgetState state = getStateManager().loadState(context, widgetId);
            final TagFormat info = state != null && state.infoFormats != null
                    ? new TagFormat(state.infoFormats) : null;

            // Only values 0 to 4 are handled; any other value leaves this widget as it is.
            int connectionState = FooControlService.getConnectionState();
            switch (connectionState) {
                case 0:
                case 1:
                // States 0, 1 and 4 share the disconnected text, the faded icon and hidden
                // controls.
                case 4: {
                    RemoteViews views = createViews(context, appWidgetManager, widgetId, state);
                    views.setTextViewText(R.id.title, context.getText(R.string.disconnected));
                    views.setTextViewText(R.id.artist, context.getText(R.string.click_to_connect));
                    applyColors(views, state);
                    views.setImageViewResource(R.id.image, faded ? R.drawable.ic_foobar_big_faded : R.drawable.ic_foobar_faded);
                    views.setViewVisibility(R.id.control_layout, View.GONE);
                    // applyColors has already set state.bgColor; this later call replaces it, so a
                    // faded widget ends with a background color of 0.
                    if (faded)
                        views.setInt(R.id.text_layout, "setBackgroundColor", 0);

                    // Null values keep the info labels but leave every value blank.
                    fillInfoText(context, views, state.infoFormats, null);

                    // With sync available, a tap on the image opens SyncActivity, except in state
                    // 4, which opens MainActivity like the other cases.
                    if (connectionState != 4 &&
                            FooControlService.isSyncAvailable()) {
                        Intent intent = new Intent(context, SyncActivity.class);
                        views.setOnClickPendingIntent(R.id.image,
                                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    } else {
                        setClickIntents(context, views, false, widgetId);
                    }

                    appWidgetManager.updateAppWidget(widgetId, views);
                    break;
                }
                // While connecting, the artist line shows the client's host, or an empty string
                // when there is no client or no host.
                case 2: {
                    RemoteViews views = createViews(context, appWidgetManager, widgetId, state);
                    views.setTextViewText(R.id.title, context.getText(R.string.connecting_to_server2));
                    FooRemoteClient remoteClient = FooControlService.getController();
                    String server = remoteClient != null ? remoteClient.getHost() : null;
                    if (server == null) {
                        server = "";
                    }
                    views.setTextViewText(R.id.artist, server);
                    applyColors(views, state);
                    views.setImageViewResource(R.id.image, faded ? R.drawable.ic_foobar_big_faded : R.drawable.ic_foobar_faded);
                    views.setViewVisibility(R.id.control_layout, View.GONE);
                    if (faded)
                        views.setInt(R.id.text_layout, "setBackgroundColor", 0);
                    fillInfoText(context, views, state.infoFormats, null);

                    setClickIntents(context, views, false, widgetId);

                    appWidgetManager.updateAppWidget(widgetId, views);
                    break;
                }
                // Nothing is drawn here. The widget changes only when the image request calls
                // back, and not at all when there is no playback state.
                case 3: {
                    PlaybackState playbackState = FooControlService.getPlaybackState();
                    if (playbackState != null) {
                        // This method returns before the image arrives, so the callback carries
                        // everything the later drawing steps need.
                        CachedImageRequest.load(playbackState.albumArt, 200, displayOptions,
                                new WidgetImageCallback(this, context, appWidgetManager, widgetId, info, state));
                    }

                    break;
                }
            }
        }
    }

    /**
     * loadState and removeState are called on the returned object, so it serves as the store for
     * all widget ids.
     */
    protected abstract WidgetState getStateManager();

    /**
     * Used to build the ComponentName that onEnabled enables.
     */
    protected abstract String getProviderClassName();

    /**
     * The base intent for the config button; setClickIntents adds the flags and extras.
     */
    protected abstract Intent createConfigIntent(Context context);

    /**
     * Called afresh for each render, so each update starts from new RemoteViews and must set every
     * view it relies on.
     */
    protected abstract RemoteViews createViews(Context context, AppWidgetManager appWidgetManager, int widgetId, WidgetState state);

    /**
     * With no info formats, it draws at once with null tag values. Otherwise it asks info for the
     * tag values and draws from WidgetInfoCallback when they arrive, carrying the bitmap along.
     */
    protected final void loadCoverAndUpdate(final Context context, final AppWidgetManager appWidgetManager, final Bitmap bitmap,
                                            final int widgetId, final TagFormat info, final WidgetState state) {
        if (info == null) {
            updateWidgetViews(context, appWidgetManager, bitmap, widgetId, null, state);
        } else {
            info.getTags(new WidgetInfoCallback(this, context, appWidgetManager, bitmap, widgetId, state));
        }
    }

    /**
     * Builds the full player view: button intents and visibility from state, title and artist from
     * the service's playback state, then the cover, info rows and colors. It then pushes the view
     * to the manager for this id.
     */
    protected final void updateWidgetViews(Context context, AppWidgetManager appWidgetManager, Bitmap bitmap, int id, Map<String, String> keyValues, WidgetState state) {
        RemoteViews remoteViews = createViews(context, appWidgetManager, id, state);
        // The volume buttons' step is the widget's own, so their request code is the widget id
        // (intents that differ only in extras share one PendingIntent).
        remoteViews.setOnClickPendingIntent(R.id.btnPlayPause,
                PendingIntent.getBroadcast(context, 0, new Intent(FooReceiver.ACTION_PLAY_PAUSE), PendingIntent.FLAG_UPDATE_CURRENT));

        // Hidden buttons are not given click intents; only visible ones are wired.
        if (state.showTransportButtons) {
            remoteViews.setViewVisibility(R.id.btnNext, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.btnPrev, View.VISIBLE);
            remoteViews.setOnClickPendingIntent(R.id.btnNext,
                    PendingIntent.getBroadcast(context, 0, new Intent(FooReceiver.ACTION_NEXT_TRACK), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.btnPrev,
                    PendingIntent.getBroadcast(context, 0, new Intent(FooReceiver.ACTION_PREVIOUS_TRACK), PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            remoteViews.setViewVisibility(R.id.btnNext, View.GONE);
            remoteViews.setViewVisibility(R.id.btnPrev, View.GONE);
        }

        if (state.showVolumeButtons) {
            remoteViews.setViewVisibility(R.id.btnVolUp, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.btnVolDn, View.VISIBLE);
            Intent intent = new Intent(FooReceiver.ACTION_VOLUME_UP);
            intent.putExtra("option", state.volumeStep);
            remoteViews.setOnClickPendingIntent(R.id.btnVolUp, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            intent = new Intent(FooReceiver.ACTION_VOLUME_DOWN);
            intent.putExtra("option", state.volumeStep);
            remoteViews.setOnClickPendingIntent(R.id.btnVolDn, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            remoteViews.setViewVisibility(R.id.btnVolUp, View.GONE);
            remoteViews.setViewVisibility(R.id.btnVolDn, View.GONE);
        }

        // Read again here rather than passed from onUpdate, so it reflects the state at the time
        // the cover and tags have arrived.
        PlaybackState state1 = FooControlService.getPlaybackState();
        if (state1 != null) {
            // Stopped means not playing with both title and artist empty. A paused track that has
            // a title counts as not stopped.
            boolean stopped = !state1.playing
                    && TextUtils.isEmpty(state1.title)
                    && TextUtils.isEmpty(state1.artist);

            boolean titleIsStatus;
            // A positive error count takes precedence over both the track text and the stopped
            // text, but still shows the artist line.
            if (state1.shownErrorCount > 0) {
                remoteViews.setTextViewText(R.id.title, context.getText(R.string.connection_unstable));
                remoteViews.setTextViewText(R.id.artist, state1.artist);
                titleIsStatus = true;
            } else {
                if (!stopped) {
                    remoteViews.setTextViewText(R.id.title, state1.title);
                    remoteViews.setTextViewText(R.id.artist, state1.artist);
                    titleIsStatus = false;
                } else {
                    remoteViews.setTextViewText(R.id.title, context.getText(R.string.player_stopped));
                    remoteViews.setTextViewText(R.id.artist, "");
                    titleIsStatus = true;
                }
            }

            // The image asks MainActivity to open its panel only when the title shows the track,
            // not a status message.
            setClickIntents(context, remoteViews, !titleIsStatus, id);

            // Image order of precedence: stopped shows the app icon, then a missing cover shows
            // the no-cover icon, and otherwise the loaded bitmap is shown.
            if (stopped) {
                remoteViews.setImageViewResource(R.id.image, faded ? R.drawable.ic_foobar_big_faded : R.drawable.ic_foobar_faded);
            } else if (bitmap == null) {
                remoteViews.setImageViewResource(R.id.image, faded ? R.drawable.ic_nocover_big : R.drawable.ic_nocover);
            } else {
                remoteViews.setImageViewBitmap(R.id.image, bitmap);
            }

            // The button shows the pause icon while playing and the play icon otherwise.
            remoteViews.setImageViewResource(R.id.btnPlayPause, state1.playing ? R.drawable.ic_noti_pause : R.drawable.ic_noti_play);

            this.fillInfoText(context, remoteViews, state.infoFormats, keyValues);
        } else {
            // With no playback state, the widget is drawn like a stopped player, with the play
            // icon and blank info values.
            remoteViews.setTextViewText(R.id.title, context.getText(R.string.player_stopped));
            remoteViews.setTextViewText(R.id.artist, "");
            setClickIntents(context, remoteViews, false, id);
            remoteViews.setImageViewResource(R.id.image, faded ? R.drawable.ic_foobar_big_faded : R.drawable.ic_foobar_faded);
            remoteViews.setImageViewResource(R.id.btnPlayPause, R.drawable.ic_noti_play);

            fillInfoText(context, remoteViews, state.infoFormats, null);
        }

        applyColors(remoteViews, state);

        // Shown here because the disconnected and connecting views hide the controls.
        remoteViews.setViewVisibility(R.id.control_layout, View.VISIBLE);
        if (faded) {
            // For faded widgets, this fixed color replaces the background set by applyColors.
            remoteViews.setInt(R.id.text_layout, "setBackgroundColor", -2147483648);
        }
        appWidgetManager.updateAppWidget(id, remoteViews);
    }

    @SuppressWarnings("deprecation")
    private void applyColors(RemoteViews views, WidgetState state) {
        // Below API 16, widgets that are not faded skip this method and keep their layout's
        // colors.
        if (!faded && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;

        int color1 = state.textColor1;
        int color2 = state.textColor2;
        // Color filters use the text colors made fully opaque; the alpha goes to setImageAlpha
        int darkColor2 = 0xff000000 + (0xffffff & color2);
        // Example: textColor2 0x80a7a7a7 gives darkColor2 0xffa7a7a7 and alpha2 128, so the
        // buttons are tinted with the opaque color and then drawn at about half opacity.
        int alpha1 = Color.alpha(color1);
        int alpha2 = Color.alpha(color2);

        // The title and the play/pause button follow textColor1; the artist and the other four
        // buttons follow textColor2.
        views.setInt(R.id.text_layout, "setBackgroundColor", state.bgColor);
        views.setTextColor(R.id.title, color1);
        views.setTextColor(R.id.artist, color2);

        views.setInt(R.id.btnPlayPause, "setColorFilter", 0xff000000 + (0xffffff & color1));
        views.setInt(R.id.btnNext, "setColorFilter", darkColor2);
        views.setInt(R.id.btnPrev, "setColorFilter", darkColor2);
        views.setInt(R.id.btnVolUp, "setColorFilter", darkColor2);
        views.setInt(R.id.btnVolDn, "setColorFilter", darkColor2);

        views.setInt(R.id.btnPlayPause, "setImageAlpha", alpha1);
        views.setInt(R.id.btnNext, "setImageAlpha", alpha2);
        views.setInt(R.id.btnPrev, "setImageAlpha", alpha2);
        views.setInt(R.id.btnVolUp, "setImageAlpha", alpha2);
        views.setInt(R.id.btnVolDn, "setImageAlpha", alpha2);

        for (int[] ids : infoViewIds) {
            views.setTextColor(ids[0], color1);
            views.setTextColor(ids[1], color2);
        }
    }

    /**
     * Returns at once for null formats and leaves the rows as the layout has them. Labels come
     * from TagFormat.getDisplayName, with the custom string as fallback. Values are looked up in
     * keyValues by the format string itself, and a null or empty map blanks every value.
     */
    private static void fillInfoText(Context context, RemoteViews remoteViews, String[] infoFormats, Map<String, String> keyValues) {
        if (infoFormats == null) {
            return;
        }
        String defaultTitle = context.getString(R.string.custom);
        if (keyValues != null && keyValues.size() != 0) {
            int i = 0;
            for (int[] ids : infoViewIds) {
                remoteViews.setTextViewText(ids[0], TagFormat.getDisplayName(context, infoFormats[i], defaultTitle));
                remoteViews.setTextViewText(ids[1], keyValues.get(infoFormats[i]));
                ++i;
            }
        } else {
            int i = 0;
            for (int[] ids : infoViewIds) {
                remoteViews.setTextViewText(ids[0], TagFormat.getDisplayName(context, infoFormats[i], defaultTitle));
                remoteViews.setTextViewText(ids[1], "");
                ++i;
            }
        }
    }

    /**
     * The image opens MainActivity, and open_panel tells it whether to expand the panel. The
     * config button opens the subclass's config screen for this widget with create false.
     */
    private void setClickIntents(Context context, RemoteViews remoteViews, boolean expanded, int widgetId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("open_panel", expanded);
        // Request code 0 with FLAG_UPDATE_CURRENT means all widgets share this PendingIntent,
        // since only the extras differ, and the latest open_panel value applies to all of them.
        remoteViews.setOnClickPendingIntent(R.id.image,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // The widget id is the request code, so each widget's button keeps its own id extra.
        intent = createConfigIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("appWidgetId", widgetId);
        intent.putExtra("create", false);
        remoteViews.setOnClickPendingIntent(R.id.config,
                PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Applied to each loaded cover in WidgetImageCallback before drawing.
     */
    protected abstract Bitmap processBitmap(Bitmap bitmap);
}
