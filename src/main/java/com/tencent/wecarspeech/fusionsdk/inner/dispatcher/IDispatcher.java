/*
 * Declares the dispatcher contract shared by the SDK and server sides. It covers synchronous and
 * asynchronous commands, streaming recorder data, invoking atomic abilities by id, registering and
 * looking up remote services and atomic modules, connection listeners and recording control. @Keep
 * stops code shrinking from removing or renaming these members.
 */
package com.tencent.wecarspeech.fusionsdk.inner.dispatcher;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.fusionsdk.inner.service.IFusionService;
import com.tencent.wecarspeech.fusionsdk.inner.service.ktipc.IFusionServiceIPC;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordParam;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordResult;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.vframework.IRecordCallback;

import java.util.List;

@Keep
public interface IDispatcher {
    /**
     * Package-level connection events, registered with addConnectionListener and told which
     * configured package connected or disconnected.
     */
    public interface ConnectionListener {
        /**
         * 连接事件回调
         */
        void onConnect(String pkg);

        /**
         * 断开事件
         *
         * @param pkg 配置的包名
         */
        void onDisConnect(String pkg);
    }

    /**
     * Events for a single package, tied to that package when passed to keepConnection, so no
     * package name is given.
     */
    interface IServiceConnectListener {
        public void onConnect();

        public void onDisconnect();
    }

    void sendRecorderData(String taskKey, byte[] data, int length);

    /**
     * Returns a task id for the asynchronous request, and the reply arrives through
     * remoteCallBack.
     */
    int sendCommand(String pkg, String cmd, byte[] data, GetDataCallback remoteCallBack);

    byte[] sendCommandSync(String pkg, String cmd, byte[] data);

    void invoke(String exid, Bundle param, IAtomicInvokeCallBack inter);

    void onRegisterRemoteService(String pkg, IFusionServiceIPC service);

    IFusionService getRemoteService(String pkg);

    void notifyAtomicModuleRegister(String moduleName, IRPCAtomicModule rpcAtomicModule);

    boolean isImplAtomicModuleInterface(String pkgName, String id, boolean isCP);

    IRPCAtomicModule getAtomicModule(String packageName, String id, boolean isCP);

    /**
     * Overloads taking a type string in addition to the id, next to the plain-id lookups above.
     */
    boolean isImplAtomicModuleInterface(String packageName, String type, String id, boolean isCP);

    IRPCAtomicModule getAtomicModule(String packageName, String type, String id, boolean isCP);

    void addConnectionListener(ConnectionListener listener);

    List<String> getRemoteServicePkgName();

    void keepConnection(String pkg, IServiceConnectListener listener);

    /**
     * A variant of the registration above that also takes a registration id.
     */
    void notifyAtomicModuleRegister(String moduleName, IRPCAtomicModule rpcAtomicModule, String registerId);

    Bundle invoke(String exid, Bundle param);

    void cancelAudioRecord(String tag, String taskKey);

    boolean getRecordStatus(String packageName);

    boolean applyRecordStatus(String packageName);

    boolean releaseRecordStatus(String packageName);

    AudioRecordResult startAudioRecordSync(String packageName, AudioRecordParam param, IRecordCallback callback);

    void stopAudioRecord(String packageName, String taskKey);
}
