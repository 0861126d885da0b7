/*
 * A linker connects to a remote IPC service and reports the outcome through IPCLinkCallback. The
 * two constants hold the class paths of the two service targets.
 */
package com.tencent.wecarspeech.clientsdk.ipcservice;

import android.content.Context;

/**
 * 通信链路接口
 */
public interface IPCLinker {


    String ACTION_INTRA_SERVICE = "com.tencent.wecarspeech.intervrlogic.InterVrLogicService";
    String ACTION_WECAR_SERVICE = "com.tencent.wecarspeech.vframework.service.WecarService";

    /**
     * 链接目标IPC服务并在服务holder回来时调用callback方法。
     * @param context 调用者上下文。在Service中调用时务必传入Service上下文
     * @param cb 链路连接回调
     */
    void linkRemoteService(Context context, IPCLinkCallback cb);



}
