/*
 * Owns the single music notification, id 0. The constructor hands a PlaybackListener to
 * FooControlService.dispatchAction, and dismissNotification takes it back with removeAction. The
 * listener calls loadCoverAndNotify on track changes, where CoverLoadCallback posts the track
 * view. While connecting it calls showStatusNotification, which posts a button-less status view
 * under the same id. Cancelling that id and setting stopped makes the listener ignore later
 * events.
 */
package com.rallabex.FooHttpControl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.R;

final class MusicNotification {
	Context context;
	/**
	 * Set only by dismissNotification and never cleared; PlaybackListener checks it before it
	 * updates the notification.
	 */
	boolean stopped;
	/**
	 * Created by CoverLoadCallback on first use and reused for each track; the status notification
	 * is built separately and leaves this field alone.
	 */
	Notification notification;
	final String stoppedText;
	private StateHandler listener = new PlaybackListener(this);
	/**
	 * Shared by every cover load: covers are cached in memory and on disk and decoded as RGB_565,
	 * which takes 2 bytes per pixel instead of 4.
	 */
	private static final DisplayImageOptions coverOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	MusicNotification(Context ctx) {
		this.context = ctx;
		FooControlService.dispatchAction(this.listener, 60000, false);
		this.stoppedText = ctx.getString(R.string.player_stopped);
	}

	final void loadCoverAndNotify(String title, String artist, String album,
			int playing, String artworkUrl) {
		CachedImageRequest.load(artworkUrl, 200, coverOptions,
				new CoverLoadCallback(this, title, artist, playing, album));
	}

	/**
	 * Called each time a notification is built; from Android O it creates the low-importance
	 * channel with lights and vibration off, and below O it only returns the id, which
	 * NotificationCompat ignores there.
	 */
	final String createChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String NOTIFICATION_CHANNEL_ID = "music_control";
			NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
					"Music Control", NotificationManager.IMPORTANCE_LOW);
			channel.enableLights(false);
			channel.enableVibration(false);
			NotificationManager notificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
			return NOTIFICATION_CHANNEL_ID;
		} else {
			return "music_control";
		}
	}

	final void showStatusNotification(String text) {
		CharSequence title = context.getText(R.string.connecting_to_server2);
		try {
			RemoteViews rv = new RemoteViews(this.context.getPackageName(), R.layout.notification);
			rv.setImageViewResource(R.id.image, R.drawable.ic_foobar_faded);
			rv.setTextViewText(R.id.title, title);
			rv.setTextViewText(R.id.text, text);
			rv.setViewVisibility(R.id.btnPlayPause, View.GONE);
			rv.setViewVisibility(R.id.btnPlayNext, View.GONE);
			rv.setViewVisibility(R.id.btnPlayPrev, View.GONE);
			rv.setViewVisibility(R.id.btn_close, View.GONE);
			PlaybackState ps = FooControlService.getPlaybackState();
			// && binds tighter than ||, so idle is true when there is no state, or when nothing
			// plays and both artist and title are empty.
			boolean idle = ps == null
					|| !ps.playing
					&& TextUtils.isEmpty(ps.artist)
					&& TextUtils.isEmpty(ps.title);
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("open_panel", !idle);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Notification statusNotification;

            statusNotification = new NotificationCompat.Builder(context, createChannel())
                            .setAutoCancel(false).setOngoing(true)
                            .setSmallIcon(R.drawable.ic_stat_foobar).setContent(rv)
                            .setContentIntent(contentIntent)
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .build();

			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).
					notify(0, statusNotification);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Cancelling id 0 removes whichever notification was posted last, whether track or status.
	 */
	final void dismissNotification() {
		FooControlService.removeAction(this.listener);

		try {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
		} catch (Throwable ignored) {
		}

		this.stopped = true;
	}

}
