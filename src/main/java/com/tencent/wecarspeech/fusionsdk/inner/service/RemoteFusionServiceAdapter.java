/*
 * Implements IFusionService and the ICall atomic-module methods with fixed results and no remote
 * traffic. Atomic-module lookups and the Bundle invoke return null or do nothing. Capability
 * checks and record-permission calls return false. The recording methods and the registration hook
 * have empty bodies.
 */
package com.tencent.wecarspeech.fusionsdk.inner.service;

import android.os.Bundle;

import com.lanvenex.component.ipc.IPCModule;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordParam;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordResult;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.vframework.IRecordCallback;

public class RemoteFusionServiceAdapter implements IFusionService {

    private IPCModule mIPCModule;

    public RemoteFusionServiceAdapter(IPCModule ipcModule) {
        mIPCModule = ipcModule;
    }

    @Override
    public IRPCAtomicModule getAtomicModule(String agent, String skill, boolean isSceneModule) {
        return null;
    }

    @Override
    public boolean isImplAtomicModule(String agent, String skill, boolean isSceneModule) {
        return false;
    }

    @Override
    public IRPCAtomicModule getAtomicModule(String agent, boolean isSceneModule) {
        return null;
    }

    @Override
    public boolean isImplAtomicModule(String agent, boolean isSceneModule) {
        return false;
    }

    @Override
    public Bundle invoke(Bundle extras) {
        return null;
    }

    /**
     * Returns a fresh zero-length array rather than null, so a caller that reads its length gets 0
     * instead of a NullPointerException.
     */
    @Override
    public byte[] sendInvoke(String callTaskName, String subject, byte[] cb) {
        return new byte[0];
    }

    @Override
    public AudioRecordResult startAudioRecordSync(AudioRecordParam param, IRecordCallback recordCallback) {
        // A null result gives callers no AudioRecordResult, and the record callback is not passed
        // on to anything.
        return null;
    }

    @Override
    public void sendRecordData(byte[] buffer, int count) {

    }

    @Override
    public void cancelAudioRecord(String dialogID) {

    }

    @Override
    public void stopAudioRecord(String dialogID) {

    }

    @Override
    public boolean applyRecordStatus() {
        // False reports the record permission as not granted; getRecordStatus and
        // releaseRecordStatus answer the same way.
        return false;
    }

    @Override
    public boolean getRecordStatus() {
        return false;
    }

    @Override
    public boolean releaseRecordStatus() {
        return false;
    }

    @Override
    public void invoke(Bundle extras, IAtomicInvokeCallBack callBack) {

    }

    @Override
    public void onAtomicModuleRegister(String asrAtomicModuleName, IRPCAtomicModule module) {

    }
}
