/*
 * Gives a Handler on TaskManager's logic looper, starting that thread if needed; all instances
 * share the one thread.
 */
package com.tencent.taes.util.task;

import android.os.Handler;

/** A handler on the shared logic thread of {@link TaskManager}. */
public class LogicHandler extends Handler {

    public LogicHandler() {
        super(TaskManager.getInstance().getLogicLooper());
    }
}
