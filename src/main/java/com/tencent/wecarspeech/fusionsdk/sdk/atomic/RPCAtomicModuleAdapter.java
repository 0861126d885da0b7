/*
 * Wraps a remote atomic module so local code can invoke it and subscribe to its subjects across
 * reconnects. Local listeners are kept per subject in mLocalSubjectListenerMap, while each subject
 * has at most one RPCListener registered with the remote module, tracked in mRemoteListerMap;
 * remote callbacks fan out to the local set on a pool thread. Attaching a module links a death
 * recipient to its representative binder. Binder death or a replacement module runs
 * onRpcAtomicModuleDisconnect, which drops remote registrations but keeps local ones, and the next
 * setRPCAtomicModule re-registers every remembered subject.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.atomic;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvenex.component.ipc.IIPCCall;
import com.tencent.wecarspeech.fusionsdk.comm.model.Response;
import com.tencent.wecarspeech.fusionsdk.sdk.callback.IAtomicModuleConnectListener;
import com.tencent.wecarspeech.fusionsdk.sdk.callback.IListener;
import com.tencent.wecarspeech.fusionsdk.sdk.common.ICall;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.util.LogUtils;
import com.tencent.wecarspeech.util.ThreadPool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RPCAtomicModuleAdapter implements IAtomicModule, IBinder.DeathRecipient {
    private static final String TAG = "RPCAtomicModuleAdapter";

    /**
     * Volatile and read into a local before each call, so a concurrent disconnect that nulls it
     * cannot cause a null dereference midway through a single invoke.
     */
    private volatile IRPCAtomicModule mRPCAtomicModule;
    private volatile IAtomicModuleConnectListener mAtomicModuleConnectListener;
    private final String mModuleName;
    /**
     * Created lazily by the first registerListener and kept across disconnects; its key set is
     * what setRPCAtomicModule replays onto a new module.
     */
    private Map<String, Set<IListener>> mLocalSubjectListenerMap;

    // also used as the lock for listener bookkeeping
    private final Map<String, RPCListener> mRemoteListerMap;
    /**
     * Binder of the module's active representative; kept so the same death link can be removed on
     * disconnect.
     */
    private IBinder mDaemonBinder;

    /**
     * No onConnect fires here, because the connect listener can only be set after construction.
     */
    public RPCAtomicModuleAdapter(@NonNull IRPCAtomicModule atomicModule, String moduleName) {
        mModuleName = moduleName;
        mRemoteListerMap = new HashMap<>();
        setRPCAtomicModule(atomicModule);
    }

    /**
     * Links to death before publishing the module, so if getActiveRepresentative or linkToDeath
     * throws, mRPCAtomicModule is not set to the new module.
     */
    private void addRepresentativeDaemon(IRPCAtomicModule atomicModule) throws Exception {
        mDaemonBinder = atomicModule.getActiveRepresentative().asBinder();
        mDaemonBinder.linkToDeath(this, 0);
        mRPCAtomicModule = atomicModule;
        LogUtils.w(TAG, "addRepresentativeDaemon");
    }

    /**
     * One instance per subject is registered remotely; the remote side calls onSubjectChange for
     * every event of that subject.
     */
    private class RPCListener implements IRPCAtomicModule.IRPCIListener {

        @Override
        public IIPCCall getActiveRepresentative() {
            return ICall.RepresentationHolder.sRepresentation;
        }

        // 回调注册到机器人原子模块进程，消息都通过它来处理
        @Override
        public void onSubjectChange(String subject, Bundle bundle) {
            // Moves handling off the remote caller's thread onto a low-priority pool task with
            // zero delay, so slow local listeners do not block the remote callback.
            ThreadPool.runLowTaskDelay(new Runnable() {
                @Override
                public void run() {
                    LogUtils.w(TAG, "onSubjectChange, module:" + mModuleName + ", subject:" + subject);
                    notifySubject(subject, bundle);
                }
            }, 0L);
        }

        @NonNull
        @Override
        public String toString() {
            // Appends the current nanoTime, so each toString call gives a different string and log
            // lines for separate listeners can be told apart.
            return super.toString() + "@id:" + System.nanoTime();
        }
    }

    // 通知上层订阅的subject
    private void notifySubject(String subject, Bundle bundle) {
        // Copies the listener set under the lock and calls listeners outside it. A listener may
        // then register or unregister during its callback without a
        // ConcurrentModificationException, and without other threads waiting on a slow callback.
        Set<IListener> snapshot;
        synchronized (mRemoteListerMap) {
            Set<IListener> listeners = mLocalSubjectListenerMap.get(subject);
            if (listeners == null) {
                return;
            }
            snapshot = new HashSet<>(listeners);
        }
        for (IListener listener : snapshot) {
            if (listener != null) {
                listener.onSubjectChange(subject, bundle);
            }
        }
    }

    @Override
    public IRPCAtomicModule getRPCAtomicModule() {
        return mRPCAtomicModule;
    }

    /**
     * Called by the binder framework when the representative's process dies; handled exactly like
     * an explicit disconnect.
     */
    @Override
    public void binderDied() {
        LogUtils.w(TAG, "addRepresentativeDaemon, is died module:" + mModuleName);
        onRpcAtomicModuleDisconnect();
    }

    @Override
    public void onRpcAtomicModuleDisconnect() {
        LogUtils.w(TAG, "onRpcAtomicModuleDisconnect, module:" + mModuleName);
        try {
            synchronized (mRemoteListerMap) {
                LogUtils.w(TAG, "onRpcAtomicModuleDisconnect, unregister remote listener with subject size:" + mRemoteListerMap.size());
                // Iterates a copy of the keys, because unregisterRPCListener removes entries from
                // mRemoteListerMap while the loop runs.
                Set<String> subjects = new HashSet<>(mRemoteListerMap.keySet());
                for (String subject : subjects) {
                    unregisterRPCListener(subject);
                }
                mRemoteListerMap.clear();
            }

            IBinder daemonBinder = mDaemonBinder;
            if (daemonBinder != null) {
                daemonBinder.unlinkToDeath(this, 0);
                mDaemonBinder = null;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onRpcAtomicModuleDisconnect, with exception:" + e);
        }

        // Cleared only after the remote listeners are unregistered, since unregisterRPCListener
        // skips the remote call once this field is null. Local subject listeners are left in place
        // for a later reconnect.
        mRPCAtomicModule = null;

        if (mAtomicModuleConnectListener != null) {
            mAtomicModuleConnectListener.onDisconnect(mModuleName);
        }
    }

    @Override
    public void setRPCAtomicModule(@NonNull IRPCAtomicModule atomicModule) {
        try {
            LogUtils.w(TAG, "setRPCAtomicModule, atomicModule:" + atomicModule);
            synchronized (mRemoteListerMap) {
                if (atomicModule == null) {
                    return;
                }

                // Identity is judged by String.valueOf, so two module objects with equal toString
                // output count as the same module.
                if (TextUtils.equals(String.valueOf(mRPCAtomicModule), String.valueOf(atomicModule))) {
                    LogUtils.w(TAG, "setRPCAtomicModule, register with same rpc module");
                    return;
                }

                if (mRPCAtomicModule != null) {
                    LogUtils.w(TAG, "setRPCAtomicModule, disconnect low version atomic module");
                    onRpcAtomicModuleDisconnect();
                }

                addRepresentativeDaemon(atomicModule);

                if (mRPCAtomicModule == null) {
                    LogUtils.w(TAG, "setRPCAtomicModule, mRPCAtomicModule is null.");
                    return;
                }
                if (mLocalSubjectListenerMap != null) {
                    LogUtils.w(TAG, "setRPCAtomicModule, subject listener size:" + mLocalSubjectListenerMap.size());
                    for (String subject : mLocalSubjectListenerMap.keySet()) {
                        registerRPCListener(subject);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "setRPCAtomicModule, with exception:" + e);
        }
        if (mAtomicModuleConnectListener != null) {
            mAtomicModuleConnectListener.onConnect(mModuleName);
        }
    }

    @Override
    public Bundle invoke(Bundle extras) {
        IRPCAtomicModule atomicModule = mRPCAtomicModule;
        if (atomicModule == null) {
            LogUtils.w(TAG, "invoke, rpcAtomicModule is null.");
            return Response.addResponseString2Bundle(Response.CODE_API_IMPLEMENTATION_NOT_ALIVE, null);
        }
        Bundle retBundle;
        try {
            retBundle = atomicModule.invoke(extras);
        } catch (Exception e) {
            LogUtils.e(TAG, "invoke, sync with exception:" + e);
            retBundle = Response.addResponseString2Bundle(Response.CODE_API_INVOKE_FAILED, null);
        }
        return retBundle;
    }

    @Override
    public boolean invoke(Bundle extras, IAtomicInvokeCallBack iArServiceInvokeCallBack) {
        IRPCAtomicModule atomicModule = mRPCAtomicModule;
        if (atomicModule == null) {
            LogUtils.w(TAG, "invoke, rpcAtomicModule is null.");
            iArServiceInvokeCallBack.onResponse(Response.addResponseString2Bundle(Response.CODE_API_IMPLEMENTATION_NOT_ALIVE, null));
            return false;
        }
        boolean bOk = false;
        try {
            bOk = atomicModule.invoke(extras, iArServiceInvokeCallBack);
        } catch (Exception e) {
            LogUtils.e(TAG, "invoke, async with exception:" + e);
            iArServiceInvokeCallBack.onResponse(Response.addResponseString2Bundle(Response.CODE_API_INVOKE_FAILED, null));
        }

        return bOk;
    }

    @Override
    public void registerAtomicModuleConnectListener(IAtomicModuleConnectListener listener) {
        mAtomicModuleConnectListener = listener;
    }

    // 该接口支持不同subject多次注册
    @Override
    public boolean registerListener(String subject, IListener listener) {
        try {
            LogUtils.d(TAG, "registerListener, subject:" + subject + ", listener:" + listener);
            synchronized (mRemoteListerMap) {
                registerRPCListener(subject);

                Set<IListener> listenerSet = null;
                if (mLocalSubjectListenerMap == null) {
                    mLocalSubjectListenerMap = new HashMap<>();
                } else {
                    listenerSet = mLocalSubjectListenerMap.get(subject);
                }
                if (listenerSet == null) {
                    LogUtils.w(TAG, "registerListener, create local listener's set");
                    listenerSet = new HashSet<>();
                    mLocalSubjectListenerMap.put(subject, listenerSet);
                }
                boolean bAdd = listenerSet.add(listener);
                LogUtils.w(TAG, "registerListener, add to set with :" + bAdd);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "registerListener, with exception:" + e);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns true only when a new remote registration succeeds. It returns false when no module
     * is attached, when the remote call fails or throws, and also when the subject already has a
     * remote listener. The map is filled only on success, so a failed subject is retried on the
     * next call. The lock is reentrant, so callers already holding it can call this.
     */
    private boolean registerRPCListener(String subject) {
        IRPCAtomicModule atomicModule = mRPCAtomicModule;
        if (atomicModule == null) {
            LogUtils.w(TAG, "registerRPCListener, mRPCAtomicModule is null.");
            return false;
        }
        boolean bOK = false;

        synchronized (mRemoteListerMap) {
            RPCListener rpciListener = mRemoteListerMap.get(subject);
            if (rpciListener == null) {
                rpciListener = new RPCListener();
                // Reads the field again rather than the local copy checked above, so a module
                // cleared in between is not called.
                if (mRPCAtomicModule != null) {
                    try {
                        bOK = mRPCAtomicModule.registerListener(subject, rpciListener);
                        LogUtils.w(TAG, "registerRPCListener, remote listener with subject:" + subject + ", bReturn:" + bOK);
                    } catch (Exception e) {
                        LogUtils.w(TAG, "registerRPCListener, with exception:" + e.getMessage());
                    }
                }
                if (bOK) {
                    mRemoteListerMap.put(subject, rpciListener);
                    LogUtils.w(TAG, "registerRPCListener, register remote listener:" + rpciListener);
                }
            }
        }

        return bOK;
    }

    /**
     * Returns whether the listener was in the subject's set. When the set becomes empty, the
     * remote listener is dropped and the subject is removed, so later events for it find no entry
     * in notifySubject and are ignored.
     */
    @Override
    public boolean unregisterListener(String subject, IListener listener) {
        synchronized (mRemoteListerMap) {
            if (mLocalSubjectListenerMap == null) {
                LogUtils.d(TAG, "unregisterListener, mLocalSubjectListenerMap is null");
                return false;
            }
            Set<IListener> listenerSet = mLocalSubjectListenerMap.get(subject);
            if (listenerSet == null || listenerSet.isEmpty()) {
                LogUtils.d(TAG, "unregisterListener, has no listeners set");
                return false;
            }

            boolean bReturn = listenerSet.remove(listener);

            if (listenerSet.isEmpty()) {
                unregisterRPCListener(subject);

                mLocalSubjectListenerMap.remove(subject);
            }

            return bReturn;
        }
    }

    /**
     * The remote unregister runs outside this method's own synchronized block. It does nothing
     * when no remote listener was recorded for the subject, and a failing remote call is only
     * logged.
     */
    private void unregisterRPCListener(String subject) {
        RPCListener rpciListener;
        synchronized (mRemoteListerMap) {
            rpciListener = mRemoteListerMap.remove(subject);
        }
        LogUtils.d(TAG, "unregisterRPCListener, subject:" + subject + ", rpciListener:" + rpciListener);
        if (mRPCAtomicModule != null && rpciListener != null) {
            try {
                boolean bOK = mRPCAtomicModule.unregisterListener(subject, rpciListener);
                LogUtils.w(TAG, "unregisterRPCListener, remote listener with subject:" + subject + ", bReturn:" + bOK);
            } catch (Exception e) {
                LogUtils.e(TAG, "unregisterRPCListener, with exception:" + e);
            }
        }
    }
}
