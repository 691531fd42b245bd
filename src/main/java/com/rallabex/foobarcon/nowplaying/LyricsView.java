/*
 * LyricsView is a scrolling lyrics panel that asks a LyricsManager for lyrics when the artist or
 * title changes, then redraws and scrolls the text on each loadLyrics call with the current
 * playback position. Timed lyrics get the reached line highlighted and centred, while untimed
 * lyrics scroll in proportion to position over duration. Fields such as currentLine, timedLyrics,
 * scrollPaused and lyricsLocked carry state between calls. Touch events reset a delayed message on
 * scrollHandler, and an EventBus registration held only while attached rereads the slide
 * preference.
 */
package com.rallabex.foobarcon.nowplaying;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallabex.foobarcon.e.PayloadHolder;
import com.rallabex.lyrics.LyricLine;
import com.rallabex.lyrics.LyricsManager;
import com.rallabex.lyrics.LyricsResult;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Dimens;

import de.greenrobot.event.EventBus;

public class LyricsView extends ScrollView {
	private TextView lyricsText;

	LyricsListener listener;
	private String artist, title;
	private int textSize;
	/**
	 * Set from the first line that ends the scan in loadLyrics; true when that line has a
	 * non-negative time, and it selects the highlighted path over the proportional scroll of
	 * scrollToLine.
	 */
	private boolean timedLyrics;
	private LyricsResult currentLyrics;
	/**
	 * -2 means the lyrics were just cleared by setLyrics(null); the first render stores -1
	 * instead, so the next call redraws even for the same line. Otherwise it holds the line index
	 * for timed lyrics or the last position for untimed ones.
	 */
	private int currentLine;
	boolean enabled;
	boolean scrollPaused;
	/**
	 * Cleared for each new track and on refresh; while set, rendering is skipped when the current
	 * line or progress is 0.
	 */
	private boolean lyricsLocked;
	private LyricsManager lyricsFetcher;

	/**
	 * Rereads from preferences on init and on each PayloadHolder event; a value above 0 makes the
	 * outer quarters of the view ignore touches.
	 */
	private int slideAction;
	private GestureDetector gestureDetector;
	Handler scrollHandler = new LyricsScrollHandler(this);

	public LyricsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LyricsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LyricsView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Sets the source order for the fetcher, with "Metadata" first or last depending on the
	 * preference. When clearCache is set it also deletes the lyrics database and refetches if the
	 * context is an Activity; any Throwable there is printed and dropped.
	 */
	public final void resetLyrics(Context context, boolean clearCache) {
		final AppPrefs prefs = AppPrefs.getInstance();

		if (prefs.getBoolean("lyrics_tagged_first", false)) {
			lyricsFetcher.setSources(new String[] { "Metadata", "MiniLyrics", "TtPlayer", "Wikia", "Lrc123" });
		} else {
			lyricsFetcher.setSources(new String[] { "MiniLyrics", "TtPlayer", "Wikia", "Lrc123", "Metadata" });
		}

		if (clearCache) {
			try {
				context.deleteDatabase("lyrics.db");
				if (context instanceof Activity) {
					refreshLyrics((Activity) context);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void init(Context context) {
		// The fetcher must exist before resetLyrics runs on the next line, because resetLyrics
		// calls setSources on it.
		lyricsFetcher = new LyricsManager();

		resetLyrics(context, false);

		lyricsText = new TextView(context);
		lyricsText.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(lyricsText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		textSize = 20;
		// 20 dp becomes pixels here for AbsoluteSizeSpan, which takes pixels by default; at a
		// density of 2 this gives 40 px.
		textSize = Dimens.dpToPx(context, textSize);
		slideAction = AppPrefs.getInstance().getIntValue("preferences_slide_action", "1");
		gestureDetector = new GestureDetector(context, new LyricsGestureListener(this));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The view receives EventBus events only between attach and detach, so a PayloadHolder
		// posted while detached leaves slideAction unchanged.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("unused")
	public void onEvent(PayloadHolder e) {
		// PayloadHolder is posted by the now-playing refresh menu action, so slideAction follows
		// preference changes without recreating the view.
		slideAction = AppPrefs.getInstance().getIntValue("preferences_slide_action", "1");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When a slide action is set, touches near the left and right edges
			// are not taken by the lyrics view.
			if (slideAction > 0) {
				int w = getMeasuredWidth();
				int x = (int) event.getX();
				// With a width of 800 the offset is 200, so a down event at x below 200 or above
				// 600 returns false and the rest of the gesture goes elsewhere.
				int offset = w / 4;
				if (x < offset) {
					return false;
				}
				if (x > w - offset) {
					return false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			scrollHandler.removeMessages(0);
			// Each release replaces any pending message 0: timed lyrics wait 3000 ms before the
			// handler acts, untimed ones 1 ms.
			scrollHandler.sendEmptyMessageDelayed(0, timedLyrics ? 3000 : 1);
			break;
		}
		// The gesture detector sees every event first; if it consumes one, the ScrollView never
		// gets it.
		if (gestureDetector.onTouchEvent(event))
			return true;
		return super.dispatchTouchEvent(event);
	}

	public final void pauseScroll() {
		scrollHandler.removeMessages(0);
		scrollPaused = false;
	}

	public final void lockLyrics() {
		lyricsLocked = true;
	}

	void setLyrics(LyricsResult lyrics) {
		currentLyrics = lyrics;
		if (lyrics != null) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
			// Resetting to -2 makes the next render after new lyrics arrive draw even if the line
			// index has not changed.
			currentLine = -2;
			lyricsText.setText(null);
		}
		if (listener != null) {
			// The listener hears about every call, with true only when lyrics are present.
			listener.onLyricsAvailable(lyrics != null);
		}
	}

	private void scrollToLine(int progress, int duration) {
		if (currentLine == progress) {
			return;
		}
		// A jump of more than 200 from the last progress, such as after a seek, switches from a
		// relative step to an absolute scroll.
		boolean indexChanged = Math.abs(currentLine - progress) > 200;
		if (currentLine == -2) {
			currentLine = -1;
		} else {
			currentLine = progress;
		}

		SpannableStringBuilder ss = new SpannableStringBuilder();
		int start = 0;
		int scrollTarget = 0;

		// The whole text is rebuilt on each call; scrollTarget ends as the line count, and 0 lines
		// later skips scrolling.
		for (LyricLine line : currentLyrics.lines) {
			ss.append(line.text).append("\n\n");
			scrollTarget++;
		}
		if (lyricsLocked && progress == 0) {
			return;
		}

		ss.setSpan(new AbsoluteSizeSpan(textSize), start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(0xFFF7F8E0), start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		lyricsText.setText(ss, TextView.BufferType.SPANNABLE);

		// Scrolling needs at least one line, a non-negative progress and a non-zero duration; the
		// last also guards both divisions below.
		if (scrollTarget != 0 && progress >= 0 && duration != 0) {
			// Target scroll range.
			int scrollRange = lyricsText.getHeight() - getHeight();
			if (indexChanged) {
				// Absolute position: with a range of 1000, progress 5000 and duration 100, this gives
				// 1000 * 5000 / 10000 = 500.
				smoothScrollTo(0, scrollRange * progress / (duration * 100));
			} else {
				// Ceiling of scrollRange / duration, so each step scrolls at least 1 px when it is > 0.
				smoothScrollBy(0, (scrollRange + duration - 1) / duration);
			}
		}
	}

	/**
	 * Scrolls so that the text between the two offsets sits in the middle of the view.
	 */
	final void scrollToRange(int start, int end) {
		Layout layout = lyricsText.getLayout();
		if (layout == null) {
			return;
		}

		int total = lyricsText.getLineCount();
		int startLine = layout.getLineForOffset(start);
		int endLine = layout.getLineForOffset(end);

		int currentScrollY = lyricsText.getHeight() * startLine / total;
		// Half the room left once the range's height is removed: a view of 800 and a two-line
		// range at 50 px each gives (800 - 100) / 2 = 350, so the target is 650.
		int viewLines = (getHeight() - lyricsText.getLineHeight() * (endLine - startLine)) / 2;
		int targetScrollY = currentScrollY - viewLines;

		smoothScrollTo(0, targetScrollY);
	}

	public final void loadLyrics(Activity activity, String artist, String title, int currentPosition, int duration) {
		// Disabled views ignore every call, so no fetch starts until setLyricsEnabled(true).
		if (!enabled) {
			return;
		}
		// A null artist or title counts as a match, so only a non-null value that differs starts a
		// new fetch.
		if ((artist == null || artist.equals(this.artist)) && (title == null || title.equals(this.title))) {
			if (scrollPaused) {
				if (timedLyrics)
					return;
				// While paused, untimed lyrics only record the position and timed lyrics do
				// nothing.
				currentLine = currentPosition;
				return;
			} else if (enabled && currentLyrics != null) {
				int i = 0;
				int toDraw = -1;
				for (LyricLine lyricLine : currentLyrics.lines) {
					if (lyricLine.time < 0 || lyricLine.time >= currentPosition + 150) {
						timedLyrics = lyricLine.time >= 0;
						break;
					} else {
						// Empty lines still advance the index but never become the highlighted
						// line, so the last non-empty reached line stays lit.
						if (lyricLine.text.length() != 0) {
							toDraw = i;
						}
						i++;
					}
				}

				if (timedLyrics) {
					if (currentLine != toDraw) {
						if (currentLine == -2) {
							currentLine = -1;
						} else {
							currentLine = toDraw;
						}

						SpannableStringBuilder ss = new SpannableStringBuilder();
						// Half a screen of blank lines before and after lets the first and last
						// lines reach the centre; a 1000 px view with 50 px lines gives 10.
						int pad = Math.max(1, getHeight() / lyricsText.getLineHeight() / 2);
						for (int p = 0; p < pad; p++) {
							ss.append("\n");
						}

						int ssIndex = 0;
						int currentStart = -1;
						int currentEnd = -1;
						int firstStart = -1;
						int firstEnd = -1;
						for (LyricLine lyricLine : currentLyrics.lines) {
							int l = ss.length();
							ss.append(lyricLine.text).append("\n\n");
							int r = ss.length();

							if (ssIndex == 0) {
								firstStart = l;
								firstEnd = r;
							}

							if (ssIndex == toDraw) {
								currentStart = l;
								currentEnd = r;
							}

							ssIndex++;
						}

						for (int p = 0; p < pad; p++) {
							ss.append("\n");
						}

						if (!lyricsLocked || toDraw != 0) {
							ss.setSpan(new AbsoluteSizeSpan(textSize), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(0xFFD8D8D8), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							if (currentStart >= 0 && currentEnd >= 0) {
								// Lines already passed are drawn with a lower alpha of 0x90, and
								// the current line gets its own colour and bold over the base
								// span.
								ss.setSpan(new ForegroundColorSpan(0x90D8D8D8), 0, currentStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								ss.setSpan(new ForegroundColorSpan(0xFFF5DA81), currentStart, currentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								ss.setSpan(new StyleSpan(Typeface.BOLD), currentStart, currentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}

							lyricsText.setText(ss, TextView.BufferType.SPANNABLE);

							// With no lines or no line reached yet, the scroll to the first line
							// is posted 100 ms later; scrollToRange returns early while the text
							// has no layout.
							if (ssIndex == 0 || toDraw < 0) {
								postDelayed(new ScrollToRangeTask(this, firstStart, firstEnd), 100);
							} else {
								scrollToRange(currentStart, currentEnd);
							}
						}
					}
				} else {
					scrollToLine(currentPosition, duration);
				}
			}
		} else {
			// New track: state is reset and the old lyrics cleared before the online fetch, and
			// OnlineLyricsCallback receives the result.
			scrollPaused = false;
			lyricsLocked = false;

			this.artist = artist;
			this.title = title;
			setLyrics(null);

			timedLyrics = false;
			lyricsFetcher.fetchOnline(activity, artist, title, new OnlineLyricsCallback(this));
		}
	}

	public final void refreshLyrics(Activity activity) {
		// Skipped when disabled or paused; a null artist or title also skips the refetch.
		if (!enabled || scrollPaused) {
			return;
		}
		if (artist != null && title != null) {
			lyricsLocked = false;
			setLyrics(null);
			lyricsFetcher.refetch(activity, artist, title, new CachedLyricsCallback(this));
		}
	}

	private void applyLyricsEnabled(boolean enable) {
		enabled = enable;
		// Clearing the stored track means the next loadLyrics with a non-null artist or title
		// fetches again.
		artist = title = null;
		setLyrics(null);
	}

	public final void setLyricsEnabled(boolean enable) {
		if (enabled != enable) {
			if (enable) {
				applyLyricsEnabled(true);
			} else {
				applyLyricsEnabled(false);
			}
		}
		// The listener is told on every call, even when the state did not change.
		if (listener != null) {
			listener.onLyricsEnabled(enable);
		}
	}

	public final boolean isLyricsEnabled() {
		return enabled;
	}

	public final void setListener(LyricsListener listener) {
		this.listener = listener;
	}
}
