/*
 * Registers an app's atomic abilities with the speech service and serves the service's callbacks
 * for them. One overload registers a reflection-based AtomicAbilityApi module whose methods run
 * through AtomicFuncLoader. The other registers a plain list of names answered by an
 * AbilityInvokeListener, and each overload routes names it does not own to the other path. Results
 * that are needed go back through the IDMAtomicManager from setDmFeedBack, so it should be set
 * before registering.
 */
package com.tencent.wecarspeech.dmatomic.callback;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarspeech.clientsdk.impl.IntraSpeechBinderAdapter;
import com.tencent.wecarspeech.clientsdk.utils.GsonUtils;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarspeech.dmatomic.AtomicFuncLoader;
import com.tencent.wecarspeech.dmatomic.atomic.AtomicAbilityApi;
import com.tencent.wecarspeech.dmatomic.atomic.AtomicAbilityMgr;
import com.tencent.wecarspeech.dmatomic.atomic.ClientEvent;
import com.tencent.wecarspeech.dmatomic.atomic.DMActionParser;
import com.tencent.wecarspeech.dmatomic.interfaces.IAtomicClient;
import com.tencent.wecarspeech.dmatomic.model.IntraDmResponseObject;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;
import com.tencent.wecarspeech.intraspeech.ktipc.IDMAtomicManager;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IAtomicInvoke;
import com.tencent.wecarspeech.vframework.AtomicInvokerResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class DefaultAtomicInvokerCallBack implements IAtomicInvokeCallback {
    private static final String TAG = "DefaultAtomicInvokerCallBack";
    /**
     * Set by setDmFeedBack; while null, register notices and feedback are skipped, and the
     * reflection path returns results as JSON instead.
     */
    private IDMAtomicManager mDmCallback;
    /**
     * 原子能力列表与其调用监听的映射
     */
    private Map<List<String>, IAtomicClient.AbilityInvokeListener> mAtomicFuncInvokeListenerMap
            = new HashMap<>();
    /**
     * Every name registered through either overload, duplicates included; it is only appended to,
     * and duplicates are removed when it is sent to the service.
     */
    private List<String> mAtomicFuncAllLists = new ArrayList<>();

    /**
     * 将执行的结果反馈给speechkit
     */
    private void doFeedBack(AtomicInvokerResult invokerResult, IIntraSpeechService service,
                            final String appId, IDMAtomicManager dmAtomicManager) {
        // Feedback goes only through the DM manager with a binder-adapter service; in any other
        // case it is logged and the result is dropped. A null result is reported as action type -1
        // with no payload.
        if (dmAtomicManager != null && service instanceof IntraSpeechBinderAdapter) {
            if (invokerResult == null) {
                LogUtils.w(TAG, "invokerResult is null!");
                dmAtomicManager.onDmFeedBack(appId, -1, null);
                return;
            }
            LogUtils.d(TAG, "invoke, use local DM to feedback.");
            dmAtomicManager.onDmFeedBack(appId, invokerResult.mActionType, invokerResult.mActionResult);
        } else {
            LogUtils.e(TAG, "doFeedBack, invalid params: dmAtomicManger:"
                    + dmAtomicManager + ", service:" + service);
        }
    }

    /**
     * Runs a whole DM action JSON string; synchronized on this, the same monitor as the
     * six-argument invoke, which it re-enters.
     */
    private synchronized String invoke(final String appId, final String action, IIntraSpeechService operation) throws Exception {
        if (action == null || operation == null) {
            LogUtils.e(TAG, "invoke, invalid params.");
            throw new IllegalArgumentException("invalid params");
        }
        IntraDmResponseObject.DmAction mDmAction = GsonUtils.fromJson(action, IntraDmResponseObject.DmAction.class);
        if (mDmAction == null || mDmAction.mDmCommand == null || TextUtils.isEmpty(mDmAction.mDmCommand.mName)) {
            LogUtils.e(TAG, "invoke, invalid action");
            throw new IllegalArgumentException("invalid action");
        }
        // The command name is split on colons: "nav:start:1" gives module "nav" and method
        // "start", with the version segment unused here. "nav" alone, and "nav:" (split drops
        // trailing empty segments), are both rejected.
        String[] cmds = mDmAction.mDmCommand.mName.split(":");
        if (cmds.length < DMActionParser.CMD_MIX_LENGTH) {
            LogUtils.e(TAG, "invoke, invalid cmd length:" + cmds.length);
            throw new IllegalArgumentException("invalid cmd length:" + cmds.length);
        }

        final String moduleName = cmds[DMActionParser.CMD_MODULE];
        final String methodName = cmds[DMActionParser.CMD_FUNC];

        // The args object becomes a flat map, and a result is sent back only when the action's end
        // mode is exactly "feedback".
        return invoke(appId, operation, moduleName, methodName,
                DMActionParser.getParamsFromDmCommand(mDmAction.mDmCommand.mArgs),
        "feedback".equals(mDmAction.mOnEnd));
    }

    private void onAtomicRegister(IIntraSpeechService service,
                                  String appId) {
        if (mDmCallback != null && service instanceof IntraSpeechBinderAdapter) {
            mDmCallback.onAtomicRegister(appId);
        }
    }

    /**
     * 注册原子能力的接口
     *
     * @param packageName 需要注册的包名
     * @param service      speechkit的service
     * @param module       注册的模块名
     * @param atomicFunc   模块下的原子能力实现
     * @param userId 当前用户id
     */
    @Override
    public void registerAtomicFunc(final String packageName, final IIntraSpeechService service, final String module, @NonNull final AtomicAbilityApi atomicFunc, final String userId) {
        // All arguments are required; otherwise nothing is registered and only a warning is
        // logged.
        if (service != null && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(module) && atomicFunc != null && !TextUtils.isEmpty(userId)) {
            try {
                onAtomicRegister(service, packageName);
                // The api is stored before the module is queried for its names; a null name list
                // makes addAll throw, and the catch below then skips the service registration.
                AtomicAbilityMgr.getInstance().setAbilityApi(module, atomicFunc);
                List<String> list = AtomicFuncLoader.onInvoke(module, "getMethodNames", null, List.class);
                mAtomicFuncAllLists.addAll(list);
                final List<String> finalList = list;
                // LinkedHashSet removes duplicates in first-seen order across all registrations,
                // e.g. [a, b] then [b, c] sends [a, b, c]; the list covers every module registered
                // so far, not only this one.
                service.registerAtomicFunc(packageName, module, new ArrayList<>(new LinkedHashSet<>(mAtomicFuncAllLists)), new IAtomicInvoke() {
                    @Override
                    public void onInvoke(String modulef, String method, Map args, boolean needResult) throws Exception {
                        // Names outside this module are looked up in the listener-based
                        // registrations; since the loop does not break, the last matching entry
                        // wins, and an unmatched name is ignored.
                        if (!finalList.contains(method)) {
                            IAtomicClient.AbilityInvokeListener temp = null;
                            for (Map.Entry<List<String>, IAtomicClient.AbilityInvokeListener> stringAbilityInvokeListenerEntry : mAtomicFuncInvokeListenerMap.entrySet()) {
                                if (stringAbilityInvokeListenerEntry.getKey().contains(method)) {
                                    temp = stringAbilityInvokeListenerEntry.getValue();
                                }
                            }
                            if (temp == null) {
                                return;
                            }
                            final String resultJson = temp.invoke(modulef, method, args, needResult);
                            if (needResult) {
                                LogUtils.d(TAG, "old onActionInvoke need feedback:");
                                // The listener answers in JSON; if this yields no result object,
                                // doFeedBack reports action type -1.
                                AtomicInvokerResult invokerResult = GsonUtils.fromJson(resultJson, AtomicInvokerResult.class);
                                doFeedBack(invokerResult, service, packageName, mDmCallback);
                            }
                        } else {
                            // The returned JSON, present only when no DM manager is set, is
                            // discarded here.
                            invoke(packageName, service, modulef, method, args, needResult);
                        }
                    }

                    @Override
                    public void onActionInvoke(final String action, final IAtomicInvoke.IAtomicInvokeListener invokeListener) throws Exception {
                        if (invokeListener != null) {
                            // A malformed action makes invoke throw, and that exception propagates
                            // to the service.
                            invokeListener.onResult(invoke(packageName, action, service));
                        }
                    }
                }, userId);
            } catch (Exception e) {
                LogUtils.e(TAG, "registerAtomicFunc, with Exception: ", e);
            }
        } else {
            LogUtils.w(TAG, "registerAtomicFunc with invalid param");
        }
    }

    /**
     * Replaces the manager used for register notices and feedback; null turns both off.
     */
    public void setDmFeedBack(IDMAtomicManager dmFeedBack) {
        mDmCallback = dmFeedBack;
    }

    /**
     * 注册原子能力的接口
     *
     * @param service      speechkit的service
     * @param packageName 需要注册的包名
     * @param module       注册的模块名
     * @param userId       当前用户id
     * @param atomicFunc   注册的原子能力列表
     * @param listener     原子能力的实现回调
     */
    @Override
    public void registerAtomicFunc(final IIntraSpeechService service, final String packageName, @NonNull final String module, final String userId, @NonNull final List<String> atomicFunc, final IAtomicClient.AbilityInvokeListener listener) {
        // All arguments, including the listener and the name list, are required; otherwise only an
        // error is logged.
        if (service != null && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(module) && !TextUtils.isEmpty(userId) && atomicFunc != null && listener != null) {
            try {
                onAtomicRegister(service, packageName);
                final List<String> strings = atomicFunc;
                // The caller's list itself is the map key, so it is matched by list equality and
                // should not be changed after registering.
                mAtomicFuncInvokeListenerMap.put(strings, listener);
                mAtomicFuncAllLists.addAll(strings);
                service.registerAtomicFunc(packageName, module, new ArrayList<>(new LinkedHashSet<>(mAtomicFuncAllLists)), new IAtomicInvoke() {
                    @Override
                    public void onInvoke(String modulef, String method, Map args, boolean needResult) {
                        // Unlike the module overload, names outside this listener's list go to the
                        // reflection path.
                        if (!strings.contains(method)) {
                            invoke(packageName, service, modulef, method, args, needResult);
                        } else {
                            LogUtils.d(TAG, "old onActionInvoke: " + method);
                            final String resultJson = listener.invoke(modulef, method, args, needResult);
                            if (needResult) {
                                LogUtils.d(TAG, "old onActionInvoke need feedback:");
                                AtomicInvokerResult invokerResult = GsonUtils.fromJson(resultJson, AtomicInvokerResult.class);
                                doFeedBack(invokerResult, service, packageName, mDmCallback);
                            }
                        }
                    }

                    @Override
                    public void onActionInvoke(String action, IAtomicInvoke.IAtomicInvokeListener iAtomicInvokeListener) {
                        LogUtils.d(TAG, "onActionInvoke, iAtomicInvokeListener " + iAtomicInvokeListener);
                        // The raw action JSON goes to the listener, which replies through
                        // iAtomicInvokeListener itself.
                        listener.invoke(action, iAtomicInvokeListener);
                    }
                }, userId);
            } catch (Exception e) {
                LogUtils.e(TAG, "registerAtomicFunc, has invokeListener with exception: ", e);
            }
        } else {
            LogUtils.e(TAG, "registerAtomicFunc, invalid parameter");
        }
    }

    /**
     * Calls module.funcName through AtomicFuncLoader. Without needResult, the return value is
     * dropped and null is returned. With needResult, the value is wrapped in an
     * AtomicInvokerResult and either fed back through the DM manager, returning null, or returned
     * as JSON when no manager is set. Any exception is logged and gives null.
     */
    private String invoke(final String packageName, IIntraSpeechService service, final String module, final String funcName, final Map funcArgs, final boolean needResult) {
        synchronized (this) {
            try {
                if (!needResult) {
                    AtomicFuncLoader.onInvoke(module, funcName, funcArgs, Object.class);
                    return null;
                } else {
                    Object feedbackObj = AtomicFuncLoader.onInvoke(module, funcName, funcArgs, Object.class);
                    // 2 marks a client event result, 0 any other result
                    int tmpActionType = 0;
                    if (feedbackObj instanceof ClientEvent) {
                        tmpActionType = 2;
                    }

                    AtomicInvokerResult invokerResult = new AtomicInvokerResult();
                    invokerResult.mActionResult = feedbackObj;
                    invokerResult.mActionType = tmpActionType;
                    IDMAtomicManager dmAtomicManager = mDmCallback;

                    // mDmCallback is read once into a local so the null check and the feedback use
                    // the same manager.
                    if (dmAtomicManager != null) {
                        doFeedBack(invokerResult, service, packageName, dmAtomicManager);
                        return null;
                    }

                    return GsonUtils.toJson(invokerResult);
                }
            } catch (Exception e) {
                //Must catch Exception.
                LogUtils.e(TAG, "RemoteException ", e);
            }
            return null;
        }
    }
}
