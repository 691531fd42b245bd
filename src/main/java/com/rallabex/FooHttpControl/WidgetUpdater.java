/*
 * Keeps the widgets of both classes in step with PollHandler by sending them an APPWIDGET_UPDATE
 * broadcast only when something they show changed. It remembers the state, playing flag, title,
 * artist and error count from its last broadcast and compares them with the owner's current values
 * on each call.
 */
package com.rallabex.FooHttpControl;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.rallabex.foobarcon.Widget1;
import com.rallabex.foobarcon.Widget2;

final class WidgetUpdater {
	final PollHandler owner;
	String lastArtist;
	String lastTrack;
	int lastState;
	boolean lastPlaying;

	WidgetUpdater(PollHandler this_) {
		owner = this_;
		lastTrack = "";
		lastArtist = "";
	}

	final void updateWidgets(boolean configChanged) {
		boolean needRefresh = false;
		// A refresh happens when forced or when any tracked value differs. A null title or artist
		// never counts as a change and is stored as an empty string.
		if (configChanged || owner.state != lastState || owner.playbackState.playing != lastPlaying || owner.playbackState.title != null && !lastTrack.equals(owner.playbackState.title) || owner.playbackState.artist != null && !lastArtist.equals(owner.playbackState.artist) || owner.playbackState.shownErrorCount != owner.errorCount) {
			lastState = owner.state;
			lastPlaying = owner.playbackState.playing;
			lastTrack = owner.playbackState.title == null ? "" : owner.playbackState.title;
			lastArtist = owner.playbackState.artist == null ? "" : owner.playbackState.artist;
			// The shown error count is kept on the shared PlaybackState so the next call can
			// compare it with errorCount.
			owner.playbackState.shownErrorCount = owner.errorCount;
			needRefresh = true;
		}

		if (needRefresh) {
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(owner.service);
			// Each widget class is updated separately, and only if it has placed instances.
			int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(owner.service, Widget1.class));

			Intent intent;
			if (widgetIds.length > 0) {
				intent = new Intent(owner.service, Widget1.class);
				intent.putExtra("appWidgetIds", widgetIds);
				intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
				owner.service.sendBroadcast(intent);
			}

			widgetIds = widgetManager.getAppWidgetIds(new ComponentName(owner.service, Widget2.class));
			if (widgetIds.length > 0) {
				intent = new Intent(owner.service, Widget2.class);
				intent.putExtra("appWidgetIds", widgetIds);
				intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
				owner.service.sendBroadcast(intent);
			}
		}

	}
}
