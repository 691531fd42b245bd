/*
 * Stand-in for Google Cloud Messaging's GoogleCloudMessaging (com.google.android.gms.gcm), a plain
 * stand-in that only lets the app run: Google's push service can't be had, so a push arrives as the
 * broadcast the app's receiver is declared for, its kind in the "message_type" extra. Only the
 * members the app calls.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final GoogleCloudMessaging instance = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return instance;
    }

    public String getMessageType(Intent intent) {
        // Without the extra this gives null; the library treats a missing type as
        // MESSAGE_TYPE_MESSAGE.
        return intent.getStringExtra("message_type");
    }
}
