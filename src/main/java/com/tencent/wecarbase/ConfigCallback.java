/*
 * Callback that takes the result code of a config request; AccountManager passes ERROR_NOT_LOGIN.
 */
package com.tencent.wecarbase;

import android.os.RemoteException;

/**
 * Told the result code of a product or user config request (TAIConfigManager).
 */
public interface ConfigCallback {

    void onResult(int ret) throws RemoteException;
}
