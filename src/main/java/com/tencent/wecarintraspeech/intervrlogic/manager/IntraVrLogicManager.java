/*
 * Turns dialogue-manager (DM) responses from a text engine into calls on atomic functions that
 * registered client apps expose. `init` sets up the shared session container, the client manager
 * and a handler thread, then registers a text-engine callback on a background task. Semantic JSON
 * arrives through `requestSemantic`, goes to `handleDmResponseJson` and then `handleDmResult`,
 * which updates the session container and either returns a `SemanticResult` to the engine or runs
 * the action through `executeCommandAction`. When no client is registered for a module, the host
 * package is launched. The action is then parked as `pendingAction` under a 10-second timeout, and
 * `onDmInvokeRegister` replays it once the client registers, while synchronous callers block on
 * `initLock` instead.
 */
package com.tencent.wecarintraspeech.intervrlogic.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.wecarintraspeech.fusionadapter.FusionAdapter;
import com.tencent.wecarintraspeech.fusionadapter.IFusionAdapter;
import com.tencent.wecarintraspeech.fusionadapter.fusion.textengine.ITextEngineInvoke;
import com.tencent.wecarintraspeech.fusionadapter.registry.ServiceRegistry;
import com.tencent.wecarintraspeech.fusionadapter.service.RemoteCallQueue;
import com.tencent.wecarintraspeech.intervrlogic.component.ComponentLoader;
import com.tencent.wecarintraspeech.intervrlogic.client.ClientManager;
import com.tencent.wecarintraspeech.intervrlogic.client.IClient;
import com.tencent.wecarintraspeech.intervrlogic.commonproxy.CommonClientProxyManager;
import com.tencent.wecarintraspeech.intervrlogic.model.ExtraData;
import com.tencent.wecarintraspeech.intervrlogic.model.IntraDmResponseObject;
import com.tencent.wecarintraspeech.intervrlogic.model.IntraDmResponseObject.DmAction;
import com.tencent.wecarintraspeech.intervrlogic.model.IntraDmResponseObject.DmCommand;
import com.tencent.wecarintraspeech.intervrlogic.toast.ToastManager;
import com.tencent.wecarintraspeech.intervrlogic.tracking.ActionTracker;
import com.tencent.wecarintraspeech.textengine.ErrorCallback;
import com.tencent.wecarintraspeech.textengine.ITextEngineCallback;
import com.tencent.wecarintraspeech.textengine.SemanticResult;
import com.tencent.wecarintraspeech.textengine.TextEngineCallbackRegistrar;
import com.tencent.wecarintraspeech.textengine.TextResultCallback;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.fusionsdk.comm.model.Response;
import com.tencent.wecarspeech.fusionsdk.inner.process.IRemoteProcess;
import com.tencent.wecarspeech.fusionsdk.sdk.text.ITaiTextUICallback;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IDmRequestProxy;
import com.tencent.wecarspeech.util.GsonUtils;
import com.tencent.wecarspeech.util.ThreadPool;

import base.framework.service.SharedServiceLocator;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per-request state (`textId`, `displayId`, `textEngineCallback`, `extraData`) lives in single
 * fields, so each new `requestSemantic` call overwrites the previous one. Later results and error
 * replies always go to the most recent callback and id.
 */
public class IntraVrLogicManager {
    private final static String TAG = "IntraVrLogicManager";
    private final static String TAG_INIT = "KeyStep_IntraVrLogicManager";
    /**
     * Debounce window in milliseconds used by `scheduleContextUpdate` before pushing context JSON
     * to the text engine.
     */
    private final static int UPDATE_CONTEXT_DELAY = 500;
    private Handler handler;
    private TextResultCallback textEngineCallback;
    private TextEngineCallbackRegistrar textEngineManager;
    private ITextEngineInvoke textEngineInvoke;
    private ContextInfoContainer2 sessionManager;
    private ClientManager clientManager;
    private DelegatingVisionManager uiManager;
    private ErrorCallback textEngineAnalyser;
    private ExtraData extraData;
    /**
     * Stays -1 until the first `requestSemantic` call; it is stamped into every `SemanticResult`
     * as both `semanticId` and `executeAction.semanticId`.
     */
    private long textId = -1;
    /**
     * Copied from the request sequence id in `requestSemantic` and written onto each command that
     * `sendReply` parses, as `mDmCommand.mDisplayId`.
     */
    private int displayId = -1;
    /**
     * Holds at most one parked action. It is set only when a cold launch succeeds, and it is
     * cleared by `clearPendingAction`, by the timeout message, or by a successful replay in
     * `onDmInvokeRegister`.
     */
    private PendingDmAction pendingAction;//如果开始冷启动时保存action

    /**
     * Must be started before `initDelayCheckLaunchHandler` reads its looper, because
     * `HandlerThread.getLooper` returns null for a thread that is not alive; `init` keeps that
     * order.
     */
    private final HandlerThread handlerThread = new HandlerThread("delayCheckAppLaunch");

    /**
     * Bundles everything needed to replay a cold-start action later: the action, the package being
     * launched, and the caller's callback, which may be null.
     */
    class PendingDmAction {
        DmAction action;
        String packageName;
        IAtomicInvokeCallBack callback;

        PendingDmAction(DmAction action, String packageName, IAtomicInvokeCallBack callback) {
            this.action = action;
            this.packageName = packageName;
            this.callback = callback;
        }
    }



    /**
     * Fire-and-forget path used for DM results and `sendReply`. With a null callback, every
     * `sendResponse` call is a no-op, so failures surface only through `handleErrorDmResponse`.
     */
    private void executeAction(DmAction action) {
        executeCommandAction(action, null);
    }

    /**
     * The 10-second timeout is shared by the cold-start check, `invokeAndWait` and
     * `waitToGetClient`.
     */
    private final static int MSG_CHECK_LAUNCH_RESULT = 1;
    private static final int DELAY_CHECK_LAUNCH_RESULT_TIMEOUT = 10 * 1000; //10S

    /**
     * The second package scan is scheduled 20 seconds after the handler is created, so apps that
     * become resolvable after the first scan at init are still recorded.
     */
    private static final int MSG_SCAN = 2;
    /**
     * Posted only by `scheduleContextUpdate`; handled on the handler thread by
     * `updateContextInfo`.
     */
    private static final int MSG_UPDATE_CONTEXT = 3;
    private static final int DELAY_CHECK_SCAN_RESULT_TIMEOUT = 20 * 1000; //20S

    /**
     * Adapts `executeCommandAction` to either a blocking call or a callback-based call from the
     * remote atomic-invoke API.
     */
    public class AtomicInvoker {
        Object waitLock;
        IAtomicInvokeCallBack callback;
        Bundle result;

        AtomicInvoker(IAtomicInvokeCallBack callback) {
            this.callback = callback;
        }

        /**
         * Replaces any callback given to the constructor with an internal one that stores the
         * response and notifies `waitLock`. Error paths inside `executeCommandAction` call the
         * callback before returning, so `result` may already be set when the lock is taken.
         */
        public Bundle invokeAndWait(DmAction action) {
            waitLock = new Object();
            callback = new IAtomicInvokeCallBack() {
                @Override
                public void onResponse(Bundle response) {
                    synchronized (waitLock) {
                        result = response;
                        waitLock.notifyAll();
                    }
                }
            };
            executeCommandAction(action, callback);
            synchronized (waitLock) {
                // Skipping the wait when a response has already arrived avoids sleeping for the
                // full timeout after a synchronous error reply, such as -3 for a malformed
                // command.
                if (null == result) {
                    try {
                        // Waits at most 10 seconds, which covers a cold launch plus registration.
                        // If the wait is interrupted, the stack trace is printed and whatever
                        // `result` holds at that moment is returned.
                        waitLock.wait(DELAY_CHECK_LAUNCH_RESULT_TIMEOUT);
                        if (null == result) {
                            // Timeout case: the caller gets a `CODE_TIME_OUT` bundle rather than
                            // null.
                            return Response.addResponseString2Bundle(Response.CODE_TIME_OUT, null);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
            return result;
        }

        /**
         * Responses go straight to the caller's callback; nothing blocks here.
         */
        void invokeWithCallback(DmAction action, IAtomicInvokeCallBack callback) {
            this.callback = callback;
            executeCommandAction(action, callback);
        }
    }

    /**
     * Synchronized on the manager, which is the same monitor the handler thread uses to take
     * `pendingAction` and the one `onDmInvokeRegister` holds. Reply codes are: -3 for an
     * unparsable command, -7 when no package is known, -10 when the launch fails, and -2 when the
     * invoke fails or the function is not matched. A parked action receives -6 later if it times
     * out.
     */
    private synchronized void executeCommandAction(DmAction action, IAtomicInvokeCallBack outterCallback) {
        // The toast comes before validation, so an action with a toast but a bad command still
        // shows it.
        showActionToast(action);
        String[] commandInfo = getValidModuleAtomicInfo(action);
        if (null == commandInfo) {
            AppLogger.logWarning(TAG, "executeCommandAction, commandInfo is null.");
            sendResponse(outterCallback, -3, null);
            return;
        }
        String module = commandInfo[0];
        String atomic = commandInfo[1];

        AppLogger.logWarning(TAG, "executeCommandAction, module:" + module + ", func:" + atomic);
        // Any new action discards an earlier parked cold-start action and its timeout message; the
        // discarded action's callback receives no reply.
        clearPendingAction();
        // Mutates the action's args in place before the client sees them. `hashMap` below is used
        // only in log lines.
        applyForegroundArgs(action);

        HashMap hashMap = toParamMap(action.mDmCommand.mArgs);
        IClient client = clientManager.findClient(module);
        if (null == client) {
            AppLogger.logWarning(TAG_INIT, "executeCommandAction, cann't get client for module:" + module);
            String packageName;

            // An explicit host package in the command wins; otherwise the default package recorded
            // for the module (filled by `scanBizApp`) is used.
            if (TextUtils.isEmpty(action.mDmCommand.mHostPackage)) {
                packageName = sessionManager.getDefaultPackage(module);
            } else {
                packageName = action.mDmCommand.mHostPackage;
            }

            if (TextUtils.isEmpty(packageName)) {
                AppLogger.logError(TAG_INIT, "!!! not get default client for module:" + module);

                handleErrorDmResponse("", "没有找到client, module = " + module);
                sendResponse(outterCallback, -7, null);
            } else {
                // 冷启动
                // 检测module归哪个包名
                AppLogger.logWarning(TAG, "!!!cached module:" + module + " for package:" + packageName);

                HashMap<String, String> params = new HashMap<>();

                // Null or empty command names and TTS texts are tracked as empty strings, so the
                // tracking map never holds null for these keys.
                params.put("actionName"
                        , action.mDmCommand != null && !TextUtils.isEmpty(action.mDmCommand.mName) ? action.mDmCommand.mName : "");
                params.put("actionTts"
                        , action.mDmTts != null && !TextUtils.isEmpty(action.mDmTts.mText) ? action.mDmTts.mText : "");
                params.put("actionOrder", action.mOrder);
                params.put("actionEnd", action.mOnEnd);
                params.put("launchApp", packageName);
                params.put("dmSessionId", sessionManager.getSessionId());
                params.put("domain", sessionManager.getPlayingAppName());
                params.put("intent", sessionManager.getFrontAppName());
                ActionTracker.getInstance().trackAction("flow_launchClient", params);

                // A true return only means the bind or activity start was accepted, not that the
                // client registered. The action is therefore parked and a 10-second check is
                // armed, which `onDmInvokeRegister` disarms on replay.
                boolean launchDefaultPackage = launchDefaultPackage(packageName);
                if (launchDefaultPackage) {
                    pendingAction = new PendingDmAction(action, packageName, outterCallback);
                    handler.sendEmptyMessageDelayed(MSG_CHECK_LAUNCH_RESULT, DELAY_CHECK_LAUNCH_RESULT_TIMEOUT);
                } else {
                    sendResponse(outterCallback, -10, null);
                }
            }
        } else if (client.isAtomicFuncMatched(module, atomic, null)) {
            AppLogger.logWarning(TAG_INIT, "executeCommandAction, begin to invoke " + module + ":" + atomic + " ," + "params :" + hashMap);
            // On success, the client owns the reply and calls `outterCallback` itself; only a
            // false return is answered here with -2.
            if (!client.invokeAtomicFunc(module, null, atomic, action, outterCallback)) {
                handleErrorDmResponse("", "调用原子能力异常，" + module + " : " + atomic);
                sendResponse(outterCallback, -2, null);
            }
            AppLogger.logDebug(TAG, "executeCommandAction, after invoke " + module + ":" + atomic + " ," + "params :" + hashMap);
        } else {
            AppLogger.logError(TAG_INIT, "executeCommandAction, can't get invoke function for:" + module + " : "+ atomic);
            handleErrorDmResponse("", "没有找到原子能力 " + module + " : " + atomic);
            sendResponse(outterCallback, -2, null);
        }
    }

    /**
     * Wraps the code and data into a response bundle through `Response.addResponseString2Bundle`.
     * A null callback makes this a silent no-op.
     */
    private void sendResponse(IAtomicInvokeCallBack callBack, int errorCode, Object data) {
        if (null != callBack) {
            Bundle response = Response.addResponseString2Bundle(errorCode, data);
            callBack.onResponse(response);
        }
    }

    /**
     * Hands the raw semantic JSON, with the request sequence id, to the callback saved by
     * `executeAction(text, cb)`. The parsed object is used only to log `seqId` and may be null if
     * the JSON does not parse.
     */
    private void handleTextToSemanticResult(String semantic, int reqSeqId) {
        if (null != textEngineAnalyser) {
            JsonObject object = GsonUtils.fromJson(semantic, JsonObject.class);
            AppLogger.logDebug(TAG, "handleTextToSemanticResult: seqId = " +
                            ((null != object && object.has("seqId")) ? object.get("seqId").getAsString() : "") + " semantic = " +
                    semantic);
            textEngineAnalyser.onError(reqSeqId, semantic);
        }
    }

    /**
     * Builds a fixed apology result (`ttsPlayMode` 1, no action, session complete) and sends it
     * under the current `textId` to the current engine callback. It then ends the DM session, so
     * any error path also resets session flags and context.
     */
    private void handleErrorDmResponse(String dmJsonResponse, String errMsg) {
        AppLogger.logWarning(TAG, "handleErrorDmResponse:" + dmJsonResponse);
        SemanticResult result = new SemanticResult();
        result.ttsPlayMode = 1;
        result.tts = "很抱歉，我没法这么做，请重试";
        result.semanticId = textId;
        result.executeAction = new SemanticResult.ExecuteAction();
        result.executeAction.action = null;
        result.executeAction.semanticId = textId;
        result.sessionComplete = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("actionTts", result.tts);
        params.put("dmSessionId", sessionManager.getSessionId());
        params.put("domain", sessionManager.getPlayingAppName());
        params.put("intent", sessionManager.getFrontAppName());
        params.put("errmsg", errMsg);
        ActionTracker.getInstance().trackAction("flow_errorDmResponse", params);
        if (null != textEngineCallback) {
            textEngineCallback.onResult(textId, result);
        } else {
            AppLogger.logError(TAG, "mCurrentTextEngineResultCallback is empty.");
        }
        releaseDmSession();
    }

    /**
     * Starts as "prod" and is replaced whenever the text engine calls `setNetEnvironment`.
     */
    private String netEnv = "prod";

    public String getNetEnv() {
        AppLogger.logDebug(TAG, "getNetEnv:" + netEnv);
        return netEnv;
    }

    /**
     * 等待获取client
     *
     * @param module      原子模块名
     * @param packageName 原子模块生产包名
     * @return Iclient
     */
    private IClient waitToGetClient(String packageName, String module, boolean needLaunch) {
        // Tolerates a null `clientManager`, which is the state before `init` assigns it, by
        // treating the client as absent.
        IClient client = null == clientManager ? null : clientManager.findClient(module);
        if (null == client && needLaunch) {
            // 冷启动
            // 检测module归哪个包名
            if (TextUtils.isEmpty(packageName)) {
                // An empty package falls back to the module's scanned default. If that is also
                // empty, `launchDefaultPackage` returns false and no wait happens.
                packageName = sessionManager.getDefaultPackage(module);
            }

            // The launch and the wait happen under `initLock`, and `waitingModule` is set while
            // waiting so `onDmInvokeRegister` knows whom to wake. For example, waiting for module
            // "media" blocks until the client found for "media" registers, or until 10 seconds
            // pass; the client is then looked up again either way.
            synchronized (initLock) {
                boolean launchDefaultPackage = launchDefaultPackage(packageName);
                if (launchDefaultPackage) {
                    waitingModule = module;
                    try {
                        AppLogger.logDebug(TAG, "waitToGetClient, wait for client +++");
                        initLock.wait(IntraVrLogicManager.DELAY_CHECK_LAUNCH_RESULT_TIMEOUT);
                        AppLogger.logDebug(TAG, "waitToGetClient, wait for client ---");
                        waitingModule = null;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Looked up again after the wait; still null on timeout or a failed launch.
            client = null != clientManager ? clientManager.findClient(module) : null;
        }
        return client;
    }


    /**
     * Volatile because `onDmInvokeRegister` reads it once before taking `initLock`.
     */
    private volatile String waitingModule = null;

    /**
     * Splits the command name on ':'. "media:play" gives ["media","play"], and "a:b:c" gives three
     * parts of which only the first two are used. "media" and "media:" both yield a single
     * element, because `String.split` drops trailing empty strings, so they return null.
     */
    private String[] getValidModuleAtomicInfo(DmAction action) {
        String commandInfo[] = null;
        if (null == action || null == action.mDmCommand || TextUtils.isEmpty(action.mDmCommand.mName)) {
            AppLogger.logError(TAG_INIT, "getValidModuleAtomicInfo, dm command is null !!!");
            return null;
        }
        // 指令格式为 module:function
        String command = action.mDmCommand.mName;
        commandInfo = command.split(":");
        if (commandInfo.length < 2) {
            AppLogger.logError(TAG_INIT, "getValidModuleAtomicInfo, get illegal command:" + command);
            return null;
        }
        return commandInfo;
    }

    /**
     * Sends the init report 12 seconds later on a low-priority pool thread, off the init path.
     */
    private void postInitEvent() {
        ThreadPool.runLowTaskDelay(new Runnable() {

            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                ActionTracker.getInstance().sendReport("event_init", params);
            }
        }, 12000);

    }


    /**
     * Queries every activity that answers this intent action, with meta-data included, and records
     * each `Ability_` meta-data key as a module that package can host. Any query exception aborts
     * the whole scan rather than a single package. The results feed `getDefaultPackage`, which the
     * cold-start paths use.
     */
    private void scanBizApp(@NonNull Context context) {
        AppLogger.logDebug(TAG, "scanBizApp");
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent("com.tencent.wecarspeech.clientsdk.receiver.CmdActivity");
        PackageManager packageManager = appContext.getPackageManager();
        List<ResolveInfo> infos = null;
        if (null != packageManager) {
            try {
                infos = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            } catch (Exception e) {
                AppLogger.logError(TAG, "scanBizApp, query intent with exception:" + e);
                return;
            }
        }
        if (null == infos || infos.isEmpty()) {
            AppLogger.logError(TAG, "scanBizApp, didn't query any matched apk.");
            return;
        }
        String module;
        String version;
        for (ResolveInfo info : infos) {
            if (TextUtils.isEmpty(info.activityInfo.packageName)) {
                continue;
            }
            AppLogger.logDebug(TAG, "scanBizApp, get possible apk:" + info.activityInfo.packageName);
            // The do/while(false) lets `break` skip the warning log once the meta-data has been
            // processed.
            do {
                if (null != info.activityInfo && null != info.activityInfo.metaData) {
                    for (String key : info.activityInfo.metaData.keySet()) {
                        // The length check requires at least one character after the 8-character
                        // prefix. For example, "Ability_media" registers module "media", while a
                        // bare "Ability_" is ignored.
                        if (null != key && key.startsWith("Ability_") && key.length() > 8) {
                            module = key.substring(8);
                            // `Bundle.getString` yields null when the meta-data value is not a
                            // string, such as a numeric version, so the version may be recorded as
                            // null.
                            version = info.activityInfo.metaData.getString(key);
                            AppLogger.logWarning(TAG, "scanBizApp, package:" + info.activityInfo.packageName + ", module:" + module + ", version:" + version);
                            sessionManager.addDefaultInvoke(info.activityInfo.packageName, module, version);
                        }
                    }
                    break;
                }
                AppLogger.logWarning(TAG, "scanBizApp, not matched with activity info:" + info.activityInfo + ", mata:" + (null == info.activityInfo ? null : info.activityInfo.metaData));
            } while (false);

        }
    }

    // 用附加数据中的前台信息覆盖指令参数
    private void applyForegroundArgs(DmAction action) {
        // Only replaces a "foreground" arg that is already present; it never adds the key. A null
        // `extraData`, which happens when `requestSemantic` had no extra JSON, leaves the args
        // untouched.
        if (null != extraData && null != extraData.mForeground) {
            if (null != action.mDmCommand.mArgs && action.mDmCommand.mArgs.has("foreground")) {
                action.mDmCommand.mArgs.remove("foreground");
                action.mDmCommand.mArgs.addProperty("foreground", extraData.mForeground);
            }
        }

    }

    /**
     * Also removes the armed timeout, so a replayed or superseded action never receives the -6
     * timeout reply. Callers hold the manager monitor, matching the handler's read of
     * `pendingAction`.
     */
    private void clearPendingAction() {
        this.pendingAction = null;
        handler.removeMessages(MSG_CHECK_LAUNCH_RESULT);
    }

    /**
     * Handler messages run on `handlerThread`. If the looper is null, `handler` stays null, and
     * `scheduleContextUpdate` becomes a no-op.
     */
    private void initDelayCheckLaunchHandler(final Context appContext) {
        final Looper looper = handlerThread.getLooper();
        if (null != looper) {
            handler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_CHECK_LAUNCH_RESULT: {
                            PendingDmAction action = null;
                            // Take-and-clear under the manager monitor, so the timeout and a
                            // replay in the synchronized `onDmInvokeRegister` cannot both handle
                            // the same action.
                            synchronized (IntraVrLogicManager.this) {
                                action = pendingAction;
                                pendingAction = null;
                            }
                            // Null means the action was already replayed or superseded before the
                            // 10 seconds ran out.
                            if (null == action) {
                                return;
                            }
                            AppLogger.logError(TAG, "!!! not get invoke register after 10S, give up:" + action.packageName);

                            // The engine gets the apology result and the caller gets -6; both
                            // happen only when the client never registered in time.
                            handleErrorDmResponse("", "10秒后冷启动调起APP失败" + action.packageName);
                            sendResponse(action.callback, -6, null);
                            break;
                        }
                        case MSG_SCAN: {
                            AppLogger.logDebug(TAG, "initDelayCheckLunchHandler, second time to scanBizApp");
                            scanBizApp(appContext);
                            break;
                        }
                        case MSG_UPDATE_CONTEXT: {
                            updateContextInfo();
                            break;
                        }
                        default: {
                            break;
                        }

                    }

                }
            };
            // Armed once here; nothing reschedules it, so there are exactly two scans: one during
            // init and one 20 seconds later.
            handler.sendEmptyMessageDelayed(MSG_SCAN, DELAY_CHECK_SCAN_RESULT_TIMEOUT);
        } else {
            AppLogger.logDebug(TAG, "initDelayCheckLunchHandler, can't double check to scanBizApp without looper");
        }
    }

    private void showActionToast(DmAction action) {
        // The toast text is read from the action's extra JSON; `getAsString` is called on whatever
        // element sits under "toast".
        if (action != null && action.mExtra != null && action.mExtra.has("toast")) {
            showToast(action.mExtra.get("toast").getAsString());
        }
    }


    /**
     * Static and assigned in `init` to the context passed in. Launches, binds and toasts depend on
     * it, so they must run after `init`.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }
    // 初始化完成与等待client时使用的锁
    private Object initLock = new Object();
    /**
     * Read and written only under `initLock`; `ensureReady` waits on it.
     */
    private boolean initFinished;

    private void showToast(String msg) {
        // Silently drops toasts requested before `init` sets the context.
        if (null != appContext) {
            ToastManager.showToast(appContext, msg);
        }
    }


    /**
     * Only codes 200 to 299 count as success. For example, 204 with an empty body is only tracked
     * and no reply is sent to the engine, while 500 produces the apology result through
     * `handleErrorDmResponse`.
     */
    public void handleResponse(int reqCode, String response, boolean isSemantic, int reqSemanticSeqId) {
        AppLogger.logDebug(TAG, "handleResponse， code:" + reqCode + " ,body:" + response);
        if (reqCode >= HttpURLConnection.HTTP_OK && reqCode < HttpURLConnection.HTTP_MULT_CHOICE) {
            if (!TextUtils.isEmpty(response)) {
                if (isSemantic) {
                    handleTextToSemanticResult(response, reqSemanticSeqId);
                } else {
                    handleDmResponseJson(response);
                }
            } else {
                AppLogger.logError(TAG, "get error response, empty body.");
                HashMap<String, String> params = new HashMap<>();
                params.put("domain", sessionManager.getPlayingAppName());
                params.put("intent", sessionManager.getFrontAppName());
                params.put("dmSessionId", sessionManager.getSessionId());
                ActionTracker.getInstance().trackAction("error_handleCloudDmResponse", params);
            }
        } else {
            AppLogger.logError(TAG, "get error response code : " + reqCode);
            handleErrorDmResponse(response, "返回码异常 code = " + reqCode);
        }
    }

    public int handleDmResponseJson(String dmJsonResponse) {
        // Times parsing plus handling with the monotonic clock and reports success as `result ==
        // 0`. A response whose `mErrCode` is 100000 is reported as a failure even though no
        // apology is sent.
        long time = SystemClock.elapsedRealtime();
        IntraDmResponseObject responseObject = GsonUtils.fromJson(dmJsonResponse, IntraDmResponseObject.class);
        int result = handleDmResult(dmJsonResponse, responseObject);
        reportParseDmSemantic(responseObject, SystemClock.elapsedRealtime() - time, result == 0);
        return result;
    }


    /**
     * Swaps the vision delegate only when the requested mode differs from the mode `uiManager`
     * reports. "DEFAULT" selects `VisionInfoManager` and any other mode selects
     * `PackageVisionManager`. The UI-text callback forwards view-context changes to the text
     * engine.
     */
    private void updateVisionContext(String moduleMode) {
        if (null != uiManager) {
            if (!TextUtils.equals(uiManager.getMode(), moduleMode)) {
                VisionManager2 visionManager;
                if ("DEFAULT".equals(moduleMode)) {
                    visionManager = new VisionInfoManager();
                } else {
                    visionManager = new PackageVisionManager();
                }

                visionManager.setClientManager(clientManager);
                uiManager.setDelegate(visionManager);
                uiManager.setTextCallback(new ITaiTextUICallback() {
                    @Override
                    public void onVrViewContextChange(String uiTextInfo) {
                        if (textEngineInvoke != null) {
                            AppLogger.logDebug(TAG, "onVrViewContextChange uiInfo = " + uiTextInfo);
                            textEngineInvoke.updateUiTextInfo(uiTextInfo);
                        }
                    }
                });

            }
        }
    }

    public VisionManager2 getUiManager() {
        return uiManager;
    }

    /**
     * Runs on the background init task after `FusionAdapter` is initialized, since both services
     * come from `ServiceRegistry`. If the registrar is missing, no callback is registered and the
     * engine cannot drive this manager, but the default vision mode is still applied.
     */
    private void initTextEngine() {
        textEngineManager = ServiceRegistry.getService(TextEngineCallbackRegistrar.class);
        textEngineInvoke = ServiceRegistry.getService(ITextEngineInvoke.class);
        if (textEngineManager == null) {
            AppLogger.logDebug(TAG, "mTextEngineManager is null!!!");
        } else {
            textEngineManager.registerCallback(new ITextEngineCallback() {

                @Override
                public String getContextInfo() {
                    if (sessionManager == null) {
                        AppLogger.logError(TAG, " Container not init yet!!");
                        return "";
                    }
                    String infoJson = sessionManager.getContextJson();
                    AppLogger.logDebug(TAG, "in getContextInfo：" + infoJson);
                    return infoJson;
                }


                @Override
                public int requestSemantic(long id, String formatSemanticJson, int requestSeqId, String extraJson, TextResultCallback cb) {
                    AppLogger.logDebug(TAG, "onTextSemantic, id:" + id + ", semantic:" + formatSemanticJson);
                    textEngineCallback = cb;
                    textId = id;
                    displayId = requestSeqId;
                    if (!TextUtils.isEmpty(extraJson)) {
                        extraData = GsonUtils.fromJson(extraJson, ExtraData.class);
                    } else {
                        extraData = null;
                    }
                    return handleDmResponseJson(formatSemanticJson);
                }

                @Override
                public void appendSessionInput(String textType) {
                    AppLogger.logWarning(TAG, "setVisionTextType " + textType);
                    IntraVrLogicManager.this.updateVisionContext(textType);
                }

                @Override
                public void setNetEnvironment(String environment) {
                    AppLogger.logDebug(TAG, "setNetEnvironment " + environment);

                    ComponentLoader.getInstance().setNetEnv(environment);
                    netEnv = environment;
                    ActionTracker.getInstance().setEnv(environment);
                    clientManager.syncNetEnv(environment);
                }

                @Override
                public void sendReply(long id, String action) {
                    AppLogger.logDebug(TAG, "executeAction, id:" + id + ", action:" + action);
                    action = ComponentLoader.getInstance().decodeAction(action);
                    DmAction actionJson = GsonUtils.fromJson(action, DmAction.class);
                    // 设置指令对应的displayId
                    if (null != actionJson && null != actionJson.mDmCommand) {
                        actionJson.mDmCommand.mDisplayId = IntraVrLogicManager.this.displayId;
                    }

                    IntraVrLogicManager.this.executeAction(actionJson);
                }


                @Override
                public void clearSession() {
                    // Both `clearSession` and `interruptSession` end the DM session the same way;
                    // neither cancels a parked cold-start action.
                    AppLogger.logDebug(TAG, "clearSession.");
                    releaseDmSession();
                }

                @Override
                public void interruptSession() {
                    AppLogger.logDebug(TAG, "interruptSession.");
                    releaseDmSession();
                }

                @Override
                public int executeAction(String text, ErrorCallback cb) {
                    // Saves the callback that `handleTextToSemanticResult` will use. The sequence
                    // id is elapsed seconds truncated to int; for example, 123456789 ms gives
                    // 123456, so two calls within the same second share an id. The id is returned
                    // even when the request was not sent.
                    AppLogger.logDebug(TAG, "analyseTextToSemantic, text:" + text);
                    textEngineAnalyser = cb;

                    int newSeqId = (int) (SystemClock.elapsedRealtime() / 1000);
                    requestProxyTextToSemantic(newSeqId, text);
                    return newSeqId;
                }

                @Override
                public IRPCAtomicModule getAtomicModule(String module, boolean needLaunch) {
                    // A null target package makes `waitToGetClient` fall back to the module's
                    // scanned default package.
                    return this.getAtomicModule(null, module, needLaunch);
                }

                @Override
                public IRPCAtomicModule getAtomicModule(String targetClientPkg, String module, boolean needLaunch) {
                    AppLogger.logDebug(TAG, "getAtomicModule, moduleHostPkg:" + targetClientPkg + "module:"
                            + module + ", needLaunch:" + needLaunch);
                    return getAtomicModule2(targetClientPkg, module, needLaunch);
                }

                @Override
                public boolean isImplAtomicModule(String module, boolean needLaunch) {
                    return this.isImplAtomicModule(null, module, needLaunch);
                }

                @Override
                public boolean isImplAtomicModule(String targetClientPkg, String module, boolean needLaunch) {
                    AppLogger.logDebug(TAG, "isImplAtomicModuleInterface, moduleHostPkg:" + targetClientPkg + "module:"
                            + module + ", needLaunch:" + needLaunch);
                    IClient client = waitToGetClient(targetClientPkg, module, needLaunch);
                    return null != client && null != client.getAtomicCommonInterface(module);
                }

                @Override
                public Bundle invoke(Bundle param) {
                    DmAction action = getValidDmAction(param);
                    if (null == action) {
                        return Response.addResponseString2Bundle(Response.CODE_API_PARAMETER_ERROR, null);
                    } else {
                        final AtomicInvoker invoker = new AtomicInvoker(null);
                        Bundle result = invoker.invokeAndWait(action);
                        return result;
                    }
                }

                @Override
                public void invoke(Bundle param, IAtomicInvokeCallBack callBack) {
                    DmAction action = getValidDmAction(param);
                    if (null == action) {
                        sendResponse(callBack, -3, null);
                    } else {
                        final AtomicInvoker invoker = new AtomicInvoker(callBack);
                        invoker.invokeWithCallback(action, callBack);
                    }
                }

                @Override
                public void notifyProgress(int state, int subState) {
                }

                @Override
                public void onConnect(String packageName) {
                    if (clientManager != null) {
                        clientManager.onConnect(packageName);
                    }
                }

                @Override
                public void onDisConnect(String packageName) {
                    if (clientManager != null) {
                        clientManager.onDisConnect(packageName);
                    }
                }

                @Override
                public int executeCommand(String dataId, String widgetId) {
                    return uiManager.onVisionTriggered(dataId, widgetId);
                }

                @Override
                public void setVisionGeneralizational(boolean isGeneralizable) {
                    uiManager.setVisionGeneralizational(isGeneralizable);
                }

            });

        }
        updateVisionContext("DEFAULT");
    }


    /**
     * Tracks the result first, so malformed responses are still reported. The response must carry
     * `mAction` or `mSafeAction`, and `mSafeAction` wins: it is decoded and parsed over `mAction`.
     * The method then builds the engine result, updates session state and context, and either
     * returns the result (final or "recognize") or runs the action locally.
     */
    private int handleDmResult(String dmJsonResponse, IntraDmResponseObject responseObject) {
        AppLogger.logWarning(TAG, "handleDmResult: seqId = " +
                (null != responseObject ? responseObject.mSeqId : ""));
        reportDmResult(responseObject);
        // Error code 100000 is rejected quietly: no apology, no callback and no session change.
        if (null != responseObject && responseObject.mErrCode == 100000) {
            return -1;
        }
        if (null == responseObject || null == responseObject.mDmResponse || null == responseObject.mDmResponse.mDmResult
                || (null == responseObject.mDmResponse.mDmResult.mAction && TextUtils.isEmpty(responseObject.mDmResponse.mDmResult.mSafeAction))) {
            AppLogger.logError(TAG, "get error response.");
            handleErrorDmResponse(dmJsonResponse, "dmResult结构异常");
            return -1;
        }

        // A non-empty `mSafeAction` overrides any `mAction` already present in the JSON.
        if (!TextUtils.isEmpty(responseObject.mDmResponse.mDmResult.mSafeAction)) {
            String action = ComponentLoader.getInstance().decodeAction(responseObject.mDmResponse.mDmResult.mSafeAction);
            responseObject.mDmResponse.mDmResult.mAction = GsonUtils.fromJson(action, DmAction.class);
            AppLogger.logWarning(TAG, "handleDmRequest Action = " + action);
            if (null == responseObject.mDmResponse.mDmResult.mAction) {
                AppLogger.logError(TAG, "get error response, safeAction decoded to nothing.");
                handleErrorDmResponse(dmJsonResponse, "dmResult结构异常");
                return -1;
            }
        }

        SemanticResult result = new SemanticResult();
        if (null != responseObject.mDmResponse.mDmResult.mAction
                && null != responseObject.mDmResponse.mDmResult.mAction.mDmTts
                && null != responseObject.mDmResponse.mDmResult.mAction.mDmTts.mText
                && !responseObject.mDmResponse.mDmResult.mAction.mDmTts.mText.isEmpty()) {
            // TTS fields are set only for non-empty text: "ttsFirst" order maps to mode 2 and any
            // other order maps to mode 1. Without text, the result keeps its defaults.
            if ("ttsFirst".equals(responseObject.mDmResponse.mDmResult.mAction.mOrder)) {
                result.ttsPlayMode = 2;
            } else {
                result.ttsPlayMode = 1;
            }
            result.tts = responseObject.mDmResponse.mDmResult.mAction.mDmTts.mText;
        }
        result.semanticId = textId;
        result.executeAction = new SemanticResult.ExecuteAction();
        // Carries the still-encoded safe-action string, so it is null or empty when the response
        // supplied only a plain `mAction`.
        result.executeAction.action = responseObject.mDmResponse.mDmResult.mSafeAction;
        result.executeAction.semanticId = textId;
        result.sessionComplete = responseObject.mDmResponse.mDmResult.mFinal;

        if (result.sessionComplete) {
            // A non-final result marks the session as a continuing multi-turn one; a final result
            // clears the flag.
            sessionManager.setTaiSeriesVr(false);
        } else {
            sessionManager.setTaiSeriesVr(true);
        }
        // mAction is non-null here, since a safeAction that decodes to nothing is rejected above.
        if ("recognize"
                .equals(responseObject.mDmResponse.mDmResult.mAction.mOnEnd)) {
            // An `mOnEnd` of "recognize" asks the container to start a new session on the next
            // turn; any other value clears the request.
            sessionManager.setForceNewSession(true);
        } else {
            sessionManager.setForceNewSession(false);
        }
        if (null != responseObject.mSession) {
            // A session object is kept only while the dialogue continues; a final result or a
            // missing session releases the stored one. Domain, intent and semantic JSON come from
            // the NLU part only when a session is present.
            if (!responseObject.mDmResponse.mDmResult.mFinal) {
                sessionManager.setSession(responseObject.mSession);
            } else {
                sessionManager.releaseDmSession();
            }
            if (responseObject.mDmResponse.mIntraNlu != null &&
                    (null != responseObject.mDmResponse.mIntraNlu.mSemantic)) {
                sessionManager.setPlayingAppName(responseObject.mDmResponse.mIntraNlu.mSemantic.mDomain);
                sessionManager.setFrontAppName(responseObject.mDmResponse.mIntraNlu.mSemantic.mIntent);
                String semanticJson = responseObject.mDmResponse.mIntraNlu.mSemantic.mSemanticJsonStr;
                if (!TextUtils.isEmpty(semanticJson)) {
                    sessionManager.setSemanticJson(semanticJson);
                }
            }
        } else {
            sessionManager.releaseDmSession();
        }
        // Pushes the updated context to the engine immediately, not through the debounced path.
        updateContextInfo();

        // 执行action
        boolean resultCallback = false;
        synchronized (this) {
            // For example, `mFinal` true or `mOnEnd` "recognize" returns the result to the engine
            // and does not run the action here. `mFinal` false with `mOnEnd` "feedback" runs the
            // action locally and sends no result.
            if (result.sessionComplete
                    || "recognize"
                    .equals(responseObject.mDmResponse.mDmResult.mAction.mOnEnd)) {
                resultCallback = true;
            }
        }
        if (resultCallback) {
            boolean setResult = false;
            if (null != textEngineCallback) {
                setResult = true;
                textEngineCallback.onResult(textId, result);
            }
            // Without an engine callback, the result cannot be delivered; the code falls back to
            // the apology path (which also finds no callback) and returns -1.
            if (!setResult) {
                AppLogger.logError(TAG, "mCurrentTextEngineResultCallback is empty.");
                handleErrorDmResponse(dmJsonResponse, "CurrentTextEngineResultCallback为空");
                return -1;
            }

        } else {
            // Runs without a caller callback, so client failures surface only through
            // `handleErrorDmResponse`.
            executeAction(responseObject.mDmResponse.mDmResult.mAction);
        }
        if (result.sessionComplete) {
            AppLogger.logWarning(TAG_INIT, "handleDmResultInnter, session complete");
        }

        return 0;
    }


    /**
     * Binds explicitly to `CmdService` in the target package with `BIND_AUTO_CREATE`, which starts
     * that package's process. True means the system accepted the bind; `serviceConnection` unbinds
     * as soon as it connects.
     */
    private boolean bindLaunchService(String pkg) {
        Intent intent = new Intent();
        intent.setClassName(pkg, "com.tencent.wecarspeech.clientsdk.receiver.CmdService");
        intent.setPackage(pkg);
        try {
            AppLogger.logWarning(TAG, "startTargetProcessWithBindService begin to launch client:" + pkg);
            return appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            AppLogger.logError(TAG, "bindService with exception:" + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The two session flags are always cleared, even when no session is stored. Otherwise the
     * active client's DM proxy is asked to release the session first, with any failure only
     * logged, and then local data is cleared and context pushed.
     */
    private void releaseDmSession() {
        sessionManager.setTaiSeriesVr(false);
        sessionManager.setForceNewSession(false);

        boolean isNeedRelease = sessionManager.getSession() != null;

        if (!isNeedRelease) {
            AppLogger.logDebug(TAG, "dm sessionInfo is already null, ignore.:");
            return;
        }

        if (clientManager.getActiveClient() != null && clientManager.getActiveClient().getDmRequestProxy() != null) {
            try {
                // The package passed to the proxy comes from the client manager, keyed by the
                // active client's app id and the constant 1.
                String pkg = clientManager.getIntraDmRequestPkg(clientManager.getActiveClient().getAppId(), 1);
                clientManager.getActiveClient().getDmRequestProxy().releaseDmSession(pkg);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.logError(TAG, "DmRequestProxy release session fail.");
            }
        }

        // 清理数据
        sessionManager.releaseDmSession();
        updateContextInfo();
    }

    /**
     * One shared connection for every launched package. The bind exists only to start the process,
     * so it is undone as soon as it connects.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            AppLogger.logWarning(TAG, "onServiceConnected: ");
            try {
                appContext.unbindService(serviceConnection);
            } catch (Exception e) {
                AppLogger.logErrorWithThrowable(TAG, "unbindService exception:" + e.getMessage(), e);
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.logWarning(TAG, "onServiceDisconnected: ");
        }
    };

    /**
     * Converts command args into a map for logging. Objects and arrays become their JSON text, and
     * primitives become Boolean, Number or String. For example, {"vol":5,"on":true,"opts":{"x":1}}
     * gives vol to 5, on to true, and opts to the string {"x":1}. A null `params` gives an empty
     * map.
     */
    private HashMap toParamMap(JsonObject params) {
        HashMap paramMap = new HashMap();
        if (null == params) {
            return paramMap;
        }

        Set<Map.Entry<String, JsonElement>> entries = params.entrySet();
        for (Map.Entry<String, JsonElement> entry : entries) {
            String paramName = entry.getKey();
            JsonElement paramValue = entry.getValue();
            if (null != paramValue && !paramValue.isJsonPrimitive()) {
                String paramValueStr = paramValue.toString();
                paramMap.put(paramName, paramValueStr);
                AppLogger.logError(TAG, "!!! put paramValueStr :" + paramValueStr);
            } else {
                if (null != paramValue) {
                    JsonPrimitive value = paramValue.getAsJsonPrimitive();
                    if (value.isBoolean()) {
                        paramMap.put(paramName, value.getAsBoolean());
                    } else if (value.isNumber()) {
                        paramMap.put(paramName, value.getAsNumber());
                    } else if (value.isString()) {
                        paramMap.put(paramName, value.getAsString());
                    } else {
                        AppLogger.logError(TAG, "get unknown JsonPrimitive :" + value);
                    }
                }
            }
        }
        return paramMap;
    }

    /**
     * Tries the service bind first and starts the activity only when the bind returns false; an
     * empty package returns false without trying either.
     */
    private boolean launchDefaultPackage(String defaultPackage) {
        if (TextUtils.isEmpty(defaultPackage)) {
            AppLogger.logWarning(TAG, "launchDefaultPackage, package is null.");
            return false;
        } else if (bindLaunchService(defaultPackage) || startLaunchActivity(defaultPackage)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * `FLAG_ACTIVITY_NEW_TASK` is required because `appContext` may not be an activity context.
     * Returns true once `startActivity` does not throw, which says nothing about whether the
     * client later registers.
     */
    private boolean startLaunchActivity(String pkg) {
        Intent intent = new Intent();
        intent.setClassName(pkg, "com.tencent.wecarspeech.clientsdk.receiver.CmdActivity");
        intent.setPackage(pkg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("isIntraSpeech", true);
        intent.putExtra("MOVE_STACK_MARK", false);
        try {
            AppLogger.logWarning(TAG, "startTargetProcessWithStartActivity begin to launch client:" + pkg);
            appContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            AppLogger.logError(TAG, "launchDefaultPackage with exception:" + e);
        }
        return false;
    }


    /**
     * Reads the command JSON from "atomic_description" and the optional "host_package", then wraps
     * them in an action whose `mOnEnd` is "feedback". With "launch_atomic_module" false, the
     * action is accepted only if a client for the module is already registered. For example,
     * module "media" with no client then yields null.
     */
    private DmAction getValidDmAction(Bundle param) {
        String jsonDmCommand = param.getString("atomic_description");
        AppLogger.logDebug(TAG_INIT, "getValidDmAction, atomicDescription:" + jsonDmCommand);
        DmCommand command = GsonUtils.fromJson(jsonDmCommand, DmCommand.class);

        if (null == command) {
            AppLogger.logWarning(TAG_INIT, "getValidDmAction, failed to get dm command");

            return null;
        }
        command.mHostPackage = param.getString("host_package", null);
        DmAction action = new DmAction();
        action.mDmCommand = command;
        action.mOnEnd = "feedback";
        String[] moduleAtomicInfo = getValidModuleAtomicInfo(action);
        if (null != moduleAtomicInfo) {
            // The launch flag defaults to true when the bundle lacks the key.
            boolean needLaunch = param.getBoolean("launch_atomic_module", true);
            AppLogger.logDebug(TAG_INIT, "getValidDmAction, need launch module:" + needLaunch);

            if (needLaunch || (null != clientManager && null != clientManager.findClient(moduleAtomicInfo[0]))) {
                return action;
            } else {
                AppLogger.logWarning(TAG_INIT, "getValidDmAction, no need launch for module:" + moduleAtomicInfo[0]);
            }
        }
        return null;
    }

    public void updateContextInfo() {
        // Reads fresh context JSON from the container on every call; if the engine is not
        // available, the update is only logged.
        String contextInfoJson = sessionManager.getContextJson();

        if (textEngineInvoke == null) {
            AppLogger.logError(TAG, "textEngineInvoke is null!!");
        } else {
            textEngineInvoke.updateContextInfo(contextInfoJson);
        }
    }

    /**
     * Debounces context pushes. Each call cancels any queued update and re-arms it for 500 ms, so
     * calls at 0, 200 and 400 ms produce one push at about 900 ms, on the handler thread.
     */
    public void scheduleContextUpdate() {
        if (null == handler) {
            return;
        }
        handler.removeMessages(MSG_UPDATE_CONTEXT);
        handler.sendEmptyMessageDelayed(MSG_UPDATE_CONTEXT, UPDATE_CONTEXT_DELAY);
    }

    /**
     * Public entry with the same behaviour as `getAtomicModule2`, including the possible 10-second
     * block.
     */
    public IRPCAtomicModule getAtomicModule(String targetClientPkg, String module, boolean needLaunch) {
        return getAtomicModule2(targetClientPkg, module, needLaunch);
    }

    /**
     * Returns the client's RPC module for the named module, or null when no client appears within
     * the wait or the client does not expose that module.
     */
    public IRPCAtomicModule getAtomicModule2(String targetClientPkg, String module, boolean needLaunch) {
        AppLogger.logWarning(TAG, "getAtomicModule, moduleTargetPkg:" + targetClientPkg + ", module:" + module + ", needLaunch:" + needLaunch);
        IRPCAtomicModule ret = null;
        IClient client = waitToGetClient(targetClientPkg, module, needLaunch);

        if (null != client) {
            IClient.RpcAtomicModuleBean atomicModuleBean = client.getAtomicCommonInterface(module);
            ret = (null != atomicModuleBean ? atomicModuleBean.atomicModule : null);
        }
        return ret;
    }

    /**
     * Empty text is dropped before any request is built. The NLU request comes from
     * `clientManager.getIntraDmResponse` with type 3 and is sent through the active client's DM
     * proxy under the given id. A missing proxy or any exception is only logged.
     */
    private void requestProxyTextToSemantic(int analyseTextId, String text) {
        AppLogger.logDebug(TAG, "requestProxyTextToSemantic, analyseTextId:" + analyseTextId + ", text:" + text);
        if (TextUtils.isEmpty(text)) {
            AppLogger.logWarning(TAG, "requestProxyTextToSemantic, text is null!!!");
            return;
        }
        try {
            String nluRequest = clientManager.getIntraDmResponse("", 3, text);
            AppLogger.logDebug(TAG, "nluRequest = " + nluRequest);
            IDmRequestProxy dmRequestProxy = clientManager.getActiveClient() == null
                    ? null : clientManager.getActiveClient().getDmRequestProxy();
            if (null == dmRequestProxy) {
                AppLogger.logWarning(TAG, "requestProxyTextToSemantic, dmRequestProxy is null");
                return;
            }
            dmRequestProxy.requestTextToSemantic(analyseTextId, nluRequest);
        } catch (Exception e) {
            AppLogger.logError(TAG, "DmRequestProxy requestProxyTextToSemantic, with exception:" + e);
        }
    }

    private IIntraSpeechService intraSpeechService;

    /**
     * Stored for other components to fetch; this class never calls the service itself.
     */
    public void setIntraSpeechService(IIntraSpeechService service) {
        this.intraSpeechService = service;
    }

    public IIntraSpeechService getIntraSpeechService() {
        return this.intraSpeechService;
    }

    /**
     * Blocks with no timeout until `init` sets `initFinished`. Because `init` sets the flag right
     * after posting its background task, returning here does not mean the text engine callback is
     * registered yet.
     */
    public void ensureReady() {
        synchronized (initLock) {
            if (!initFinished) {
                try {
                    AppLogger.logWarning(TAG, "waitForFinish, init is not finished.");
                    initLock.wait();
                    AppLogger.logWarning(TAG, "waitForFinish, finish init.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Order matters: the static context comes first, because the package scan and launches use it.
     * `initSession` then creates the container that `scanBizApp` fills, and the handler thread
     * starts before the handler that reads its looper.
     */
    public void init(final Context context, ClientManager clientManager, DelegatingVisionManager uiManager) {
        AppLogger.logWarning(TAG, "init");

        appContext = context;

        // The container receives the `clientManager` parameter directly, since
        // `this.clientManager` is assigned only afterwards.
        initSession(context.getApplicationContext(), clientManager, uiManager);

        this.uiManager = uiManager;
        this.clientManager = clientManager;

        clientManager.initialize(
                sessionManager,
                this, context);

        handlerThread.start();
        // Tracking is started with a flag that is true whenever the running package differs from
        // the one named here.
        ActionTracker.getInstance().start(context, !"com.tencent.wecarspeech".equals(context.getPackageName()));

        postInitEvent();

        initDelayCheckLaunchHandler(context.getApplicationContext());
        // The fusion adapter is registered in the service locator before it is initialized.
        // Text-engine setup needs services that the adapter init makes available, and remote calls
        // queued before this point are flushed once an `IRemoteProcess` is registered.
        ThreadPool.runHighPriorityTask(new Runnable() {

            @Override
            public void run() {
                IFusionAdapter fusionAdapter = new FusionAdapter();
                SharedServiceLocator.register(IFusionAdapter.class, fusionAdapter);
                fusionAdapter.init(appContext.getApplicationContext());

                initTextEngine();

                IRemoteProcess remoteProcess = ServiceRegistry.getService(IRemoteProcess.class);
                if (remoteProcess != null) {
                    RemoteCallQueue.getInstance().flushPending(remoteProcess);
                }
            }

        });
        // Marks init done and wakes `ensureReady` callers. This runs without waiting for the
        // background task above.
        synchronized (initLock) {
            initFinished = true;
            initLock.notifyAll();
            AppLogger.logWarning(TAG, "init, finish init.");
        }

        // A local instance; it is not stored in a field after `init`.
        CommonClientProxyManager commonClientProxyManager = new CommonClientProxyManager();
        commonClientProxyManager.init(this.clientManager);

    }

    /**
     * Uses the process-wide container singleton, so every manager instance shares the same session
     * state.
     */
    private void initSession(Context context, ClientManager clientManager, VisionManager2 uiManager) {
        sessionManager = ContextInfoContainer2.getInstance();
        sessionManager.init(context, clientManager, uiManager);
        initContextInfoDefaultConfig(context);
    }

    /**
     * First package scan plus default channel setup. Exceptions are logged and swallowed, so
     * `init` continues even if the scan fails.
     */
    private void initContextInfoDefaultConfig(Context appContext) {
        try {
            AppLogger.logDebug(TAG, "initContextInfoDefaultConfig, first time to scanBizApp");
            this.scanBizApp(appContext);
            sessionManager.ensureDefaultChannel();
        } catch (Exception e) {
            AppLogger.logError(TAG, "initContextInfo, scan biz app and update default config with exception:" + e);
            e.printStackTrace();
        }
    }

    /**
     * client注册后唤醒等待中的调用，并执行缓存的action
     * @param client
     */
    public synchronized void onDmInvokeRegister(IClient client) {
        // The double check on `waitingModule` avoids taking `initLock` in the common case with no
        // waiter. Waiters are woken only when the registering client is the one now found for the
        // waited module. The lock order is the manager monitor, then `initLock`.
        if (!TextUtils.isEmpty(waitingModule)) {
            synchronized (initLock) {
                if (!TextUtils.isEmpty(waitingModule)) {
                    IClient client2 = clientManager.findClient(waitingModule);
                    if (client2 == client) {
                        initLock.notifyAll();
                    }
                }
            }
        }
        // Without a parked action there is nothing to replay; the timeout message, if any, stays
        // as it is.
        if (null == pendingAction || null == pendingAction.action) {
            AppLogger.logDebug(TAG, "onDmInvokeRegister, has no valid cache action.");
            return;
        }

        String commandInfo[];
        commandInfo = getValidModuleAtomicInfo(pendingAction.action);

        if (null == commandInfo) {
            AppLogger.logDebug(TAG, "onDmInvokeRegister, failed to get command info");
            return;
        }

        String module = commandInfo[0];
        // The action is replayed only if this client declares the function, and then the pending
        // state and its timeout are cleared. Otherwise the action stays parked until another
        // registration or the 10-second timeout.
        if (client.isAtomicFuncMatched(module, commandInfo[1], null)) {
            // 直接调起
            client.invokeAtomicFunc(commandInfo[0], null, commandInfo[1], pendingAction.action, pendingAction.callback);
            clearPendingAction();
        }
    }

    /**
     * Each field is read inside its own try block, so a null anywhere in a chain leaves that field
     * as an empty string without affecting the others. The cost is in milliseconds.
     */
    public void reportParseDmSemantic(IntraDmResponseObject responseObject, long costTime, boolean isSuccess) {
        String sessionId = "", query = "", domain = "", intent = "";
        HashMap params = new HashMap();
        if (null != responseObject) {
            try {
                sessionId = responseObject.mSession.getAsJsonPrimitive("sessionId").getAsString();
            } catch (Throwable throwable) {
            }
            try {
                query = responseObject.mDmResponse.mIntraNlu.mInput.mText;
            } catch (Throwable throwable) {
            }
            try {
                domain = responseObject.mDmResponse.mIntraNlu.mSemantic.mDomain;
            } catch (Throwable throwable) {
            }
            try {
                intent = responseObject.mDmResponse.mIntraNlu.mSemantic.mIntent;
            } catch (Throwable throwable) {
            }
        }
        params.put("dmSessionId", sessionId);
        params.put("query", query);
        params.put("domain", domain);
        params.put("intent", intent);
        params.put("success", String.valueOf(isSuccess));
        params.put("cost", String.valueOf(costTime));

        ActionTracker.getInstance().trackAction("time_parseDmSemantic"
                , params);
    }

    /**
     * Called before `handleDmResult` validates anything, so malformed responses are tracked with
     * empty fields. `isFinal` stays false when any link to it is null.
     */
    public void reportDmResult(IntraDmResponseObject responseObject) {
        String sessionId = "", query = "", domain = "", intent = "", actionName = "", actionTts = "";
        boolean isFinal = false;
        HashMap params = new HashMap();
        if (null != responseObject) {
            try {
                sessionId = responseObject.mSession.getAsJsonPrimitive("sessionId").getAsString();
            } catch (Throwable throwable) {
            }
            try {
                query = responseObject.mDmResponse.mIntraNlu.mInput.mText;
            } catch (Throwable throwable) {
            }
            try {
                actionName = responseObject.mDmResponse.mDmResult.mAction.mDmCommand.mName;
            } catch (Throwable throwable) {
            }
            try {
                actionTts = responseObject.mDmResponse.mDmResult.mAction.mDmTts.mText;
            } catch (Throwable throwable) {
            }
            try {
                isFinal = responseObject.mDmResponse.mDmResult.mFinal;
            } catch (Throwable throwable) {
            }
            try {
                domain = responseObject.mDmResponse.mIntraNlu.mSemantic.mDomain;
            } catch (Throwable throwable) {
            }
            try {
                intent = responseObject.mDmResponse.mIntraNlu.mSemantic.mIntent;
            } catch (Throwable throwable) {
            }
        }
        params.put("dmSessionId", sessionId);
        params.put("query", query);
        params.put("actionName", actionName);
        params.put("actionTts", actionTts);
        params.put("isFinal", String.valueOf(isFinal));
        params.put("domain", domain);
        params.put("intent", intent);
        ActionTracker.getInstance().trackAction("flow_getDmResult"
                , params);
    }
}
