/*
 * Runnable that calls the held activity's finishActivity, so any subclass override of it takes
 * effect.
 */
package com.rallabex.foobarcon.base;

final class FinishRunnable implements Runnable
{
	final BaseActivity activity;

	FinishRunnable(BaseActivity sa)
	{
		this.activity = sa;
	}

	@Override public final void run()
	{
		this.activity.finishActivity();
	}
}
