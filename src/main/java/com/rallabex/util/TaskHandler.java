/*
 * Carries TaskResult messages to the thread of the Looper this handler is bound to. what 1
 * finishes the owner with the first data item, and what 2 passes the whole array as a progress
 * update. Other codes are ignored.
 */
package com.rallabex.util;

import android.os.Handler;
import android.os.Message;

class TaskHandler extends Handler
{

    @Override
    public final void handleMessage(Message message)
    {
        TaskResult result = (TaskResult) message.obj;
        switch (message.what)
        {

        case 1:
            result.owner.finish(result.data[0]);
            break;

        case 2:
            result.owner.onProgressUpdate(result.data);
            break;

        }
    }
    
    private TaskHandler()
    {
    }

    TaskHandler(byte dummy)
    {
        this();
    }

}
