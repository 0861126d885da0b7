/*
 * Base for asynchronous command callbacks; the task id and timeout flag are package-private, set
 * from within this package, and default to 0 and false.
 */
package com.tencent.wecarspeech.fusionsdk.inner.dispatcher;

public abstract class GetDataCallback {
    int mTaskId;
    boolean mIsTimeout;

    public abstract void onGetDataResponse(byte[] rspData);

    public int getTaskId() {
        return mTaskId;
    }

    public boolean isTimeout() {
        return mIsTimeout;
    }
}
