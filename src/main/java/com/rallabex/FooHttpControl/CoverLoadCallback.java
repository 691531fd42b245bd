/*
 * Turns the result of a cover-art load into the ongoing music notification with id 0.
 * MusicNotification.loadCoverAndNotify creates one instance per update to hold the track fields.
 * The image loader then calls onLoadingComplete with the bitmap, or onLoadingFailed, and both
 * paths end in showNotification. That method builds a compact RemoteViews layout and, from API 16,
 * an expanded one, and wires their buttons to broadcasts. It reuses the Notification object kept
 * on the owner, so between tracks only the views and the ticker change.
 */
package com.rallabex.FooHttpControl;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rallabex.foobarcon.MainActivity;
import com.rallabex.foobarcon.MyApplication;
import com.rallabex.foobarcon.R;

final class CoverLoadCallback implements ImageLoadingListener {
	/**
	 * Action broadcast by the close button in both layouts, with request code 1 where the other
	 * buttons use 0.
	 */
	private static final String ACTION_MUSIC_STOP = "com.rallabex.FooHttpControl.action.MUSIC_STOP";

	final MusicNotification owner;
	final String title;
	final String artist;
	/**
	 * 1 means playing and any other value means not playing; it picks the pause or play icon and
	 * the open_panel extra.
	 */
	final int mode;
	final String album;

	CoverLoadCallback(MusicNotification owner, String title, String artist,
			int playing, String album) {
		this.owner = owner;
		this.title = title;
		this.artist = artist;
		this.mode = playing;
		this.album = album;
	}

	@TargetApi(16)
	private void showNotification(Bitmap icon) {
		// Any Throwable while building or posting is swallowed, which leaves the notification
		// shown before in place.
		try {
			// Stays 0 below API 12, where the buttons are hidden; the expanded layout that reads
			// it exists only from API 16, when this is always set.
			int playBtnResId = 0;
			RemoteViews contentView = null;
			RemoteViews bigContentView = null;
			PendingIntent pending;

			contentView = new RemoteViews(this.owner.context.getPackageName(),
					R.layout.notification);
			// The artist goes into the title view and the track title into the text view, in both
			// layouts.
			contentView.setTextViewText(R.id.title, this.artist);
			contentView.setTextViewText(R.id.text, this.title);
			// A failed load arrives here with a null bitmap, so the placeholder cover is shown.
			if (icon == null) {
				contentView.setImageViewResource(R.id.image, R.drawable.ic_nocover);
			} else {
				contentView.setImageViewBitmap(R.id.image, icon);
			}
			// Below API 12 the compact layout hides all four buttons and attaches no click
			// intents.
			if (Build.VERSION.SDK_INT < 12) {
				contentView.setViewVisibility(R.id.btnPlayPause, View.GONE);
				contentView.setViewVisibility(R.id.btnPlayNext, View.GONE);
				contentView.setViewVisibility(R.id.btnPlayPrev, View.GONE);
				contentView.setViewVisibility(R.id.btn_close, View.GONE);
			} else {
				// While playing, the pause icon is shown so a tap pauses; otherwise the play icon
				// is shown.
				playBtnResId = mode == 1 ? R.drawable.ic_noti_pause 
						: R.drawable.ic_noti_play;  
				contentView.setViewVisibility(R.id.btnPlayPause, View.VISIBLE);
				contentView.setImageViewResource(R.id.btnPlayPause, playBtnResId);
				contentView.setViewVisibility(R.id.btnPlayNext, View.VISIBLE);
				contentView.setViewVisibility(R.id.btnPlayPrev, View.VISIBLE);
				contentView.setViewVisibility(R.id.btn_close,View.VISIBLE);

				// The three request-code-0 broadcasts differ by action, so each is a distinct
				// PendingIntent; FLAG_UPDATE_CURRENT reuses an existing one and refreshes it.
				pending = PendingIntent.getBroadcast(this.owner.context, 0, 
						new Intent(FooReceiver.ACTION_PLAY_PAUSE), PendingIntent.FLAG_UPDATE_CURRENT);
				contentView.setOnClickPendingIntent(R.id.btnPlayPause, pending);

				pending = PendingIntent.getBroadcast(this.owner.context, 0,
						new Intent(FooReceiver.ACTION_NEXT_TRACK), PendingIntent.FLAG_UPDATE_CURRENT);
				contentView.setOnClickPendingIntent(R.id.btnPlayNext, pending);

				pending = PendingIntent.getBroadcast(this.owner.context, 0, 
						new Intent(FooReceiver.ACTION_PREVIOUS_TRACK), PendingIntent.FLAG_UPDATE_CURRENT);
				contentView.setOnClickPendingIntent(R.id.btnPlayPrev, pending);

				pending = PendingIntent.getBroadcast(this.owner.context, 1,
						new Intent(ACTION_MUSIC_STOP), PendingIntent.FLAG_UPDATE_CURRENT);
				contentView.setOnClickPendingIntent(R.id.btn_close, pending);
			}
			// The expanded view is only set from API 16, the level that added
			// Notification.bigContentView; it repeats the button wiring and adds the album line.
			if (Build.VERSION.SDK_INT >= 16) {
				bigContentView = new RemoteViews(this.owner.context.getPackageName(),
						R.layout.notification_big);

				pending = PendingIntent.getBroadcast(this.owner.context, 0, 
						new Intent(FooReceiver.ACTION_PLAY_PAUSE), PendingIntent.FLAG_UPDATE_CURRENT);
				bigContentView.setOnClickPendingIntent(R.id.btnPlayPause, pending);
				if (icon == null) {
					bigContentView.setImageViewResource(R.id.image, R.drawable.ic_nocover_big);
				} else {
					bigContentView.setImageViewBitmap(R.id.image, icon);
				}

				pending = PendingIntent.getBroadcast(this.owner.context, 0, 
						new Intent(FooReceiver.ACTION_NEXT_TRACK), PendingIntent.FLAG_UPDATE_CURRENT);
				bigContentView.setOnClickPendingIntent(R.id.btnPlayNext, pending);

				pending = PendingIntent.getBroadcast(this.owner.context, 0, 
						new Intent(FooReceiver.ACTION_PREVIOUS_TRACK), PendingIntent.FLAG_UPDATE_CURRENT);
				bigContentView.setOnClickPendingIntent(R.id.btnPlayPrev, pending);

				pending = PendingIntent.getBroadcast(this.owner.context, 1, 
						new Intent(ACTION_MUSIC_STOP), PendingIntent.FLAG_UPDATE_CURRENT);
				bigContentView.setOnClickPendingIntent(R.id.btn_close, pending);

				bigContentView.setTextViewText(R.id.title, this.artist);
				bigContentView.setTextViewText(R.id.text, this.title);
				bigContentView.setTextViewText(R.id.album, this.album);
				bigContentView.setViewVisibility(R.id.btnPlayPause, View.VISIBLE);
				bigContentView.setImageViewResource(R.id.btnPlayPause, playBtnResId);
				bigContentView.setViewVisibility(R.id.btnPlayNext, View.VISIBLE);
				bigContentView.setViewVisibility(R.id.btnPlayPrev, View.VISIBLE);
			}

			// A tap opens MainActivity, reusing an instance on top or clearing those above it;
			// FLAG_UPDATE_CURRENT makes the open_panel value from this call replace the one from
			// the previous call.
			Intent intent = new Intent(this.owner.context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("open_panel", mode == 1);
			PendingIntent contentIntent = PendingIntent.getActivity(this.owner.context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Built once and stored on the owner; ongoing with auto-cancel off keeps it from being
			// swiped away or removed on tap.
			if (this.owner.notification == null) {
				Notification finalNotification;


                finalNotification = new NotificationCompat.Builder(this.owner.context, this.owner.createChannel())
                        .setOngoing(true).setAutoCancel(false)
                        .setSmallIcon(R.drawable.ic_stat_foobar)
                        .setContentIntent(contentIntent)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .build();

				this.owner.notification = finalNotification;
			}
			// On API 16 and later the expanded view is replaced too; below that bigContentView is
			// left as it was.
			this.owner.notification.contentView = contentView;
			if (bigContentView != null) {
				this.owner.notification.bigContentView = bigContentView;
			}
			// For title "Song" and artist "Band" the ticker reads "Song : Band"; when the ticker
			// is disabled or a field is null, the reused notification keeps whatever ticker it
			// had.
			if (!MyApplication.isTickerDisabled() && this.title != null && this.artist != null) {
				this.owner.notification.tickerText = 
					new StringBuilder(this.title).append(" : ").append(this.artist);
			}

			((NotificationManager) this.owner.context.getSystemService(Context.NOTIFICATION_SERVICE)).
					notify(0, this.owner.notification);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * A failed cover load still posts the notification, using the placeholder image.
	 */
	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason error) {
		showNotification(null);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		showNotification(bitmap);
	}

	/**
	 * Start and cancel events do nothing, so a cancelled load posts no notification.
	 */
	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}

}
