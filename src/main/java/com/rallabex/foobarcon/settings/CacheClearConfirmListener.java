/*
 * On confirmation shows an indeterminate progress dialog that cannot be cancelled, and starts
 * CacheClearTask with it; the task dismisses the dialog when it is done.
 */
package com.rallabex.foobarcon.settings;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.rallabex.foobarcon.R;

final class CacheClearConfirmListener
  implements DialogInterface.OnClickListener
{
  final CacheClearClickListener clickListener;
  
  CacheClearConfirmListener(CacheClearClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    ProgressDialog progressDialog = ProgressDialog.show(clickListener.fragment.activity, "", clickListener.fragment.getString(R.string.cache_clearing), true, false);
    new CacheClearTask(clickListener.fragment, progressDialog).execute(new Void[0]);
  }
}
