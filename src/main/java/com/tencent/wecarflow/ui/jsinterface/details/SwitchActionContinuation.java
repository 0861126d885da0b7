/*
 * Stores two integer values and a promise from a SwitchEventSource so a deferred user action can
 * rerun the same request. continueUserAction calls requestReload with the values in their original
 * order.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class SwitchActionContinuation implements UserActionContinuable {
    public final SwitchEventSource source;
    public final int firstValue;
    public final int secondValue;
    public final Promise promise;

    public SwitchActionContinuation(SwitchEventSource switchEventSource, int firstValue, int secondValue, Promise promise) {
        this.source = switchEventSource;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.promise = promise;
    }

    @Override
    public final Disposable continueUserAction() {
        this.source.requestReload(this.firstValue, this.secondValue, this.promise);
        // Returns null, so the caller gets nothing to dispose.
        return null;
    }
}
