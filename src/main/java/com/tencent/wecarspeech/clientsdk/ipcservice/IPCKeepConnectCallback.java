/*
 * Callback that takes a context plus either a raw binder or an intra-speech service handle, and
 * returns a boolean result.
 */
package com.tencent.wecarspeech.clientsdk.ipcservice;

import android.content.Context;
import android.os.IBinder;

import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;

public interface IPCKeepConnectCallback {

    boolean keepLinkConnect(Context context, IBinder binder);

    boolean keepLinkConnect(Context context, IIntraSpeechService service);
}
