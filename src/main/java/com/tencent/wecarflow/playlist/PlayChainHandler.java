/*
 * Base of a handler chain: each handler gets the whole list and its own position, and passToNext
 * runs the handler one position later with the same callback; the cancelled flag belongs to each
 * instance.
 */
package com.tencent.wecarflow.playlist;

import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public abstract class PlayChainHandler {

    private boolean cancelled = false;

    public void cancel() {
        LogUtils.info("Chain", "cancel:" + cancelled);
        cancelled = true;
    }

    public void clearCancel() {
        cancelled = false;
        LogUtils.info("Chain", "clearStatus cancel:" + cancelled);
    }

    public boolean isCancelled() {
        LogUtils.info("Chain", "needCancel:" + cancelled);
        return cancelled;
    }

    public abstract void handle(PlayChainCallback callback, int index, List<PlayChainHandler> chain);

    void passToNext(PlayChainCallback callback, int index, List<PlayChainHandler> chain) {
        // Must not be called from the last handler, since chain.get(index + 1) then throws.
        PlayChainHandler next = chain.get(index + 1);
        index += 1;
        next.handle(callback, index, chain);
    }
}
