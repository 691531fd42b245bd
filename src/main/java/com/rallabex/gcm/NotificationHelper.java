/*
 * Posts a pushed message as one auto-cancelling notification whose tap opens GcmDialogActivity
 * with the text under the "message" extra. isEnabled reads the default-preferences switch and is
 * on when the key is unset. showNotification does not check that switch itself, so a caller must
 * check it first for the setting to apply. The one shared instance holds no state.
 */
package com.rallabex.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.rallabex.foobarcon.R;

/**
 * Shows a pushed message as a notification that opens GcmDialogActivity; pushed messages follow
 * the app's notification setting.
 */
public final class NotificationHelper {

    /**
     * On API 26 and later a notification must name a channel, and this id ties the builder to the
     * channel created in showNotification.
     */
    private static final String CHANNEL_ID = "messages";
    // 0 is the playback notification's id.
    private static final int NOTIFICATION_ID = 1;
    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    public boolean isEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preferences_use_noti", true);
    }

    public void showNotification(Context context, String message) {
        NotificationManager manager;
        Intent intent;

        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so this runs on
        // every call instead of once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages",
                NotificationManager.IMPORTANCE_DEFAULT));
        }
        intent = new Intent(context, GcmDialogActivity.class);
        intent.putExtra("message", message);
        // The fixed id makes a new message replace the previous notification. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extra always holds the newest
        // message.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_foobar)
            .setContentTitle(context.getText(context.getApplicationInfo().labelRes))
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
            .build());
    }
}
