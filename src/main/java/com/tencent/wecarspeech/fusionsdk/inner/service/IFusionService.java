/*
 * Declares the fusion service contract on top of ICall: a byte-level sendInvoke keyed by task name
 * and subject, a synchronous start of audio recording that also takes a record callback, pushing
 * record data, stopping or cancelling a recording by dialog ID, the three record-permission calls,
 * and a hook that registers an atomic module under a name.
 */
package com.tencent.wecarspeech.fusionsdk.inner.service;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.fusionsdk.sdk.common.ICall;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordParam;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordResult;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.vframework.IRecordCallback;

@Keep
public interface IFusionService extends ICall {

    byte[] sendInvoke(String callTaskName, String subject, byte[] cb);

    AudioRecordResult startAudioRecordSync(AudioRecordParam param, IRecordCallback recordCallback);

    void sendRecordData(byte[] data, int size);

    void cancelAudioRecord(String dialogID);

    void stopAudioRecord(String dialogID);

    /**
     * 申请录音权限
     */
    boolean applyRecordStatus();

    /**
     * 检查录音权限
     */
    boolean getRecordStatus();

    /**
     * 释放录音权限
     */
    boolean releaseRecordStatus();

    void onAtomicModuleRegister(String asrAtomicModuleName, IRPCAtomicModule module);
}
