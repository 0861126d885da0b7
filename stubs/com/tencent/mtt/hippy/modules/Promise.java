// Stand-in for the Hippy bridge's promise (com.tencent.mtt.hippy.modules.Promise): the app resolves
// or rejects it with the result of a native call; the implementation hands the value on.
package com.tencent.mtt.hippy.modules;

import com.tencent.mtt.hippy.HippyEngine;

public interface Promise {
    boolean isCallback();

    String getCallId();

    void setTransferType(HippyEngine.BridgeTransferType type);

    void resolve(Object result);

    void reject(Object error);
}
