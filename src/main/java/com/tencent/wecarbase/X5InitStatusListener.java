/*
 * Callback telling whether the web engine finished initialising, true on success.
 */
package com.tencent.wecarbase;

import android.os.RemoteException;

/**
 * Told whether the web engine that the SDK's H5 pages need is ready.
 */
public interface X5InitStatusListener {

    void onInitStatus(boolean success) throws RemoteException;
}
