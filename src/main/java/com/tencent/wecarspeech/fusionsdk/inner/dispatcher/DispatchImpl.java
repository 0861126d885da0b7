/*
 * Keeps three tables that meet in this class: remote fusion services by package, atomic modules
 * registered on this side by name, and running recordings by task key. A service that registers
 * learns every module registered so far, and a module registered later is handed to every
 * registered service, so the order of the two does not matter. Every call that names a package
 * looks up that package's service first. When none is registered it returns null, false or -1, or
 * does nothing. Connection listeners hear of every package; keepers hear only of the package they
 * asked for.
 */
package com.tencent.wecarspeech.fusionsdk.inner.dispatcher;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wecarspeech.fusionsdk.inner.service.IFusionService;
import com.tencent.wecarspeech.fusionsdk.inner.service.ktipc.IFusionServiceIPC;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordParam;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordResult;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.util.LogUtils;
import com.tencent.wecarspeech.util.ThreadPool;
import com.tencent.wecarspeech.vframework.IRecordCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The work of the fusion SDK's dispatcher: the fusion services that registered, by package; the
 * atomic modules this side registered, by name; and the commands, invocations and recordings sent
 * to a service. A call for a package whose service has not registered finds nothing.
 */
public class DispatchImpl {

    private static final String TAG = "DispatchImpl";

    private final String mPkg;

    private Context mContext;

    /**
     * Package to service. A second registration of the same package replaces the first.
     */
    private final Map<String, IFusionService> mServices = new ConcurrentHashMap<>();

    private final Map<String, IRPCAtomicModule> mAtomicModules = new ConcurrentHashMap<>();

    /**
     * Package to keepers. Keepers are never removed, so each one hears every later registration of
     * its package.
     */
    private final Map<String, List<IDispatcher.IServiceConnectListener>> mKeepers = new ConcurrentHashMap<>();

    private final List<IDispatcher.ConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();

    /**
     * Recording task key to the package whose service started that recording, so that audio data
     * can be routed by key alone.
     */
    private final Map<String, String> mRecordTasks = new ConcurrentHashMap<>();

    /**
     * The first command gets id 1, so a real id never equals the -1 of a failed sendCommand.
     */
    private final AtomicInteger mTaskIds = new AtomicInteger();

    public DispatchImpl(String pkg) {
        mPkg = pkg;
    }

    public void attachContext(Context context) {
        mContext = context;
    }

    public void addConnectionListener(IDispatcher.ConnectionListener listener) {
        if (listener != null) {
            mConnectionListeners.add(listener);
        }
    }

    /**
     * A fusion service of that package is reachable now: listeners and keepers hear of it, and the
     * atomic modules registered so far are handed to it.
     */
    public void onRegisterRemoteService(String pkgName, IFusionServiceIPC service) {
        LogUtils.d(TAG, "onRegisterRemoteService, pkg:" + pkgName + ", service:" + service);
        if (TextUtils.isEmpty(pkgName) || service == null) {
            return;
        }
        mServices.put(pkgName, service);
        // The modules registered before this service connected are handed to it now, so it does
        // not miss them.
        for (Map.Entry<String, IRPCAtomicModule> module : mAtomicModules.entrySet()) {
            service.onAtomicModuleRegister(module.getKey(), module.getValue());
        }
        for (IDispatcher.ConnectionListener listener : mConnectionListeners) {
            listener.onConnect(pkgName);
        }
        List<IDispatcher.IServiceConnectListener> keepers = mKeepers.get(pkgName);
        if (keepers != null) {
            for (IDispatcher.IServiceConnectListener keeper : keepers) {
                keeper.onConnect();
            }
        }
    }

    /**
     * The listener hears when the service of that package connects; at once when it is connected
     * already.
     */
    public void keepConnection(String pkg, IDispatcher.IServiceConnectListener listener) {
        if (TextUtils.isEmpty(pkg) || listener == null) {
            return;
        }
        // The keeper is stored before the connected check, so a registration that lands between
        // the two steps is not missed. The same listener added twice is called twice.
        mKeepers.computeIfAbsent(pkg, k -> new CopyOnWriteArrayList<>()).add(listener);
        if (mServices.containsKey(pkg)) {
            listener.onConnect();
        }
    }

    public IFusionService getRemoteService(String pkgName) {
        // ConcurrentHashMap throws on a null key, so a null package is answered with null here.
        return pkgName == null ? null : mServices.get(pkgName);
    }

    public List<String> getRemoteServicePkgName() {
        return new ArrayList<>(mServices.keySet());
    }

    public void notifyAtomicModuleRegister(String moduleName, IRPCAtomicModule module) {
        if (TextUtils.isEmpty(moduleName) || module == null) {
            return;
        }
        // Registering a name again replaces the stored module and hands the new one to every
        // service.
        mAtomicModules.put(moduleName, module);
        for (IFusionService service : mServices.values()) {
            service.onAtomicModuleRegister(moduleName, module);
        }
    }

    public void notifyAtomicModuleRegister(String moduleName, IRPCAtomicModule module, String registerId) {
        // The module is stored and announced under registerId.
        notifyAtomicModuleRegister(registerId, module);
    }

    /**
     * An atomic module registered on this side under that name, else the one the package's
     * service offers.
     */
    public IRPCAtomicModule getAtomicModule(String pkgName, String id, boolean cp) {
        // Modules registered on this side win over the service's. A null id skips the local map
        // and goes straight to the service.
        IRPCAtomicModule module = id == null ? null : mAtomicModules.get(id);
        if (module != null) {
            return module;
        }
        IFusionService service = getRemoteService(pkgName);
        return service == null ? null : service.getAtomicModule(id, cp);
    }

    /**
     * Asks only the package's service; modules registered on this side are not checked.
     */
    public IRPCAtomicModule getAtomicModule(String pkgName, String type, String id, boolean cp) {
        IFusionService service = getRemoteService(pkgName);
        return service == null ? null : service.getAtomicModule(type, id, cp);
    }

    public boolean isImplAtomicModuleInterface(String pkgName, String id, boolean cp) {
        // True for a module registered on this side whatever the package; otherwise the package's
        // service decides.
        if (id != null && mAtomicModules.containsKey(id)) {
            return true;
        }
        IFusionService service = getRemoteService(pkgName);
        return service != null && service.isImplAtomicModule(id, cp);
    }

    public boolean isImplAtomicModuleInterface(String pkgName, String type, String id, boolean cp) {
        IFusionService service = getRemoteService(pkgName);
        return service != null && service.isImplAtomicModule(type, id, cp);
    }

    public Bundle invoke(String pkgName, Bundle bundle) {
        IFusionService service = getRemoteService(pkgName);
        if (service == null) {
            LogUtils.w(TAG, "invoke, no service of " + pkgName);
            return null;
        }
        return service.invoke(bundle);
    }

    public void invoke(String pkgName, Bundle bundle, IAtomicInvokeCallBack callback) {
        IFusionService service = getRemoteService(pkgName);
        if (service == null) {
            LogUtils.w(TAG, "invoke, no service of " + pkgName);
            return;
        }
        service.invoke(bundle, callback);
    }

    /**
     * Sends the command to the package's service on a background thread; the callback hears the
     * answer. The task id, or -1 when no service of that package is registered.
     */
    public int sendCommand(String pkgName, String cmd, byte[] data, GetDataCallback callback) {
        IFusionService service = getRemoteService(pkgName);
        if (service == null) {
            LogUtils.w(TAG, "sendCommand, no service of " + pkgName);
            return -1;
        }
        // The id is set on the callback before the task is queued, so onGetDataResponse can
        // already see which command it answers.
        int taskId = mTaskIds.incrementAndGet();
        if (callback != null) {
            callback.mTaskId = taskId;
        }
        ThreadPool.execute(() -> {
            // Runs on a pool thread with the service found at call time, even if the package has
            // registered a new service since. This side's package goes along as the sender.
            byte[] response = service.sendInvoke(mPkg, cmd, data);
            if (callback != null) {
                callback.onGetDataResponse(response);
            }
        });
        return taskId;
    }

    public byte[] sendCommandSync(String pkgName, String cmd, byte[] data) {
        IFusionService service = getRemoteService(pkgName);
        // Runs on the calling thread and blocks until the service answers.
        return service == null ? null : service.sendInvoke(mPkg, cmd, data);
    }

    public AudioRecordResult startAudioRecordSync(String pkgName, AudioRecordParam param, IRecordCallback callback) {
        IFusionService service = getRemoteService(pkgName);
        if (service == null) {
            LogUtils.w(TAG, "startAudioRecordSync, no service of " + pkgName);
            return null;
        }
        AudioRecordResult result = service.startAudioRecordSync(param, callback);
        // Only a successful start with a task id is recorded. Without that entry, sendRecorderData
        // has no service to send to.
        if (result != null && result.mRet == AudioRecordResult.SUCCESS && !TextUtils.isEmpty(result.mTaskId)) {
            mRecordTasks.put(result.mTaskId, pkgName);
        }
        return result;
    }

    /**
     * Audio of a running recording goes to the service that started it.
     */
    public void sendRecorderData(String taskKey, byte[] data, int length) {
        // An unknown or null key gives a null package, so getRemoteService finds no service and
        // the data is dropped.
        String pkgName = taskKey == null ? null : mRecordTasks.get(taskKey);
        IFusionService service = getRemoteService(pkgName);
        if (service != null) {
            service.sendRecordData(data, length);
        }
    }

    public void stopAudioRecord(String pkgName, String taskKey) {
        IFusionService service = getRemoteService(pkgName);
        if (taskKey != null) {
            // The entry is removed even when no service is registered, so data sent later under
            // this key is dropped.
            mRecordTasks.remove(taskKey);
        }
        if (service != null) {
            service.stopAudioRecord(taskKey);
        }
    }

    public void cancelAudioRecord(String pkgName, String taskKey) {
        IFusionService service = getRemoteService(pkgName);
        if (taskKey != null) {
            mRecordTasks.remove(taskKey);
        }
        if (service != null) {
            service.cancelAudioRecord(taskKey);
        }
    }

    public boolean getRecordStatus(String pkgName) {
        IFusionService service = getRemoteService(pkgName);
        // False when the package has no service, the same as a service that answers false.
        return service != null && service.getRecordStatus();
    }

    public boolean applyRecordStatus(String pkgName) {
        IFusionService service = getRemoteService(pkgName);
        return service != null && service.applyRecordStatus();
    }

    public boolean releaseRecordStatus(String pkgName) {
        IFusionService service = getRemoteService(pkgName);
        return service != null && service.releaseRecordStatus();
    }
}
