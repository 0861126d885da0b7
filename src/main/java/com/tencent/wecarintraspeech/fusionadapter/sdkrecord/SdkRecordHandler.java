/*
 * Sends recorder commands through the IServerDispatcher found in ServiceRegistry to a remote
 * service named by serviceName. Audio frames and status reports it receives are passed back to the
 * callback stored by init. While serviceName is null, every command is skipped and invokeService
 * returns null.
 */
package com.tencent.wecarintraspeech.fusionadapter.sdkrecord;

import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IDispatcher;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IServerDispatcher;
import com.tencent.wecarspeech.fusionsdk.sdk.record.IRecorder;

import com.tencent.wecarintraspeech.fusionadapter.registry.ServiceRegistry;
import com.tencent.wecarintraspeech.utils.AppLogger;

/**
 * sdk录音方案：通过远程服务控制录音，并将录音数据回调给上层
 */
public class SdkRecordHandler implements SdkRecorder {
    public String serviceName;         // 远程服务名
    public IRecorder.IRecorderCallback callback; // 回调函数

    public SdkRecordHandler() {
    }

    /**
     * 调用远程服务
     */
    public final byte[] invokeService(String remoteService, String scope, byte[] data, boolean sync) {
        if (remoteService == null) {
            AppLogger.d("SdkRecord serviceName is null");
            return null;
        }

        // The dispatcher must already be registered in ServiceRegistry; sync calls return the
        // remote reply, and async ones always return null.
        IDispatcher dispatcher = ServiceRegistry.getService(IServerDispatcher.class);
        if (sync) {
            return dispatcher.sendCommandSync(remoteService, scope, data);
        } else {
            dispatcher.sendCommand(remoteService, scope, data, null);
            return null;
        }
    }
    /**
     * 获取发送单位，单位毫秒ms
     *
     */
    public int getTimeOfBuffer(int sampleRate) {
        // For example, a reported size of 640 gives 640 / 2 / 16 / 1 = 20; the divisors do not
        // change with sampleRate.
        return getBufferSize(sampleRate) / 2 / 16 / getChannelCount();
    }

    public int getBufferSize(int sampleRate) {
        // The rate is sent as decimal text, so 16000 becomes the bytes of "16000". The reply is
        // parsed the same way: no reply gives 0, and non-numeric text throws
        // NumberFormatException.
        byte[] paramData = (sampleRate + "").getBytes();
        byte[] bufferSize = invokeService(serviceName, "sdk.recorder.recorderBuffersize", paramData, true);

        if (bufferSize == null) {
            return 0;
        }

        return Integer.parseInt(new String(bufferSize));
    }

    public int getChannelCount() {
        return 1;
    }

    public void init(IRecorder.IRecorderCallback callback) {
        this.callback = callback;
        invokeService(serviceName,  "sdk.recorder.recorderInit", null, false);
    }

    public void startRecord(int recordMode) {
        byte[] paramData = (recordMode + "").getBytes();
        invokeService(serviceName,  "sdk.recorder.recorderStart", paramData, false);
    }

    public void stopRecord() {
        invokeService(serviceName,  "sdk.recorder.recorderStop", null, false);
    }

    /**
     * Frames that arrive before init has stored a callback are dropped.
     */
    public void onDataProcessed(byte[] data, int dataSizeInByte) {
        if (callback != null) {
            callback.onDataProcessed(data, dataSizeInByte);
        }
    }

    public void onRecordStatus(int status, String message) {
        if (callback != null) {
            callback.onRecordStatus(status, message);
        }
    }
}
