/*
 * Search outcome callback keyed by call id; onFailed also carries search and service ids.
 */
package com.tencent.wecarflow.atomicability;

import androidx.annotation.Keep;

@Keep
public interface SearchResultCallback {
    void onSuccess(long callId, String answer);

    void onFailed(long callId, int searchId, int serviceId, String errorResult);

    boolean isCalledCanceled();
}
