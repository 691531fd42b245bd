/*
 * Tests the push path end to end under Robolectric. push sends the receive broadcast, idles the
 * main looper, takes the service the receiver started and runs its onHandleIntent directly. A
 * message schedules an alarm; its saved intent is then run through runService again to post the
 * notification. Deleted and send-error types leave no alarm and no notification. The tests fix the
 * local hour by swapping the default time zone, which restoreZone puts back after each test, and
 * they count only notifications whose id is not 0.
 */
package com.rallabex.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.rallabex.foobarcon.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * A push arrives as the broadcast the receiver is declared for. The service reads the clock through
 * Calendar.getInstance(), so the tests set the hour by choosing the default time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

    /**
     * Millisecond constants for the offset arithmetic in setLocalTime; DAY is 86,400,000.
     */
    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so this captures the zone in effect before that
     * test's setLocalTime.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void messageAtDayTimeShowsNotificationThatOpensTheDialog() {
        setLocalTime(14);
        push(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE, "News at https://example.org/news");

        // At 14:30 local time the alarm falls within hour 14, so a daytime message is not held for
        // the morning.
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertEquals(14, localHour(alarm.getTriggerAtMs()));
        // The alarm's PendingIntent carries the service intent; running it posts the notification,
        // as the alarm firing would.
        runService(shadowOf(alarm.operation).getSavedIntent());

        Notification notification = onlyNotification();
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GcmDialogActivity.class.getName(), open.getComponent().getClassName());

        // The content intent is used unchanged, so the dialog reads exactly what the service put
        // into it.
        ActivityController<GcmDialogActivity> controller = Robolectric.buildActivity(GcmDialogActivity.class, open).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.message);
        assertEquals("News at https://example.org/news", text.getText().toString());
        // The text must carry a URL span, and the first span must hold exactly the URL found in
        // the message.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://example.org/news", links[0].getURL());

        // After the dialog is dismissed and the looper has run, the activity is expected to be
        // finishing.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void messageAtNightWaitsForNineNextMorning() {
        // At 23:30 local time the message is held: the alarm must fall on the next local day at
        // 09:00:00, and nothing is shown yet.
        setLocalTime(23);
        push(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE, "Good morning");

        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Both Calendars use the test's zone, so DAY_OF_YEAR compares local days; computing
        // tomorrow the same way also holds across a year end.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), trigger.get(Calendar.DAY_OF_YEAR));
        // %tT gives HH:MM:SS, so this fixes the hour and also the minutes and seconds at zero.
        assertEquals("09:00:00", String.format("%tT", trigger));
        assertEquals(0, messages().size());

        runService(shadowOf(alarm.operation).getSavedIntent());
        assertEquals("Good morning", onlyNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void deletedOrSendErrorShowsNothing() {
        setLocalTime(14);
        // Both types still go through push, which asserts that the receiver starts the service, so
        // it is the service that has to drop them.
        push(GoogleCloudMessaging.MESSAGE_TYPE_DELETED, "gone");
        push(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR, "failed");

        assertNull(shadowOf(alarmManager()).getNextScheduledAlarm());
        assertEquals(0, messages().size());
        // the receiver's wake lock is released on these paths too
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Sends the push broadcast and runs the service the receiver started with it. */
    private void push(String type, String msg) {
        // The RECEIVE action and the message_type and msg extras are the ones the receiver and the
        // service read.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("message_type", type);
        intent.putExtra("msg", msg);
        app.sendBroadcast(intent);
        // The broadcast is delivered on the main looper; idling runs the receiver, which starts
        // the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver started no service", started);
        runService(started);
    }

    private void runService(Intent intent) {
        assertEquals(GcmIntentService.class.getName(), intent.getComponent().getClassName());
        // create() does not handle the intent by itself, so onHandleIntent is called directly on
        // the test thread.
        Robolectric.buildService(GcmIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager()).getNextScheduledAlarm();
        assertNotNull("no alarm set", alarm);
        return alarm;
    }

    private Notification onlyNotification() {
        assertEquals(1, messages().size());
        return messages().get(0);
    }

    /**
     * The pushed messages' notifications: a cover load that an earlier test's service started can
     * still post the playback notification (id 0) into this one.
     */
    private List<Notification> messages() {
        List<Notification> messages = new ArrayList<>();
        for (StatusBarNotification shown : notificationManager().getActiveNotifications())
            if (shown.getId() != 0)
                messages.add(shown.getNotification());
        return messages;
    }

    /** Makes the default time zone one in which the local time is now hour:30. */
    private static void setLocalTime(int hour) {
        // The offset is the target local time minus now, taken modulo a day. Example: at 10:00
        // UTC, hour 14 gives 14.5 h − 10 h = 4.5 h, so local time is 14:30. At 01:00 UTC, hour 23
        // gives 22.5 h, which the next step turns into −1.5 h.
        long offset = Math.floorMod(hour * HOUR + HOUR / 2 - System.currentTimeMillis(), DAY);
        // Values of 12 h or more are moved down a day, so the offset stays within −12 h to under
        // +12 h and fits the int cast.
        if (offset >= DAY / 2) {
            offset -= DAY;
        }
        // A SimpleTimeZone built from a raw offset has no daylight saving rules, so Calendar's
        // hour follows directly from the offset.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    private static int localHour(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
