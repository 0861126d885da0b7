/*
 * Binds directly to the intra VR logic service through the binder-based base linker, and adds a
 * caller-supplied keep-connect check. The package is resolved from the service action, and a null
 * intent or a SecurityException yields a false bind result.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.wecarspeech.clientsdk.ipcservice.IPCKeepConnectCallback;
import com.tencent.wecarspeech.clientsdk.ipcservice.IPCLinkCallback;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

public class IPCIntraLinkerImpl extends IPCLinkerImpl {
    private static final String TAG = "IPCIntraLinkerImpl";
    /**
     * Null means every connected binder is kept.
     */
    private IPCKeepConnectCallback mIPCKeepConnectCallback;

    protected IPCIntraLinkerImpl(IPCKeepConnectCallback callback) {
        this.mIPCKeepConnectCallback = callback;
    }

    /**
     * Called by the base linker after connection; a false return makes it report failure code 100
     * and unbind.
     */
    @Override
    boolean keepLinkConnect(Context context, IBinder binder) {
        if (mIPCKeepConnectCallback != null) {
            return mIPCKeepConnectCallback.keepLinkConnect(context, binder);
        }
        return true;
    }

    protected boolean startBind(final Context context, final IPCLinkCallback callback) {
        LogUtils.d(TAG, "start bind service");
        String pkg = SpeechServerTool.getPkgFromServiceAction(context,
                "com.tencent.wecarspeech.intervrlogic.InterVrLogicService");

        Intent intent = SpeechServerTool.getExplicitIntent(context,
                new Intent("com.tencent.wecarspeech.intervrlogic.InterVrLogicService"), pkg);
        // bindService runs only if an explicit intent was found; otherwise false is returned
        // without binding.
        boolean bindRet = false;
        try {
            if (null != intent) {
                bindRet = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "bind result = " + bindRet);
        return bindRet;
    }
}
