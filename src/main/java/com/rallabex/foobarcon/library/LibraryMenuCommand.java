/*
 * One library menu action: the action id, the selected list positions, an optional payload read by
 * the callback, and the callback that prepares, sends and finishes it. execute asks the callback
 * to prepare, marks it busy and starts a LibraryCommandTask whose CommandCallback reports the
 * outcome.
 */
package com.rallabex.foobarcon.library;

import android.app.Activity;

import java.util.List;

public final class LibraryMenuCommand//媒体菜单命令
{
    final Activity activity;//活动
    final QueryOperations callback;//查询操作

    private final int actionId;//动作ID
    private final List<Integer> items;//列表

    private final Object payload;//附加数据

    public final int getActionId() {
        return actionId;
    }

    public final List<Integer> getItems() {
        return items;
    }

    public final Object getPayload() {
        return payload;
    }

    public LibraryMenuCommand(Activity activity, int actionId, Object payload, List<Integer> indices, QueryOperations callback) {
        this.activity = activity;
        this.items = indices;
        this.callback = callback;
        this.actionId = actionId;
        this.payload = payload;
    }

    /**
     * Any exception while preparing or starting the task clears the busy state; an exception from
     * that reset is dropped.
     */
    public final void execute() {
        try {
            // prepare both checks and builds the command; false stops it before the task
            // starts.
            if (this.callback.prepare(this)) {
                this.callback.setBusy(this, true);
            } else {
                return;
            }

            new LibraryCommandTask(this, new CommandCallback(this)).execute();
        } catch (Exception e) {
            try {
                this.callback.setBusy(this, false);
            } catch (Exception e1) {
            }
        }
    }
}
