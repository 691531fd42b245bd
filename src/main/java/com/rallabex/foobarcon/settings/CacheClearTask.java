/*
 * Clears caches in the background: the remote controller's cache when a controller exists, the
 * image loader's disk and memory caches, the biography cache and the lyrics database. When it
 * finishes, on the UI thread, it closes the progress dialog and shows a done toast.
 */
package com.rallabex.foobarcon.settings;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.FooRemoteClient;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.biography.BiographyCache;
import com.rallabex.util.Utils;

final class CacheClearTask
  extends AsyncTask<Void, Void, Void>
{
  final AdvancedSettingsFragment fragment;
  final ProgressDialog dialog;
  
  CacheClearTask(AdvancedSettingsFragment fragment, ProgressDialog dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }
  
  protected final void onPostExecute(Void result)
  {
    // Any exception from dismissing or from the toast is ignored.
    try
    {
      dialog.dismiss();
      Utils.showToastResource(fragment.activity, R.string.cache_cleared);
    }
    catch (Exception e) {}
  }
  
  private Void clearCaches()
  {
    FooRemoteClient controlInterface = FooControlService.getController();
  	if (controlInterface != null) {
  		controlInterface.clearCache();
  	}    
    // An error in one step is only printed and skips the steps after it; the dialog still closes
    // afterwards.
    try
    {
      ImageLoader.getInstance().clearDiskCache();
      ImageLoader.getInstance().clearMemoryCache();
      BiographyCache.clear(fragment.activity);
      fragment.activity.deleteDatabase("lyrics.db");
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  protected final Void doInBackground(Void... args)
  {
    return clearCaches();
  }
}
