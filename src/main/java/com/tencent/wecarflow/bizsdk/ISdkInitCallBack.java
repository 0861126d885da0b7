/*
 * Receives the outcome of SDK initialization: an error object or success.
 */
package com.tencent.wecarflow.bizsdk;

import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;

public interface ISdkInitCallBack {
    void onError(FlowBizErrorMsg flowBizErrorMsg);

    void onSuccess();
}
