/*
 * Declares link type codes 1 to 3 and a factory that builds an IPCLinker from one such code and a
 * keep-connect callback.
 */
package com.tencent.wecarspeech.clientsdk.ipcservice;

/**
 * 通信链路连接创建接口
 */
public interface IIPCLinkerFactory {

    // 车联语音
    int TYPE_SYS_SPEECH_LINKER = 1;

    // 端内VR
    int TYPE_INTRA_SPEECH_LINKER = 2;

    // 端内VR
    int TYPE_INTRA_SPEECH_KTIPC_LINKER = 3;

    IPCLinker createIPCLinker(int type, IPCKeepConnectCallback callback);


}
