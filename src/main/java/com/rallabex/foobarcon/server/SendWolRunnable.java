/*
 * Sends the wake-on-LAN packet for one server twice, 50 ms apart, on a background thread. A
 * success toast is posted after the first send succeeds, and a failure toast as soon as any send
 * fails, which also ends the loop.
 */
package com.rallabex.foobarcon.server;

import com.rallabex.util.Utils;

final class SendWolRunnable implements Runnable
{
  final ServerMenuItemClickListener menuListener;
  final ServerEntry server;
  
  SendWolRunnable(ServerMenuItemClickListener menuListener, ServerEntry server)
  {
    this.menuListener = menuListener;
    this.server = server;
  }
  
  public final void run()
  {
    for (int i = 0; i < 2; i++)
    {
      if (!Utils.sendWakeOnLan(menuListener.activity.self, server.getHost()))
      {
        menuListener.activity.runOnUiThread(new WolFailureRunnable(this));
        return;
      }
      else if (i == 0)
      {
        menuListener.activity.runOnUiThread(new WolSuccessRunnable(this));
      }
      try
      {
        // An interrupted sleep is ignored and the loop carries on.
        Thread.sleep(50);
      }
      catch (Exception e)
      {
      }
    }
  }
}
