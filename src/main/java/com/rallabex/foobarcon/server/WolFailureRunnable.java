/*
 * Posted to the UI thread by SendWolRunnable; shows the wake-on-LAN failure toast in the server
 * activity.
 */
package com.rallabex.foobarcon.server;

import com.rallabex.foobarcon.R;
import com.rallabex.util.Utils;

final class WolFailureRunnable
  implements Runnable
{  
  
  final SendWolRunnable wolTask;
  
  WolFailureRunnable(SendWolRunnable wolTask)
  {
    this.wolTask = wolTask;
  }
  
  public final void run()
  {
    Utils.showToastResource(wolTask.menuListener.activity.self, R.string.send_wol_failure);
  }
}
