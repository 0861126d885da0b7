/*
 * Overrides the recording calls of FusionSdkDispatcher so that each one passes its arguments
 * unchanged to the inherited mDispatchImpl and returns that call's result as is. All other calls
 * keep the base class behaviour.
 */
package com.tencent.wecarintraspeech.fusionadapter.service;

import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.FusionSdkDispatcher;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordParam;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordResult;
import com.tencent.wecarspeech.vframework.IRecordCallback;

/**
 * @Description 录音相关调用转发给 mDispatchImpl
 */
public class FusionServiceDispatcher extends FusionSdkDispatcher {

    /**
     * Passes the package name to the base constructor; the overrides below need mDispatchImpl to
     * be non-null when they are called.
     */
    public FusionServiceDispatcher(String fromPackageName) {
        super(fromPackageName);
    }

    @Override
    public AudioRecordResult startAudioRecordSync(String fromPackageName, AudioRecordParam audioRecordParam, IRecordCallback iRecordCallback) {
        return mDispatchImpl.startAudioRecordSync(fromPackageName, audioRecordParam, iRecordCallback);
    }

    @Override
    public void cancelAudioRecord(String fromPackageName, String fromPackageTaskId) {
        mDispatchImpl.cancelAudioRecord(fromPackageName,fromPackageTaskId);
    }

    @Override
    public void stopAudioRecord(String fromPackageName, String fromPackageTaskId) {
        mDispatchImpl.stopAudioRecord(fromPackageName,fromPackageTaskId);
    }

    @Override
    public boolean getRecordStatus(String fromPackageName) {
        return mDispatchImpl.getRecordStatus(fromPackageName);
    }

    @Override
    public boolean applyRecordStatus(String fromPackageName) {
        return mDispatchImpl.applyRecordStatus(fromPackageName);
    }

    @Override
    public boolean releaseRecordStatus(String fromPackageName) {
        return mDispatchImpl.releaseRecordStatus(fromPackageName);
    }

}
