/*
 * A component gets its context and call back through the setters; answers go only through the call
 * back, so setCallBack must come before notifyCycle for a cycle's result to reach the loader.
 */
package com.tencent.taes.framework.local.lifecycle.api;

import android.content.Context;
import android.os.Bundle;

/**
 * Life cycle of a local component. The loader calls notifyCycle with 1 (create), 2 (init),
 * 3 (start) and 4 (stop); the component answers each through the call back, 0 meaning done.
 */
public interface TAESClientCompLifeCycleApi {

    void setContext(Context context);

    void setCallBack(CallBack callBack);

    void notifyCycle(int cycleId, Bundle data);

    interface CallBack {
        void onCallBack(int cycleId, int errCode, String errMsg);
    }
}
