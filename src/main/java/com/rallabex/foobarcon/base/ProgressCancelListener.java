package com.rallabex.foobarcon.base;

import android.content.DialogInterface;

/**
 * Cancelling the dialog clears it first, then runs the optional action; a null action is skipped.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener
{
	final FooBaseActivity activity;
	final Runnable onCancelAction;

	ProgressCancelListener(FooBaseActivity activity, Runnable onCancelAction)
	{
		this.activity = activity;
		this.onCancelAction = onCancelAction;
	}

	@Override public final void onCancel(DialogInterface dialog)
	{
		activity.hideProgress();
		if (onCancelAction != null)
			onCancelAction.run();
	}
}
