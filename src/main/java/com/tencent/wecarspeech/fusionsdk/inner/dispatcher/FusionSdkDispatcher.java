/*
 * Implements ISDKDispatcher by forwarding connection tracking, atomic-module lookup,
 * remote-service registration, command sending and invoke calls to a DispatchImpl bound to one
 * package. init passes the Context on through attachContext. The recording methods do not reach
 * DispatchImpl: they do nothing, report false or return null, so callers get no recording through
 * this class.
 */
package com.tencent.wecarspeech.fusionsdk.inner.dispatcher;

import android.content.Context;
import android.os.Bundle;

import com.tencent.wecarspeech.fusionsdk.inner.service.IFusionService;
import com.tencent.wecarspeech.fusionsdk.inner.service.ktipc.IFusionServiceIPC;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordParam;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordResult;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.vframework.IRecordCallback;

import java.util.List;

public class FusionSdkDispatcher implements ISDKDispatcher {
    /**
     * Protected so subclasses can reach or replace the delegate; every forwarding method below
     * uses it.
     */
    protected DispatchImpl mDispatchImpl;

    /**
     * Each dispatcher owns its own DispatchImpl created for the given package name.
     */
    public FusionSdkDispatcher(String pkg) {
        mDispatchImpl = new DispatchImpl(pkg);
    }

    @Override
    public void addConnectionListener(ConnectionListener listener) {
        mDispatchImpl.addConnectionListener(listener);
    }

    @Override
    public IRPCAtomicModule getAtomicModule(String pkgName, String id, String type, boolean cp) {
        return mDispatchImpl.getAtomicModule(pkgName, id, type, cp);
    }

    @Override
    public IRPCAtomicModule getAtomicModule(String pkgName, String id, boolean cp) {
        return mDispatchImpl.getAtomicModule(pkgName, id, cp);
    }

    @Override
    public IFusionService getRemoteService(String pkgName) {
        return mDispatchImpl.getRemoteService(pkgName);
    }

    @Override
    public List<String> getRemoteServicePkgName() {
        return mDispatchImpl.getRemoteServicePkgName();
    }

    /**
     * The interface's init maps to attachContext on the delegate.
     */
    @Override
    public void init(Context context) {
        mDispatchImpl.attachContext(context);
    }

    @Override
    public void invoke(String exid, Bundle bundle, IAtomicInvokeCallBack callback) {
        mDispatchImpl.invoke(exid, bundle, callback);
    }

    @Override
    public boolean isImplAtomicModuleInterface(String pkgName, String id, String type, boolean cp) {
        return mDispatchImpl.isImplAtomicModuleInterface(pkgName, id, type, cp);
    }

    @Override
    public boolean isImplAtomicModuleInterface(String pkgName, String id, boolean cp) {
        return mDispatchImpl.isImplAtomicModuleInterface(pkgName, id, cp);
    }

    @Override
    public void keepConnection(String pkg, IServiceConnectListener listener) {
        mDispatchImpl.keepConnection(pkg, listener);
    }

    @Override
    public void notifyAtomicModuleRegister(String moduleName, IRPCAtomicModule module) {
        mDispatchImpl.notifyAtomicModuleRegister(moduleName, module);
    }

    @Override
    public void onRegisterRemoteService(String pkgName, IFusionServiceIPC ipc) {
        mDispatchImpl.onRegisterRemoteService(pkgName, ipc);
    }

    /**
     * The task id comes from DispatchImpl, and FusionServiceCommandDispatcher returns it unchanged
     * to its caller.
     */
    @Override
    public int sendCommand(String pkgName, String cmd, byte[] data, GetDataCallback remoteCallBack) {
        return mDispatchImpl.sendCommand(pkgName, cmd, data, remoteCallBack);
    }

    @Override
    public byte[] sendCommandSync(String pkgName, String cmd, byte[] data) {
        return mDispatchImpl.sendCommandSync(pkgName, cmd, data);
    }

    /**
     * taskId is the task key that FusionServiceCommandDispatcher.sendRecorderData passes in.
     */
    @Override
    public void sendRecorderData(String taskId, byte[] data, int length) {
        mDispatchImpl.sendRecorderData(taskId, data, length);
    }

    @Override
    public Bundle invoke(String s, Bundle bundle) {
        return mDispatchImpl.invoke(s, bundle);
    }

    @Override
    public void notifyAtomicModuleRegister(String moduleName, IRPCAtomicModule rpcAtomicModule, String registerId) {
        mDispatchImpl.notifyAtomicModuleRegister(moduleName, rpcAtomicModule, registerId);
    }

    /**
     * Does nothing; no recording task is cancelled.
     */
    @Override
    public void cancelAudioRecord(String s, String s1) {

    }

    /**
     * Always reports false, whatever the package.
     */
    @Override
    public boolean getRecordStatus(String packageName) {
        return false;
    }

    /**
     * Always returns false, so an apply request never succeeds through this class.
     */
    @Override
    public boolean applyRecordStatus(String packageName) {
        return false;
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean releaseRecordStatus(String packageName) {
        return false;
    }

    /**
     * Always returns null and never calls the record callback.
     */
    @Override
    public AudioRecordResult startAudioRecordSync(String s, AudioRecordParam audioRecordParam, IRecordCallback iRecordCallback) {
        return null;
    }

    /**
     * Does nothing.
     */
    @Override
    public void stopAudioRecord(String s, String s1) {

    }
}
