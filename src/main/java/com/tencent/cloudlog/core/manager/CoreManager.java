package com.tencent.cloudlog.core.manager;

import com.tencent.cloudlog.core.dispatch.MessageDispatcher;

/**
 * Starts the SDK's core once its config is read: from then on messages reach their parts.
 */
public final class CoreManager {

    private CoreManager() {
    }

    public static void start() {
        MessageDispatcher.getInstance().start();
    }
}
