/*
 * Serves the IFusionServiceIPC calls that client SDKs make on the speech service. Command
 * invocations go to the registered IRemoteProcess, or are queued in RemoteCallQueue while none is
 * registered. Bundle invocations and atomic module queries go to ITextEngineInvoke, with an
 * init-failure response when it is missing. Remote service registrations go to the server
 * dispatcher. Incoming PCM data is posted to one background thread, which hands it to the
 * registered SdkRecorder.
 */
package com.tencent.wecarintraspeech.fusionadapter.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.Keep;

import com.lanvenex.component.ipc.IIPCCall;
import com.tencent.wecarintraspeech.fusionadapter.sdkrecord.SdkRecorder;
import com.tencent.wecarintraspeech.fusionadapter.fusion.textengine.ITextEngineInvoke;
import com.tencent.wecarintraspeech.fusionadapter.registry.ServiceRegistry;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.fusionsdk.comm.model.Response;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IDispatcher;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IServerDispatcher;
import com.tencent.wecarspeech.fusionsdk.inner.process.IRemoteProcess;
import com.tencent.wecarspeech.fusionsdk.inner.service.ktipc.IFusionServiceIPC;
import com.tencent.wecarspeech.fusionsdk.sdk.common.ICall;
import com.tencent.wecarspeech.fusionsdk.sdk.record.IRecorder;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordParam;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordResult;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.vframework.IRecordCallback;

@Keep
public class FusionServiceRPCObject implements IFusionServiceIPC {

    public static final String TAG = "FusionServiceRPCObject";

    /**
     * Created lazily by ensureHandler on the first sendRecordData call. All PCM callbacks run on
     * this one thread, in the order they were posted.
     */
    public HandlerThread mRecordThread;
    public Handler mRecordHandler;

    /**
     * getLooper waits until the new thread has prepared its looper, so a null looper only occurs
     * if the thread has already ended.
     */
    private void ensureHandler() {
        if (mRecordHandler == null) {
            // 录音数据回调在独立线程中处理
            mRecordThread = new HandlerThread("mixsdk-recorder");
            mRecordThread.start();
            Looper looper = mRecordThread.getLooper();
            if (looper != null) {
                mRecordHandler = new Handler(looper);
            } else {
                AppLogger.logDebug(TAG, "looper should not be null!");
            }
        }
    }

    private void postRunnable(Runnable runnable) {
        mRecordHandler.post(runnable);
    }

    //客户端触发录音请求
    @Override
    public AudioRecordResult startAudioRecordSync(AudioRecordParam param, IRecordCallback callback) {
        return null;
    }

    @Override
    public void cancelAudioRecord(String serviceName) {
    }

    @Override
    public void stopAudioRecord(String serviceName) {
    }

    @Override
    public boolean getRecordStatus() {
        return false;
    }

    @Override
    public void onAtomicModuleRegister(String moduleName, IRPCAtomicModule rpcAtomicModule) {

    }

    @Override
    public boolean isImplAtomicModule(String moduleName, boolean isServerImpl) {
        // The overloads without a package name delegate with pkgName set to null.
        return isImplAtomicModule(null, moduleName, isServerImpl);
    }

    @Override
    public IRPCAtomicModule getAtomicModule(String moduleName, boolean isServerImpl) {
        return getAtomicModule(null, moduleName, isServerImpl);
    }

    @Override
    public boolean applyRecordStatus() {
        return false;
    }

    @Override
    public boolean releaseRecordStatus() {
        return false;
    }

    /*
     * SDK发送给语音服务的消息
     * @param pkgName SDK包名
     * @param command 指令
     * @return 返回给sdk的数据
     */
    @Override
    public byte[] sendInvoke(String pkgName, String command, byte[] data) {
        // The empty array is what the caller gets when the command is queued.
        byte[] response = new byte[0];
        IRemoteProcess iRemoteProcess = ServiceRegistry.getService(IRemoteProcess.class);
        // A null data array is logged as an empty string.
        AppLogger.logDebug(TAG, "invoke by FusionSdk:" + pkgName + " command:" + command + " data: " + new String(data == null? new byte[0]:data) + " remoteProcess:" + iRemoteProcess);
        if (iRemoteProcess == null) {
            // With no IRemoteProcess registered yet, the command goes to RemoteCallQueue instead
            // of being dropped.
            RemoteCallQueue.getInstance().sendOrQueue(pkgName, command, data);
        } else {
            response = iRemoteProcess.procRemote(pkgName, command, data);
        }
        return response;
    }

    @Override
    public Bundle invoke(Bundle data) {
        ITextEngineInvoke textEngineInvoke = ServiceRegistry.getService(ITextEngineInvoke.class);
        if (textEngineInvoke != null) {
            return textEngineInvoke.invoke(data);
        }
        AppLogger.logWarning(TAG, "invokeAtomic, textEngineInvoke is null.");
        // Without a text engine the caller still receives a Bundle, carrying CODE_INIT_FAILED.
        return Response.addResponseString2Bundle(Response.CODE_INIT_FAILED, null);
    }

    @Override
    public void invoke(Bundle data, IAtomicInvokeCallBack callBack) {
        ITextEngineInvoke textEngineInvoke = ServiceRegistry.getService(ITextEngineInvoke.class);
        if (textEngineInvoke != null) {
            textEngineInvoke.invoke(data, callBack);
        } else {
            AppLogger.logWarning(TAG, "invokeAtomic, textEngineInvoke is null.");
            // The callback is always answered, with CODE_INIT_FAILED when no text engine is
            // registered, so callBack must not be null.
            callBack.onResponse(Response.addResponseString2Bundle(Response.CODE_INIT_FAILED, null));
        }
    }

    @Override
    public boolean isImplAtomicModule(String pkgName, String moduleName, boolean isServerImpl) {
        ITextEngineInvoke textEngineInvoke = ServiceRegistry.getService(ITextEngineInvoke.class);
        if (textEngineInvoke != null) {
            return textEngineInvoke.isImplAtomicModule(pkgName, moduleName, isServerImpl);
        }
        AppLogger.logWarning(TAG, "isImplAtomicModule, textEngineInvoke is null.");
        return false;
    }

    @Override
    public IRPCAtomicModule getAtomicModule(String pkgName, String moduleName, boolean isServerImpl) {
        ITextEngineInvoke textEngineInvoke = ServiceRegistry.getService(ITextEngineInvoke.class);
        if (textEngineInvoke != null) {
            return textEngineInvoke.getAtomicModule(pkgName, moduleName, isServerImpl);
        }
        AppLogger.logWarning(TAG, "getAtomicModuleCommonInterface, textEngineInvoke is null.");
        return null;
    }

    @Override
    public IIPCCall getDaemonRepresentation() {
        // Returns the static representation held by ICall.RepresentationHolder, not an object of
        // this instance.
        return ICall.RepresentationHolder.sRepresentation;
    }

    /*
     * 接收录音PCM数据
     */
    @Override
    public void sendRecordData(byte[] pcmData, int len) {
        // Must run before postRunnable, which uses mRecordHandler.
        ensureHandler();

        postRunnable(new Runnable() {
            @Override
            public void run() {
                // The SdkRecorder is looked up on the recorder thread for each chunk, so data
                // arriving before one is registered is dropped. pcmData and len are passed on as
                // received.
                IRecorder.IRecorderCallback iRecorderCallback = ServiceRegistry.getService(SdkRecorder.class);
                if (iRecorderCallback != null) {
                    iRecorderCallback.onDataProcessed(pcmData, len);
                }
            }
        });
    }

    /*
     * 注册远程SDK的Service接口
     * @param pkgName 包名
     * @param fusionServiceIPC 远程实例
     */
    @Override
    public void registerRemoteService(String pkgName, IFusionServiceIPC fusionServiceIPC) {
        AppLogger.logWarning(TAG, "registerRemoteService, pkgName:" + pkgName);
        // A null remote instance is rejected before the dispatcher is consulted.
        if (fusionServiceIPC == null) {
            AppLogger.logWarning(TAG, "registerRemoteService, fusionServiceIPC is null.");
            return;
        }

        // The IServerDispatcher registration is used as the IDispatcher here; without it, the
        // registration is only logged.
        IDispatcher dispatcher = ServiceRegistry.getService(IServerDispatcher.class);
        if (dispatcher != null) {
            dispatcher.onRegisterRemoteService(pkgName, fusionServiceIPC);
        } else {
            AppLogger.logWarning(TAG, "registerRemoteService, dispatcher is null.");
        }

    }

}
