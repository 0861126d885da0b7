/*
 * Maps a numeric linker type to a linker. Type 1 gives the plain binder linker, 2 the intra binder
 * linker, and 3 the intra IPC-module linker. Type 1 ignores the keep-connect callback, and any
 * other value returns null, so callers must check the result.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import com.tencent.wecarspeech.clientsdk.ipcservice.IIPCLinkerFactory;
import com.tencent.wecarspeech.clientsdk.ipcservice.IPCKeepConnectCallback;
import com.tencent.wecarspeech.clientsdk.ipcservice.IPCLinker;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

public class IPCLinkerFactory implements IIPCLinkerFactory {
    private static final String TAG = "IPCLinkerFactory";

    @Override
    public IPCLinker createIPCLinker(int linkerType, IPCKeepConnectCallback callback) {
        LogUtils.w(TAG, "createIPCLinker, linkerTYpe:" + linkerType);
        switch (linkerType) {
            case 1:
                return new IPCLinkerImpl();
            case 2:
                return new IPCIntraLinkerImpl(callback);
            case 3:
                return new IPCIntraKtIPCLinkerImpl(callback);
            default:
                break;
        }
        return null;
    }
}
