/*
 * Link outcome callback: success delivers a raw binder or an intra-speech service, failure
 * delivers a code and a message, and disconnects have their own notice. Error codes are inherited
 * from OnClientReadyCallback.ErrorCode.
 */
package com.tencent.wecarspeech.clientsdk.ipcservice;

import android.os.IBinder;

import com.tencent.wecarspeech.clientsdk.interfaces.OnClientReadyCallback;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;

/**
 * 绑定响应回调
 */
public interface IPCLinkCallback extends OnClientReadyCallback.ErrorCode {

    void onLinkSuccess(IBinder binder);

    void onLinkSuccess(IIntraSpeechService service);

    void onLinkDisconnected();

    void onLinkFailed(int code, String message);
}
