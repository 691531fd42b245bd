/*
 * Reapplies the app's screen rotation rule to the owning activity on every change it observes;
 * BaseActivity registers it for the system auto-rotate setting while resumed.
 */
package com.rallabex.foobarcon.base;

import android.database.ContentObserver;
import android.os.Handler;

import com.rallabex.util.Utils;

final class RotationObserver extends ContentObserver
{
	final BaseActivity activity;

	RotationObserver(BaseActivity sa, Handler handler)
	{
		super(handler);
		this.activity = sa;
	}

	@Override public final void onChange(boolean selfChange)
	{
		Utils.applyScreenRotation(this.activity.activity);
	}
}
