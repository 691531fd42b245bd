/*
 * Base activity that links to FooControlService and the remote client. While resumed, it is
 * registered on the EventBus and its SafeActivityCallback is queued with the service; onPause
 * undoes both. Finishing goes through requestFinish, which runs ActivityFinishCallback: that task
 * disconnects the client and calls stopServiceAndFinish. stopServiceAndFinish stops the service,
 * finishes the activity and sets a static flag, so any other activity of this base finishes itself
 * on its next resume. An ad view is loaded when the layout contains one.
 */
package com.rallabex.foobarcon.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.FooHttpControl.PlayerListener;
import com.rallabex.FooHttpControl.StateHandler;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.view.CustomViewPager;
import de.greenrobot.event.EventBus;

@SuppressWarnings("WeakerAccess") public abstract class FooBaseActivity extends BaseActivity implements PlayerListener
{
	public StateHandler controlCallback = new SafeActivityCallback(this);
	protected ProgressDialog progressDialog;
	/**
	 * Static, so it is shared by every activity of this base; each new activity's onCreate clears
	 * it.
	 */
	protected static boolean activityFinished;

	public ViewPager viewPager;
	protected AdView adView;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activityFinished = false;
	}

	@Override protected void initViews()
	{
		super.initViews();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		adView = (AdView) findViewById(R.id.adview);

		if (adView != null)
		{
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	@Override protected void finishActivity()
	{
		requestFinish(this);
	}

	@Override protected void onResume()
	{
		super.onResume();

		// Returns before registering anything once a finish has already happened elsewhere.
		if (activityFinished)
		{
			stopServiceAndFinish(this);
			return;
		}
		EventBus.getDefault().register(this);

		if (adView != null)
			adView.resume();
		// Added on each resume and removed in onPause, so the service reaches the activity while
		// it is in the foreground, through SafeActivityCallback's isFinishing checks.
		FooControlService.addPendingAction(this, controlCallback);
	}

	@Override protected void onPause()
	{
		if (adView != null)
			adView.pause();
		FooControlService.removeAction(controlCallback);
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override protected void onDestroy()
	{
		hideProgress();
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	public static void stopServiceAndFinish(Activity activity)
	{
		FooControlService.stopServerAndRestore(activity);
		activity.finish();
		// Set after finish so that activities still in the back stack see it in onResume and
		// finish too.
		activityFinished = true;
	}

	public static void requestFinish(Activity activity)
	{
		FooRemoteClient.executeTask(new ActivityFinishCallback(activity));
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onEvent(Object _event)
	{
	}

	protected final void showProgress(final String message, final Runnable cancelAction)
	{
		// Only one dialog at a time: a call made while one is showing is ignored and the first
		// message stays. The dialog is cancelable, and cancelling goes through
		// ProgressCancelListener.
		if (progressDialog != null)
			return;
		progressDialog = ProgressDialog.show(activity, null, message, true, true, new ProgressCancelListener(this, cancelAction));
	}

	protected final void hideProgress()
	{
		if (progressDialog != null)
		{
			// Failures from dismiss are swallowed and the field is cleared regardless, so
			// showProgress can open a new dialog afterwards.
			try
			{
				progressDialog.dismiss();
			}
			catch (Exception ignored)
			{
			}
			progressDialog = null;
		}
	}

	public final void setPagingEnabled(boolean enabled)
	{
		// Only a CustomViewPager can have swiping turned off; any other pager, or none, is left
		// alone.
		if (viewPager instanceof CustomViewPager)
			((CustomViewPager) viewPager).setSwipeEnabled(enabled);
	}
}
