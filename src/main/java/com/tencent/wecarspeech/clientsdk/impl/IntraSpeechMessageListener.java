/*
 * Registers one speech client with the in-app speech service and routes the service's wakeup
 * callbacks into that client's dispatcher. start() sends the client's app info as JSON, then its
 * SDK version, package name and client type, and finally a wakeup callback. All of these are keyed
 * by the client's app id.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import com.tencent.wecarspeech.clientsdk.dispatcher.IClientDispatcher;
import com.tencent.wecarspeech.clientsdk.model.AppInfo;
import com.tencent.wecarspeech.clientsdk.utils.GsonUtils;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IWakeupCallback;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IWeCarCallback;

/**
 * Registers one client with the in-app speech service (IIntraSpeechService): the client's app
 * info, its SDK version, package name and type, and a wakeup callback that hands wakeups to the
 * client's dispatcher.
 */
public class IntraSpeechMessageListener {
    private static final String TAG = "IntraSpeechMessageListener";

    private final SpeechClient mClient;
    private final IIntraSpeechService mService;
    private final IClientDispatcher mDispatcher;

    protected IntraSpeechMessageListener(SpeechClient client, IIntraSpeechService service,
                                         IClientDispatcher dispatcher) {
        mClient = client;
        mService = service;
        mDispatcher = dispatcher;
    }

    public void start() {
        // The app id is captured as a final local so both anonymous callbacks can use it in their
        // logs.
        final String appId = mClient.getAppId();
        // Package name and client type are read from the client now, so a later change on the
        // client is not seen here; the client's own setters forward such changes.
        AppInfo appInfo = new AppInfo(mClient.getAppName(), mClient.getPkgName(), mClient.getAlias(),
                mClient.getClientType(), mClient.getAppVersion());
        String appInfoStr = GsonUtils.toJson(appInfo);
        LogUtils.d(TAG, "start appInfoStr = " + appInfoStr);
        // The register result is only logged: start() does not wait for it and does not branch on
        // the code, so the calls below are always made.
        mService.registerClient(appId, appInfoStr, new IWeCarCallback() {
            @Override
            public void onCallBack(int code, String info) {
                LogUtils.d(TAG, "registerClient " + appId + " result: " + code + ", " + info);
            }
        });
        mService.setClientSdkVersion(appId, SpeechClientMgr.getInstance().getClientSdkVersion());
        mService.setPackageName(appId, mClient.getPkgName());
        mService.setClientType(appId, mClient.getClientType());
        // Both wakeup variants end in the same dispatcher call, so handlers see a single kind of
        // event.
        mService.registerWakeupCallback(appId, new IWakeupCallback() {
            @Override
            public void onWakeup(long sessionId, String sceneId, String word) {
                LogUtils.d(TAG, "onWakeup session id = " + sessionId + " sceneId= " + sceneId + " word = " + word);
                // A plain wakeup is passed on with a doa of 0, so handlers cannot tell it apart
                // from a DOA wakeup that reported 0.
                mDispatcher.dispatchWakeup(sessionId, sceneId, word, 0);
            }

            @Override
            public void onWakeupWithDoa(long sessionId, String sceneId, String word, int doa) {
                LogUtils.d(TAG, "onWakeupWithDoa session id = " + sessionId + " sceneId= " + sceneId + " word = " + word);
                mDispatcher.dispatchWakeup(sessionId, sceneId, word, doa);
            }
        });
    }
}
