/*
 * Pairs a BackgroundTask with the values sent for it, which TaskHandler unpacks.
 */
package com.rallabex.util;

class TaskResult<Data>
{

    final BackgroundTask owner;
    final Data[] data;

    TaskResult(BackgroundTask task, Data... objData)
    {
        this.owner = task;
        this.data = objData;
    }

}
