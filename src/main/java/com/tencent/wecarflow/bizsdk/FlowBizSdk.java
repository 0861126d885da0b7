/*
 * Public entry point: it builds the implementation from the application and forwards init to it.
 */
package com.tencent.wecarflow.bizsdk;

import android.app.Application;

public class FlowBizSdk {
    private final FlowBizSdkImpl mSDKImp;

    public FlowBizSdk(Application application) {
        mSDKImp = new FlowBizSdkImpl(application);
    }

    public void init(ISdkInitCallBack sdkInitCallback) {
        mSDKImp.init(sdkInitCallback);
    }
}
