/*
 * Gives a Handler on TaskManager's work looper, starting that thread if needed, so init steps
 * posted through it run one at a time off the main thread.
 */
package com.tencent.taes.util.task;

import android.os.Handler;

/** A handler on the work thread of {@link TaskManager}, for init steps. */
public class InitHandler extends Handler {

    public InitHandler() {
        super(TaskManager.getInstance().getWorkLooper());
    }
}
