/*
 * Wraps a history request (handler, position, play-history flag and JS promise) so it can be run
 * later. continueUserAction replays the stored values into the handler and returns no Disposable.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * @ClassName : HistoryContinueAction
 */
public final class HistoryContinueAction implements UserActionContinuable {

    public HistoryContinueAction(HistoryJsInterface.HistoryHandler handler, int position, boolean isPlayHistory,
            Promise promise) {
        this.handler = handler;
        this.position = position;
        this.flag = isPlayHistory;
        this.promise = promise;
    }

    @Override
    public Disposable continueUserAction() {
        // The promise is passed on unsettled, and settling it is left to the handler.
        handler.handle(position, flag, promise);
        return null;
    }

    public final HistoryJsInterface.HistoryHandler handler;
    public final int position;
    public final boolean flag;
    public final Promise promise;
}
