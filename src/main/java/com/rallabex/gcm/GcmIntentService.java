/*
 * Handles push messages in two passes. When notifications are enabled, a message intent is not
 * shown immediately. Instead an alarm is scheduled that restarts this service with the
 * "notification" action and the message text. That second pass shows the notification if the text
 * is non-empty. Send-error and deleted message types are ignored.
 */
package com.rallabex.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Calendar;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle;
        GoogleCloudMessaging gcm;
        String messageType;
        String strMsg;
        Calendar now;
        int hours;
        Intent alarmIntent;

        bundle = intent.getExtras();
        // This action is set only on the alarm intent built below.
        if ("notification".equals(intent.getAction())) {
            if (bundle != null && !bundle.isEmpty()) {
                strMsg = bundle.getString("msg");
                if (!TextUtils.isEmpty(strMsg)) {
                    NotificationHelper.getInstance().showNotification(this, strMsg);
                }
            }
        } else {
            if (NotificationHelper.getInstance().isEnabled(this)) {
                if (bundle != null && !bundle.isEmpty()) {
                    gcm = GoogleCloudMessaging.getInstance(this);
                    messageType = gcm.getMessageType(intent);

                    if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                        // 送信エラーは無視する
                    } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                        // 削除通知は無視する
                    } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                        strMsg = bundle.getString("msg");
                        now = Calendar.getInstance();
                        hours = now.get(Calendar.HOUR_OF_DAY);
                        // 9時前と21時以降の通知は次の9時まで遅らせる
                        if (hours < 9 || 21 <= hours) {
                            now.set(Calendar.HOUR_OF_DAY, 9);
                            now.set(Calendar.MINUTE, 0);
                            now.set(Calendar.SECOND, 0);
                            if (21 <= hours) {
                                now.add(Calendar.DAY_OF_MONTH, 1);
                            }
                        }

                        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent
                        // each time, so a later message replaces the extras and the alarm of one
                        // still waiting.
                        alarmIntent = new Intent(this, GcmIntentService.class);
                        alarmIntent.setAction("notification");
                        alarmIntent.putExtra("msg", strMsg);
                        ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).set(
                            AlarmManager.RTC_WAKEUP,
                            now.getTimeInMillis(),
                            PendingIntent.getService(
                                this,
                                0,
                                alarmIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        );
                        Log.i("GcmIntentService", "Received: " + bundle.toString());
                    }
                }

                // Called in both branches, so the wakeful intent is completed whether or not
                // notifications are enabled.
                GcmBroadcastReceiver.completeWakefulIntent(intent);
            } else {
                GcmBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }
}
