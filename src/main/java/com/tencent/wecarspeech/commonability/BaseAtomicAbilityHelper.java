/*
 * Bridges a registered IAtomicAbility to the speech service. registerAtomicAbility wraps the
 * ability in a handle and gives the app's ISpeechClient two entry points: an invoke listener and
 * an RPC module. Whichever entry is used, a request becomes a method name and a parameter map that
 * reach invoke. invoke records the display id, brackets the call with the state listener and
 * passes it to the handle. The inner AtomicModule keeps the published subjects, their listeners
 * and the protocol handler, so subject notices and protocol requests go through it.
 */
package com.tencent.wecarspeech.commonability;

import android.os.Bundle;

import com.lanvenex.component.ipc.IIPCCall;
import com.tencent.wecarspeech.clientsdk.impl.SpeechClientMgr;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechClient;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarspeech.commonability.model.GsonUtils;
import com.tencent.wecarspeech.commonability.model.InvokeContentObject;
import com.tencent.wecarspeech.dmatomic.atomic.DMActionParser;
import com.tencent.wecarspeech.dmatomic.interfaces.IAtomicClient;
import com.tencent.wecarspeech.fusionsdk.comm.model.Response;
import com.tencent.wecarspeech.fusionsdk.sdk.common.ICall;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IAtomicInvoke;
import com.tencent.wecarspeech.vframework.AtomicInvokerResult;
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

    /**
     * Replaced by each registerAtomicAbility; readers copy it to a local once, so one call uses
     * one handle even if it is replaced meanwhile.
     */
    private volatile AtomicAbilityHandle mAbilityHandle;

    private final AtomicModule mAtomicModule = new AtomicModule();

    /**
     * Set by every invoke, even one that finds no ability; volatile so another thread reads the
     * latest value.
     */
    private volatile int mCurrentInvokerDisplayId = Constants.DEFAULT_ATOMIC_ABILITY_DISPLAY_ID;

    private volatile IAtomicAbility.IAtomicInvokeStateListener mInvokeStateListener;

    /**
     * Source of per-call ids, starting at 1 and unique across threads.
     */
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
        // A null ability clears the handle, so later invokes answer null, but nothing is sent to
        // the client for it.
        mAbilityHandle = atomicAbility == null ? null : new AtomicAbilityHandle(atomicAbility);
        // hands the module and its abilities on to the speech service the app's client of appId is linked to
        ISpeechClient client = SpeechClientMgr.getInstance().getClient(appId);
        // Without a client registered under appId the ability is only kept here and the speech
        // service learns nothing of it.
        if (client != null && atomicAbility != null) {
            client.registerAtomicModule(getModuleName(), mRpcModule);
            client.registerAtomicFunc(getModuleName(), getAbilityVersion(), getMethodNames(), mInvokeListener);
        }
    }

    /**
     * The speech service's call of "module:method" with its args (a dialogue command): the
     * answer hears the result, of an asynchronous ability once it comes.
     */
    private void call(InvokeContentObject.DmCommand command, IAtomicAbility.AsyncAbilityResultListener answer) {
        // For example "music:play" splits into two parts and the method is taken at
        // DMActionParser.CMD_FUNC; a null command or name gives no parts, and too few parts give a
        // null method.
        String[] name = command == null || command.mName == null ? new String[0] : command.mName.split(":");
        Map params = DMActionParser.getParamsFromDmCommand(command == null ? null : command.mArgs);
        call(name.length < DMActionParser.CMD_MIX_LENGTH ? null : name[DMActionParser.CMD_FUNC], params, answer);
    }

    private void call(String method, Map params, IAtomicAbility.AsyncAbilityResultListener answer) {
        AtomicAbilityHandle handle = mAbilityHandle;
        // Async abilities answer through the listener themselves; otherwise the returned result is
        // passed to the answer at once, on this thread.
        if (handle != null && handle.isAsyncAtomicAbility(method)) {
            invoke(method, params, Object.class, answer);
        } else {
            answer.asyncGetResult(invoke(method, params, Object.class, null));
        }
    }

    private static String feedback(Object result) {
        AtomicInvokerResult invokerResult = new AtomicInvokerResult();
        // Every result goes back as action type 0 carrying the result itself, serialized by Gson.
        invokerResult.mActionType = 0;
        invokerResult.mActionResult = result;
        return GsonUtils.toJson(invokerResult);
    }

    /** The abilities' invoker that the speech service calls by function (registerAtomicFunc). */
    private final IAtomicClient.AbilityInvokeListener mInvokeListener = new IAtomicClient.AbilityInvokeListener() {
        @Override
        public String invoke(String action, IAtomicInvoke.IAtomicInvokeListener listener) {
            InvokeContentObject.DmAction dmAction = GsonUtils.fromJson(action, InvokeContentObject.DmAction.class);
            // Returns null at once; the result reaches the speech service only through listener,
            // as feedback JSON.
            call(dmAction == null ? null : dmAction.mDmCommand, result -> listener.onResult(feedback(result)));
            return null;
        }

        @Override
        public String invoke(String module, String method, Map args, boolean isSync) {
            // A one-element array lets the lambda store the result; a synchronous ability answers
            // before call returns, so answer[0] holds it when isSync asks for feedback.
            Object[] answer = new Object[1];
            call(method, args, result -> answer[0] = result);
            return isSync ? feedback(answer[0]) : null;
        }
    };

    /** The module the speech service holds (registerAtomicModule): abilities, subjects, protocol. */
    private final IRPCAtomicModule mRpcModule = new IRPCAtomicModule() {
        @Override
        public Bundle invoke(Bundle data) {
            return invokeProtocol(data);
        }

        @Override
        public boolean invoke(Bundle data, IAtomicInvokeCallBack callBack) {
            // The dialogue command comes as JSON under KEY_ATOMIC_DESCRIPTION; true is always
            // returned, and the result goes back through callBack as a CODE_SUCCESS response
            // bundle.
            call(GsonUtils.fromJson(data.getString(Constants.BundleKey.KEY_ATOMIC_DESCRIPTION),
                    InvokeContentObject.DmCommand.class),
                    result -> callBack.onResponse(Response.addResponseString2Bundle(Response.CODE_SUCCESS, result)));
            return true;
        }

        @Override
        public boolean registerListener(String subject, IRPCIListener listener) {
            // Subject listeners from the speech service go through the same checks as the app's
            // own, so only published subjects are accepted.
            return BaseAtomicAbilityHelper.this.registerListener(subject, listener);
        }

        @Override
        public boolean unregisterListener(String subject, IRPCIListener listener) {
            return BaseAtomicAbilityHelper.this.unregisterListener(subject, listener);
        }

        @Override
        public IIPCCall getActiveRepresentative() {
            return ICall.RepresentationHolder.sRepresentation;
        }
    };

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
        // Recorded before the handle check, so getCurrentAtomicInvokerDisplayId reflects this call
        // even when it fails.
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
        // The same id goes to onAbout2Start and onFinish, letting the listener pair them when
        // calls overlap; onFinish runs once handle.onInvoke returns.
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
            // For example " 3 " gives 3 after the trim, "abc" gives the default through
            // NumberFormatException, and a missing key gives the default.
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

    /**
     * The subject list gates listeners and notices: both work only for subjects in the current
     * list.
     */
    private static final class AtomicModule implements IAtomicModuleCommon {

        private final Set<String> mSubjects = new CopyOnWriteArraySet<>();

        private final Map<String, Set<IListener>> mListeners = new ConcurrentHashMap<>();

        private volatile IProtocolInvokeHandler mProtocolHandler;

        @Override
        public void setSubjectList(List<String> subjects) {
            // Replaces the whole list, and a null list leaves none published; listeners of a
            // dropped subject stay stored but hear nothing until it is published again.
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
            // computeIfAbsent creates the set atomically; add gives false for a listener already
            // registered for the subject.
            return mListeners.computeIfAbsent(subject, k -> new CopyOnWriteArraySet<>()).add(listener);
        }

        boolean unregisterListener(String subject, IListener listener) {
            Set<IListener> listeners = mListeners.get(subject);
            // Works whether or not the subject is still published; false when the listener was not
            // registered.
            return listeners != null && listeners.remove(listener);
        }

        Bundle invokeProtocol(Bundle data) {
            IProtocolInvokeHandler handler = mProtocolHandler;
            // The handler is copied to a local, so a concurrent setProtocolInvokerHandler cannot
            // change it between the check and the call.
            return handler == null || data == null ? null : handler.onProtocolInvoke(data);
        }
    }
}
