package com.tencent.wecarspeech.commonability;

import android.os.Bundle;

import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarspeech.fusionsdk.sdk.common.Constants;
import com.tencent.wecarspeech.fusionsdk.sdk.callback.IListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the atomic abilities one app module offers to the speech service: the registered ability
 * (called by method name through an AtomicAbilityHandle), its version, and the module that
 * publishes the app's subjects. Subclasses name the module and its version.
 */
public abstract class BaseAtomicAbilityHelper {

    private static final String TAG = "BaseAtomicAbilityHelper";

    protected String mAbilityVersion;

    private volatile AtomicAbilityHandle mAbilityHandle;

    private final AtomicModule mAtomicModule = new AtomicModule();

    private volatile int mCurrentInvokerDisplayId = Constants.DEFAULT_ATOMIC_ABILITY_DISPLAY_ID;

    private volatile IAtomicAbility.IAtomicInvokeStateListener mInvokeStateListener;

    private final AtomicLong mInvokeIds = new AtomicLong();

    public abstract String getModuleName();

    public abstract String getAbilityVersion();

    public void setAbilityVersion(String abilityVersion) {
        mAbilityVersion = abilityVersion;
    }

    public void setAtomicInvokerStateListener(IAtomicAbility.IAtomicInvokeStateListener listener) {
        mInvokeStateListener = listener;
    }

    public void registerAtomicAbility(String appId, IAtomicAbility atomicAbility) {
        LogUtils.d(TAG, "registerAtomicAbility, module:" + getModuleName() + ", appId:" + appId
                + ", version:" + getAbilityVersion());
        mAbilityHandle = atomicAbility == null ? null : new AtomicAbilityHandle(atomicAbility);
    }

    /**
     * The method names of the registered ability; empty before registerAtomicAbility.
     */
    public List<String> getMethodNames() {
        AtomicAbilityHandle handle = mAbilityHandle;
        return handle == null ? new ArrayList<>() : handle.getMethodNames();
    }

    /**
     * Calls a method of the registered ability. Without a registered ability, or for an unknown
     * method, the result is null and an async listener is told null.
     */
    public <T> T invoke(String method, Map params, Class<T> resultClass,
                        IAtomicAbility.AsyncAbilityResultListener listener) {
        mCurrentInvokerDisplayId = displayIdOf(params);
        AtomicAbilityHandle handle = mAbilityHandle;
        if (handle == null) {
            LogUtils.w(TAG, "invoke " + method + ": no atomic ability registered");
            if (listener != null) {
                listener.asyncGetResult(null);
            }
            return null;
        }
        IAtomicAbility.IAtomicInvokeStateListener stateListener = mInvokeStateListener;
        long invokeId = mInvokeIds.incrementAndGet();
        if (stateListener != null) {
            stateListener.onAbout2Start(method, invokeId);
        }
        T result = handle.onInvoke(method, params, resultClass, listener);
        if (stateListener != null) {
            stateListener.onFinish(method, invokeId);
        }
        return result;
    }

    /**
     * The display the speech service named (Constants.SPECIFIED_DISPLAY_ID) in the latest call;
     * Constants.DEFAULT_ATOMIC_ABILITY_DISPLAY_ID when it named none.
     */
    public int getCurrentAtomicInvokerDisplayId() {
        return mCurrentInvokerDisplayId;
    }

    private static int displayIdOf(Map params) {
        Object id = params == null ? null : params.get(Constants.SPECIFIED_DISPLAY_ID);
        try {
            return id == null ? Constants.DEFAULT_ATOMIC_ABILITY_DISPLAY_ID : Integer.parseInt(id.toString().trim());
        } catch (NumberFormatException e) {
            return Constants.DEFAULT_ATOMIC_ABILITY_DISPLAY_ID;
        }
    }

    public IAtomicModuleCommon getAtomicModule() {
        return mAtomicModule;
    }

    /**
     * Listeners of a subject hear of each change the app announces, as long as the app has
     * published the subject.
     */
    public boolean registerListener(String subject, IListener listener) {
        return mAtomicModule.registerListener(subject, listener);
    }

    public boolean unregisterListener(String subject, IListener listener) {
        return mAtomicModule.unregisterListener(subject, listener);
    }

    /**
     * A protocol request from the speech service, answered by the app's handler (null when none is
     * set or it does not answer).
     */
    public Bundle invokeProtocol(Bundle data) {
        return mAtomicModule.invokeProtocol(data);
    }

    private static final class AtomicModule implements IAtomicModuleCommon {

        private final Set<String> mSubjects = new CopyOnWriteArraySet<>();

        private final Map<String, Set<IListener>> mListeners = new ConcurrentHashMap<>();

        private volatile IProtocolInvokeHandler mProtocolHandler;

        @Override
        public void setSubjectList(List<String> subjects) {
            mSubjects.clear();
            if (subjects != null) {
                mSubjects.addAll(subjects);
            }
        }

        @Override
        public void notifySubject(String subject, Bundle data) {
            if (!mSubjects.contains(subject)) {
                LogUtils.w(TAG, "notifySubject, subject not published:" + subject);
                return;
            }
            Set<IListener> listeners = mListeners.get(subject);
            if (listeners != null) {
                for (IListener listener : listeners) {
                    listener.onSubjectChange(subject, data);
                }
            }
        }

        @Override
        public void setProtocolInvokerHandler(IProtocolInvokeHandler handler) {
            mProtocolHandler = handler;
        }

        boolean registerListener(String subject, IListener listener) {
            if (subject == null || listener == null || !mSubjects.contains(subject)) {
                return false;
            }
            return mListeners.computeIfAbsent(subject, k -> new CopyOnWriteArraySet<>()).add(listener);
        }

        boolean unregisterListener(String subject, IListener listener) {
            Set<IListener> listeners = mListeners.get(subject);
            return listeners != null && listeners.remove(listener);
        }

        Bundle invokeProtocol(Bundle data) {
            IProtocolInvokeHandler handler = mProtocolHandler;
            return handler == null || data == null ? null : handler.onProtocolInvoke(data);
        }
    }
}
