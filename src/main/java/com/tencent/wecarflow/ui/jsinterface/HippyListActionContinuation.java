/*
 * Captures the arguments of a failed list request so it can be replayed later. continueUserAction
 * passes every stored field, in constructor order, to the handler's retryRequest.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import java.util.List;

import io.reactivex.disposables.Disposable;

public final class HippyListActionContinuation implements UserActionContinuable {
    public final ListJsInterface.HippyListHandler handler;
    public final List list;
    public final String key;
    public final int position;
    public final boolean flag;
    public final Promise promise;
    public final String extra;

    public HippyListActionContinuation(ListJsInterface.HippyListHandler handler, List list, String key, int position, boolean flag, Promise promise, String extra) {
        this.handler = handler;
        this.list = list;
        this.key = key;
        this.position = position;
        this.flag = flag;
        this.promise = promise;
        this.extra = extra;
    }

    @Override
    public final Disposable continueUserAction() {
        handler.retryRequest(list, key, position, flag, promise, extra);
        // No Disposable is created here, so callers get null and have nothing to cancel for the
        // replay.
        return null;
    }
}
