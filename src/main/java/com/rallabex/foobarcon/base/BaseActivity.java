/*
 * Common activity base. It applies the theme before super.onCreate and reapplies backlight and
 * rotation settings on each resume, watching the system auto-rotate setting only while resumed. It
 * also keeps a header state for each list: showListHeader and hideListHeader save a ListViewState
 * keyed by the list view. They then show or hide the shared header only when the list's
 * R.id.content tag equals the value given to setTagValue. restoreListState replays the saved state
 * when a list becomes active. The header methods use the views that initViews looks up, so
 * initViews must run first.
 */
package com.rallabex.foobarcon.base;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.foobarcon.MyApplication;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.e.HeaderHiddenEvent;
import com.rallabex.foobarcon.e.ScaleHolder;
import com.rallabex.foobarcon.view.FilterEdit;
import com.rallabex.foobarcon.view.HeaderView;
import com.rallabex.foobarcon.view.QuickReturnHost;
import com.rallabex.util.CloseListener;
import com.rallabex.util.ThemeUtils;
import com.rallabex.util.Utils;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess") public class BaseActivity extends AppCompatActivity
{
	private CloseListener timerReceiver;
	protected boolean inSelectMode;

	public Toolbar toolbar;
	public ViewGroup appBar;
	public HeaderView headerView;
	public FilterEdit filterEdit;

	public AppCompatActivity activity;

	/**
	 * Registered in onResume and unregistered in onPause; each change reapplies the rotation rule.
	 */
	@SuppressWarnings("HandlerLeak") private ContentObserver rotationObserver = new RotationObserver(this, new Handler());
	private View subHeader;

	/**
	 * Keyed by the list view itself, so each list keeps only its most recent header state.
	 */
	private Map<Object, ListViewState> savedStates = new HashMap<>();

	/**
	 * Defaults to Integer 0. A list whose tag was never set returns null from getTag, and
	 * 0.equals(null) is false, so such a list never changes the header.
	 */
	private Object tagValue = 0;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		ThemeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		Utils.applyFullScreen(this);

		activity = this;
		// When the timer action fires, FinishRunnable calls finishActivity, which subclasses can
		// override; FooBaseActivity routes it through the remote client.
		timerReceiver = new CloseListener(this, "com.rallabex.FooHttpControl.action.TIMER", new FinishRunnable(this));
	}

	protected void initViews()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null)
			setSupportActionBar(toolbar);

		appBar = (ViewGroup) findViewById(R.id.appbar);
		// Unlike the toolbar, the app bar, sub header, header and filter views are not
		// null-checked, so every layout using this base must contain them.
		subHeader = appBar.findViewById(R.id.sub_header);
		headerView = (HeaderView) subHeader.findViewById(R.id.header);
		filterEdit = (FilterEdit) subHeader.findViewById(R.id.filter_edit);
	}

	public final int getHeaderHeight()
	{
		// Uses whichever is taller; e.g. a sub header still measuring 0 before layout yields the
		// theme's action bar size.
		return Math.max(subHeader.getHeight(), ThemeUtils.getActionBarSize(this));
	}

	protected void finishActivity()
	{
		finish();
	}

	@Override protected void onResume()
	{
		super.onResume();
		Utils.applyBacklightLock(activity);
		Utils.applyScreenRotation(activity);
		getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, rotationObserver);
		MyApplication.activityResumed();
	}

	@Override protected void onPause()
	{
		Utils.releaseWakeLock();
		MyApplication.activityPaused();
		getContentResolver().unregisterContentObserver(rotationObserver);
		super.onPause();
	}

	@Override protected void onDestroy()
	{
		unregisterReceiver(timerReceiver);
		super.onDestroy();
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Key events go to UtilFooControl first; if it consumes one, the default activity handling
		// is skipped.
		if (UtilFooControl.dispatchKeyEvent(activity, event))
			return true;

		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void setSubtitleText(CharSequence subtitle)
	{
		toolbar.setSubtitle(subtitle);
	}

	private boolean updateHeaderVisibility(AbsListView view, boolean show)
	{
		// Only the list currently tagged with tagValue may change the shared header; any other
		// list gets false, so callers skip setting the texts.
		if (!tagValue.equals(view.getTag(R.id.content)))
			return false;
		if (view instanceof QuickReturnHost)
		{
			if (show)
				((QuickReturnHost) view).attachQuickReturn(appBar, toolbar != null ? toolbar.getHeight() : 0);
			else
				((QuickReturnHost) view).detachQuickReturn();
		}
		headerView.setVisibility(show ? View.VISIBLE : View.GONE);
		// The event carries the inverse of show, i.e. true when the header is being hidden.
		EventBus.getDefault().post(new HeaderHiddenEvent(!show));
		// Clears any scroll-driven offset so the app bar sits at its rest position after the
		// header changes.
		com.nineoldandroids.view.ViewHelper.setTranslationY(appBar, 0.0F);
		return true;
	}

	public final void showListHeader(AbsListView view, CharSequence title, CharSequence subtitle)
	{
		// inSelectMode is set before saving so saveListState stores the texts; hideListHeader
		// clears it first so a text-less state is stored instead.
		inSelectMode = true;
		saveListState(view, title, subtitle);
		if (updateHeaderVisibility(view, true))
		{
			headerView.setTitle(title);
			headerView.setSubtitle(subtitle);
		}
	}

	public final void setListTitle(AbsListView view, CharSequence title)
	{
		// Keeps the subtitle saved for this list; with nothing saved it falls back to whatever the
		// header currently shows.
		ListViewState state = savedStates.get(view);
		if (state != null)
			showListHeader(view, title, state.subtitle);
		else
			showListHeader(view, title, headerView.getSubtitle());
	}

	public final void setListSubtitle(AbsListView view, CharSequence subtitle)
	{
		ListViewState state = savedStates.get(view);
		if (state != null)
			showListHeader(view, state.title, subtitle);
		else
			showListHeader(view, headerView.getTitle(), subtitle);
	}

	public final void hideListHeader(AbsListView view)
	{
		inSelectMode = false;
		saveListState(view, null, null);
		updateHeaderVisibility(view, false);
	}

	private void saveListState(AbsListView view, CharSequence title, CharSequence subtitle)
	{
		if (inSelectMode)
			savedStates.put(view, new ListViewState(this, view, title, subtitle));
		else
			savedStates.put(view, new ListViewState(this, view, false));
	}

	public final void restoreListState(boolean active, AbsListView view)
	{
		if (active)
		{
			ListViewState state = savedStates.get(view);
			if (state != null)
			{
				// Texts in the saved state mean the header was shown; a text-less state, or no
				// state at all, hides it.
				if (state.hasTexts)
					showListHeader(state.listView, state.title, state.subtitle);
				else
					hideListHeader(state.listView);
			}
			else
				hideListHeader(view);
		}
		else
		{
			// An inactive list only releases the app bar from quick return; its saved state is
			// kept for later.
			if (view instanceof QuickReturnHost)
				((QuickReturnHost) view).detachQuickReturn();
		}
	}

	public final void setTagValue(Object value)
	{
		tagValue = value;
	}

	public static void setListTag(AbsListView view, Object object)
	{
		view.setTag(R.id.content, object);
	}

	public void onEvent(ScaleHolder event)
	{
		// A nonzero scale snaps an app bar that has been translated back to zero.
		if (event.scale != 0.0F && com.nineoldandroids.view.ViewHelper.getTranslationY(appBar) != 0.0F)
		{
			com.nineoldandroids.view.ViewHelper.setTranslationY(appBar, 0.0F);
		}
	}
}
