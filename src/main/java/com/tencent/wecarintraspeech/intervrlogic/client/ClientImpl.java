/*
 * Holds one registered client's identity, wakeup scenes, atomic-module invokers and runtime state,
 * and routes calls between the speech side and that client's callbacks. Wakeup words are matched
 * through satisfySceneWakeup and satisfySubsceneWakeup, and onSceneWakeup forwards a hit to the
 * client's IWakeupCallback. Atomic calls look up an AtomicFuncInvoke by module name, pick an
 * invoker by version and report each attempt to ActionTracker. Results return either to a per-call
 * callback or to the IDMAtomicManager. The bit-flag state, app name and package name are mirrored
 * into the stateInfo JSON, which is locked on itself and handed out only as deep copies.
 */
package com.tencent.wecarintraspeech.intervrlogic.client;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.tencent.wecarintraspeech.intervrlogic.manager.ContextInfoContainer2;
import com.tencent.wecarintraspeech.intervrlogic.model.IntraDmResponseObject;
import com.tencent.wecarintraspeech.intervrlogic.model.SubWakeupScene;
import com.tencent.wecarintraspeech.intervrlogic.model.WakeUpEvent;
import com.tencent.wecarintraspeech.intervrlogic.model.WakeUpScene;
import com.tencent.wecarintraspeech.intervrlogic.tracking.ActionTracker;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.dmatomicx.DmAtomicManager;
import com.tencent.wecarspeech.fusionsdk.comm.model.Response;
import com.tencent.wecarspeech.intraspeech.ktipc.IDMAtomicManager;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IAtomicInvoke;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IContextInfoSyncCallback;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IDmRequestProxy;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IWakeupCallback;
import com.tencent.wecarspeech.util.GsonUtils;
import com.tencent.wecarspeech.vframework.AtomicInvokerResult;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对应一个注册在TAE上的Client, 记录了其注册信息以及回调
 */
public class ClientImpl implements IClient  {

    /**
     * Starts empty rather than null so isSupportInputObject can compare it before the client
     * reports its version; an empty string splits into one empty segment and compares lower than
     * any real version.
     */
    public String clientSdkVersion = "";
    //应用的唯一标识
    public String appId;
    //应用名称
    public String appName;
    //应用包名
    public String packageName;
    //应用版本号
    public String appVersion;
    /**
     * 客户端是否已连接
     */
    public boolean clientConnected = false;
    //client运行状态,以按位组合的标志表示
    public long state = 0;
    //client在屏幕上显示的界面类型
    public String currPageType = "";
    // 是否同步位置信息到 TAE,默认为true
    public boolean locationSync = true;
    // 是否同步账号信息到 TAE,默认为true
    public boolean accountSync = true;
    //场景唤醒
    public WakeUpScene sceneWakeup;
    //子场景唤醒
    public List<SubWakeupScene> subWakeupSceneSet = Collections.synchronizedList(new ArrayList<SubWakeupScene>());


    /**
     * Maps module name to its versioned invokers and function lists. It is a plain HashMap, so
     * register, remove and lookup calls are not synchronized against each other here.
     */
    public Map<String, AtomicFuncInvoke> atomicModules = new HashMap<>();
    /**
     * Holds the RPC module interfaces by module name. getAtomicCommonInterface only returns a bean
     * when a module is present both here and in atomicModules.
     */
    public Map<String, IRPCAtomicModule> atomicCommonInterfaces = new ConcurrentHashMap<>(2);

    /**
     * Receives onAtomicRegister when functions are registered and onDmFeedBack when an action
     * result arrives without a caller callback. setNetEnv casts it to DmAtomicManager.
     */
    public IDMAtomicManager dmAtomicManager;
    /**
     * 唤醒回调的接口，由客户端实现
     */
    public IWakeupCallback mWakeupCallback;



    /**
     * Stored and returned as the same list reference, with no copy made here.
     */
    public List<UiViewInfo> visionTextList;

    /**
     * Used by setNetEnv to push the test/prod switch and the network environment; may be null
     * until setDmRequestProxy is called.
     */
    public IDmRequestProxy dmRequestProxy;

    public IContextInfoSyncCallback taesInfoSyncCallback;

    /**
     * Serves both as the JSON snapshot of name, package and state flags and as the lock guarding
     * every read and write of that snapshot.
     */
    public JsonObject stateInfo = new JsonObject();

    /**
     * May stay null; getAlias turns null into an empty string, but invokeAtomicFunc puts the raw
     * field into the tracking params.
     */
    public String alias;

    /**
     * setAppName and setPackageName are used instead of plain assignment so that appName and
     * pkgName are written into stateInfo. updateStateInfo then creates the nested "state" object,
     * with state still 0.
     */
    public ClientImpl(String appId, String appName, String packageName, String appversion, IDMAtomicManager dmCallback) {
        this.dmAtomicManager = dmCallback;
        this.appId = appId;
        this.appVersion = appversion;
        setAppName(appName);
        setPackageName(packageName);
        updateStateInfo();
    }

    public ClientImpl(String appId, @NonNull AppInfo appInfo, IDMAtomicManager dmCallback) {
        // Delegates to the main constructor first, so the alias is assigned only after stateInfo
        // has been built; the alias is never written into stateInfo.
        this(appId, appInfo.appName, appInfo.pkgName, appInfo.version, dmCallback);
        this.alias = appInfo.alias;
        AppLogger.logDebug("ClientImpl", "Client, appId:" + appId + ", appInfo:" + appInfo + ", dmCallBack:" + dmCallback);
    }

    /**
     * Returns negative, zero or positive as ver1 is lower, equal or higher. Null or empty ver1, or
     * null ver2, gives -1 at once.
     */
    public final int compareVersion(String ver1, String ver2) {
        if (ver1 == null || ver1.isEmpty() || ver2 == null) {
            return -1;
        }
        // Splits on both '.' and '-', so a build suffix counts as one more segment;
        // "3.1.3-9704168" becomes four segments.
        String[] vers1 = ver1.split("\\.|-");
        String[] vers2 = ver2.split("\\.|-");
        int length = Math.min(vers1.length, vers2.length);
        int diff = 0;
        for (int i = 0; i < length; i++) {
            // A longer segment ranks higher before any character comparison, so digit strings
            // without leading zeros compare numerically: "10" vs "9" gives a difference of 1 in
            // length, so "10" is higher.
            diff = vers1[i].length() - vers2[i].length();
            if (diff == 0) {
                diff = vers1[i].compareTo(vers2[i]);
            }
            if (diff != 0) {
                break;
            }
        }
        // When every shared segment matches, the version with more segments is higher: "1.2" vs
        // "1.2.0" returns 2 - 3 = -1.
        return diff == 0 ? vers1.length - vers2.length : diff;
    }

    @Override
    public boolean accountSyncEnabled() {
        return accountSync;
    }

    @Override
    public void enableAccountSync(boolean enabled) {
        accountSync = enabled;
    }

    @Override
    public void enableLocationSync(boolean enabled) {
        locationSync = enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so subclasses never compare equal; identity rests only on
        // appId, and a null appId never equals anything but itself.
        if (o == null || ClientImpl.class != o.getClass()) {
            return false;
        }
        ClientImpl other = (ClientImpl) o;
        return appId != null && appId.equals(other.appId);
    }

    /**
     * 获取别名
     */
    @Override
    public String getAlias() {
        return alias  == null ? "" : alias;
    }

    /**
     * 获取appId
     */
    @Override
    public String getAppId() {
        return appId;
    }

    /**
     * 获取应用名称
     */
    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 获取实现的IRPCAtomicModule
     */

    @Override
    public RpcAtomicModuleBean getAtomicCommonInterface(String moduleName) {
        // Logs the interface map entry before the lookup, so the log shows it even when the module
        // is missing from atomicModules.
        AppLogger.logDebug("ClientImpl", "getAtomicCommonInterface, module:" + moduleName + ", interface:" + atomicCommonInterfaces.get(moduleName));
        RpcAtomicModuleBean rpcAtomicModuleBean = null;
        AtomicFuncInvoke functionInvoke = atomicModules.get(moduleName);
        IRPCAtomicModule atomicCommonInterface = atomicCommonInterfaces.get(moduleName);
        // Both registrations are required: a module with only functions or only an RPC interface
        // yields null. The version reported is the latest registered, not the current one.
        if (functionInvoke != null && atomicCommonInterface != null) {
            rpcAtomicModuleBean = new RpcAtomicModuleBean();
            rpcAtomicModuleBean.moduleName = moduleName;
            rpcAtomicModuleBean.atomicModule = atomicCommonInterface;
            rpcAtomicModuleBean.version = functionInvoke.getLatestVersion();
            rpcAtomicModuleBean.appId = appId;
            rpcAtomicModuleBean.pkgName = packageName;
        }
        return rpcAtomicModuleBean;
    }

    /**
     * 获取支持的原子模块
     */
    @Override
    public Set<String> getAtomicModuleNames() {
        // Returns the live key view of the concurrent map, so later registrations and removals
        // show through it.
        return this.atomicCommonInterfaces.keySet();
    }

    /**
     * 获取客户端连接状态。
     *
     * @return forceCheck为true且客户端已连接时返回true
     */
    @Override
    public boolean getClientConnected(boolean forceCheck) {
        AppLogger.logDebug("ClientImpl", "getClientConnected mAppId = " + appId + " isAppEvent = " + forceCheck + " mSemanticVerionJudge = mClientConnected = " + clientConnected);
        // Reports connected only when the caller passes forceCheck as true; with false it returns
        // false whatever clientConnected holds.
        return forceCheck && clientConnected;
    }

    @Override
    public String getClientInfo() {
        return "Client{" +
                "mAppId：" + appId +
                ", 应用包名：" + packageName +
                ", 应用名称：" + appName +
                ", ClientSDK版本：" + clientSdkVersion +
                '}';
    }

    /**
     * 获取当前ClientSdk版本
     * @return 版本号
     */
    @Override
    public String getClientSdkVersion() {
        return clientSdkVersion;
    }

    @Override
    public String getCurrPageType() {
        return currPageType;
    }

    /**
     * 获取当前状态信息的副本
     */
    @Override
    public JsonObject getCurrentStateInfo() {
        synchronized (stateInfo) {
            // Copies under the same lock the setters use, so a caller never sees a half-written
            // object and cannot change the shared one.
            return stateInfo.deepCopy();
        }
    }

    /**
     * 获取 IDmRequestProxy
     */
    @Override
    public IDmRequestProxy getDmRequestProxy() {
        return dmRequestProxy;
    }

    /**
     * 通过函数名获取moduleName
     */
    @Override
    public String getModuleByFuncName(String func) {
        // Scans modules in HashMap order and returns the first that lists the function, so if two
        // modules declare the same name, which one wins is not fixed.
        for (Map.Entry<String, AtomicFuncInvoke> entry : atomicModules.entrySet()) {
            if (entry.getValue().containsFunc(func)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * 获取原子Module的name
     */
    @Override
    public Set<String> getModuleKeySet() {
        // Live key view of atomicModules, so it changes as modules are registered or removed.
        return atomicModules.keySet();
    }

    /**
     * 获取注册client的包名
     *
     * @return packageName
     */
    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public WakeUpScene getSceneById(String sceneId) {
        // Iteration over a synchronized list must hold the list's lock by hand; sub-scenes are
        // searched before the main scene, so a sub-scene with the same id shadows it.
        synchronized (subWakeupSceneSet) {
            for (WakeUpScene wakeUpScene : subWakeupSceneSet) {
                // Each stored scene must have a non-null id, because equals is called on the
                // scene's id rather than on the argument.
                if (wakeUpScene.getSceneId().equals(sceneId)) {
                    return wakeUpScene;
                }
            }
        }
        if (sceneWakeup != null && sceneWakeup.getSceneId().equals(sceneId)) {
            return sceneWakeup;
        }

        return null;
    }

    @Override
    public WakeUpScene getSceneWakeup() {
        return sceneWakeup;
    }

    @Override
    public long getState() {
        return state;
    }

    /**
     * 获取指定的子场景
     *
     * @param sceneId 子场景唤醒id
     * @return 对应的子场景;找不到时返回null
     */
    @Override
    public SubWakeupScene getSubWakeupScene(String sceneId) {
        AppLogger.logDebug("ClientImpl", "getSubWakeupScene sceneId = " + sceneId);

        // Same manual locking as getSceneById, but only sub-scenes are searched and a miss is
        // logged as an error.
        synchronized (subWakeupSceneSet) {
            for (SubWakeupScene subWakeupScene : subWakeupSceneSet) {
                if (subWakeupScene.getSceneId().equals(sceneId)) {
                    return subWakeupScene;
                }
            }
        }
        AppLogger.logError("ClientImpl", "getSubWakeupScene  cannot find  subScene: " + sceneId);
        return null;
    }

    @Override
    public List<SubWakeupScene> getSubWakeupSceneSet() {
        // Returns the shared synchronized list itself; callers that iterate it must lock on it as
        // this class does.
        return subWakeupSceneSet;
    }

    @Override
    public IContextInfoSyncCallback getTaesInfoSyncCallback() {
        return taesInfoSyncCallback;
    }

    @Override
    public List<UiViewInfo> getVisionTextList() {
        return visionTextList;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        // Uses only appId, matching equals; changing appId through setAppId therefore changes the
        // hash of an instance already stored in a hash-based collection.
        result = prime * result + ((appId == null) ? 0 : appId.hashCode());

        return result;
    }

    /**
     * 调用原子能力
     */
    @Override
    public boolean invokeAtomicFunc(String moduleName, String moduleVersion, String api,
                                    IntraDmResponseObject.DmAction action, IAtomicInvokeCallBack callback) {
        // Builds the tracking record up front, with session, playing app, front app, start time
        // and call details, so that failure paths and the async success path both report the same
        // keys.
        ContextInfoContainer2 contextInfo2 = ContextInfoContainer2.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("dmSessionId", contextInfo2.getSessionId());
        params.put("domain", contextInfo2.getPlayingAppName());
        params.put("intent", contextInfo2.getFrontAppName());
        params.put("startTime", String.valueOf(SystemClock.elapsedRealtime()));
        params.put("clientPkgName", packageName);
        params.put("clientAlias", alias);
        params.put("module", moduleName);
        params.put("version", moduleVersion);
        params.put("api", api);
        // mOnEnd of the action is recorded as the feedback flag.
        params.put("isFeedback", String.valueOf(action.mOnEnd));

        AtomicFuncInvoke atomicInvokeWrapper = atomicModules.get(moduleName);
        String msg;
        if (atomicInvokeWrapper == null) {
            msg = "failed to get atomicFuncInvoke";
            AppLogger.logError("ClientImpl", "invokeAtomicFunc, atomicFuncInvoke is null");
        } else {
            // A null version means use the module's current version, while
            // getAtomicCommonInterface reports the latest one.
            if (moduleVersion == null) {
                moduleVersion = atomicInvokeWrapper.getCurrentVersion();
            }
            IAtomicInvoke atomicInvoke = atomicInvokeWrapper.getInvoker(moduleVersion);
            if (atomicInvoke != null) {
                try {
                    // On success this returns true at once and skips the tracking below; the
                    // success record is written later by the listener in invokeAtomicAction, and
                    // only when no callback is given.
                    return invokeAtomicAction(atomicInvoke, GsonUtils.toJson(action), params, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                    AppLogger.logError("ClientImpl", "invokeAtomicFunc, module:" + moduleName + ", action:" + action + ", with exception" + e);
                }
            } else {
                msg = "failed to get invoke";
                AppLogger.logError("ClientImpl", "mAtomicInvoke is null for module:" + moduleName + " ,packageName:" + packageName);
            }
        }
        // Reached only on failure: missing module, missing invoker for the version, or an
        // exception from the invoke. The attempt is tracked with success false and the reason in
        // msg.
        params.put("endTime", String.valueOf(SystemClock.elapsedRealtime()));
        params.put("success", String.valueOf(false));
        params.put("msg", msg);
        ActionTracker.getInstance().trackAction("flow_invokeClientFunc", params);
        return false;
    }

    @Override
    public void invokeAtomicFunc(String moduleName, String api, Map invokeParams, boolean isFeedBack) {
        ContextInfoContainer2 contextInfo2 = ContextInfoContainer2.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("dmSessionId", contextInfo2.getSessionId());
        params.put("domain", contextInfo2.getPlayingAppName());
        params.put("intent", contextInfo2.getFrontAppName());
        params.put("startTime", String.valueOf(SystemClock.elapsedRealtime()));
        params.put("clientPkgName", packageName);
        params.put("clientAlias", alias);
        params.put("module", moduleName);
        params.put("api", api);
        params.put("isFeedback", String.valueOf(isFeedBack));

        IAtomicInvoke atomicInvoke = getAtomicInvoke(moduleName);
        boolean success = false;
        String msg;
        if (atomicInvoke != null) {
            try {
                // invokeModule returns true whenever onInvoke does not throw, so success here
                // means the call was handed over, not that the client acted on it.
                success = invokeModule(atomicInvoke, moduleName, api, invokeParams, isFeedBack);
                msg = "ok";
            } catch (Exception e) {
                e.printStackTrace();
                msg = e.getMessage();
                // msg comes from the exception and may be null, in which case the tracked "msg"
                // value is null.
                AppLogger.logErrorWithThrowable("ClientImpl", "onInvoke fail for: " + moduleName + " : " + api + ", " + msg, e);
            }
        } else {
            AppLogger.logDebug("ClientImpl", "mAtomicInvoke is null for module:" + moduleName + ", packageName:" + packageName);
            msg = "atomicInvoke is null";
        }
        params.put("endTime", String.valueOf(SystemClock.elapsedRealtime()));
        params.put("success", String.valueOf(success));
        params.put("msg", msg);
        ActionTracker.getInstance().trackAction("flow_invokeClientFunc", params);
    }

    @Override
    public boolean isAgreed() {
        // Bit 0x80 of state; it is the same bit updateStateInfo publishes as "isAgreed".
        return (state & 0x80L) > 0;
    }

    @Override
    public boolean isAlive() {
        // Bit 0x10 of state; it is published in stateInfo as "isActive" rather than under this
        // method's name.
        return (state & 0x10L) > 0;
    }

    @Override
    public boolean isAtomicFuncMatched(String moduleName, String moduleVersion, String api) {
        AtomicFuncInvoke atomicFuncInvoke = atomicModules.get(moduleName);
        // Version matching is left to AtomicFuncInvoke.isFuncMatched; an unknown module gives
        // false without further checks.
        return atomicFuncInvoke != null && atomicFuncInvoke.isFuncMatched(moduleVersion, api);
    }

    /**
     * 判断是否注册了该原子模块
     */
    @Override
    public boolean isAtomicModuleNameMatched(String moduleName) {
        return atomicModules.containsKey(moduleName);
    }

    /**
     * 应用是否在前台运行.
     **/
    @Override
    public boolean isInFront() {
        // Bit 1 of state, set or cleared wholesale by syncClientState or resetState.
        return (state & 1L) > 0;
    }


    /**
     * 应用是否正在播放.
     **/
    @Override
    public boolean isPlaying() {
        return (state & 2L) > 0;
    }

    /**
     * 判断ClientSdk是否支持输入对象
     */
    @Override
    public boolean isSupportInputObject() {
        // ret <= 0 means the client SDK version is at or above the reference. For example, "3.2.0"
        // splits to [3,2,0]; the second segment "1" vs "2" gives -1, so it is supported. An empty
        // client version gives a positive result and is not supported.
        int ret = compareVersion("3.1.3-9704168", clientSdkVersion);
        return ret <= 0;
    }

    /**
     * 当前端是否存在已注册过的唤醒词
     * @return 有：true；无：false
     */
    @Override
    public boolean isWakeupWordRegistered() {
        // A main scene with any events counts right away, whether or not that scene is currently
        // disabled or active.
        if (sceneWakeup != null && !sceneWakeup.getEventSet().isEmpty()) {
            // 当前端注册有场景词时，优先返回true
            return true;
        }
        if (!subWakeupSceneSet.isEmpty()) {
            // Unlike the other scans this loop does not lock the list. It skips null entries, and
            // any sub-scene with at least one event makes the answer true.
            for (WakeUpScene wakeUpScene : subWakeupSceneSet) {
                if (wakeUpScene != null && !wakeUpScene.getEventSet().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean locationSyncEnabled() {
        return locationSync;
    }

    /**
     * 其他应用的原子模块版本变化时，移除本client中的同名模块
     * @param rpcAtomicModuleBean 变化的原子模块
     */
    @Override
    public void onAtomicVersionChange(IClient.RpcAtomicModuleBean rpcAtomicModuleBean){
        // A change announced by this same package is ignored, so a client never drops its own
        // module.
        if (TextUtils.equals(rpcAtomicModuleBean.pkgName, packageName)) {
            return;
        }
        if (atomicModules.containsKey(rpcAtomicModuleBean.moduleName)) {
            // The module is dropped from both maps together, so getAtomicCommonInterface and
            // invokeAtomicFunc stop finding it for this client.
            atomicModules.remove(rpcAtomicModuleBean.moduleName);
            atomicCommonInterfaces.remove(rpcAtomicModuleBean.moduleName);
            AppLogger.logWarning("ClientImpl", "onAtomicVersionChange, remove atomic with appid:" + appId
                    + ", pkg:" + packageName + ", with module:" + rpcAtomicModuleBean.moduleName);
        }

    }

    /**
     * 通知客户端场景唤醒
     *
     * @param requestId  用户请求唤醒请求的唯一标识码
     * @param sceneId    场景唯一标识
     * @param words      唤醒词
     * @param doaCode    唤醒角度
     */
    @Override
    public void onSceneWakeup(long requestId, String sceneId, String words, int doaCode) {
        AppLogger.logDebug("ClientImpl", "onSceneWakeup,  mPackageName:" + packageName +
                " ,mAppName:" + appName + " ,channel:" + "" + ", taskId = " + requestId + " sceneId = " + sceneId + " words = " + words);
        // The callback must have been set through registerWakeupCallback; if it is null, the
        // NullPointerException is caught and logged like any other callback failure.
        try {
            //回调到客户端SDK的接口
            mWakeupCallback.onWakeupWithDoa(requestId, sceneId, words, doaCode);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logErrorWithThrowable("ClientImpl", "onAppSREvent", e);
        }
    }

    @Override
    public void registerAtomicCommonInterface(String strModuleName, IRPCAtomicModule callBack){
        AppLogger.logDebug("ClientImpl", "registerAtomicCommonInterface, module:" + strModuleName + ", interface:" + callBack);
        // Replaces any earlier interface under the same module name.
        atomicCommonInterfaces.put(strModuleName, callBack);
    }

    @Override
    public void registerAtomicFunc(String moduleName, List<String> funcSet, IAtomicInvoke callBack, String moduleVersion) {
        AppLogger.logWarning("ClientImpl", "registerAtomicFunc appId = " +appId+ ", funcList = "+funcSet.toString());
        // The manager is notified before the module is stored, on every call including
        // re-registration of an existing module.
        dmAtomicManager.onAtomicRegister(appId);
        AtomicFuncInvoke atomicFuncInvoke = atomicModules.get(moduleName);
        // The first registration for a module creates its AtomicFuncInvoke; later ones add or
        // replace a version in the same holder, so one module can hold several versions.
        if (atomicFuncInvoke == null) {
            atomicFuncInvoke = new AtomicFuncInvoke(moduleVersion, funcSet, callBack);
            atomicModules.put(moduleName, atomicFuncInvoke);
        } else {
            atomicFuncInvoke.register(moduleVersion, funcSet, callBack);
        }
    }

    @Override
    public void registerSceneWakeup(WakeUpScene wakeUpScene) {
        AppLogger.logDebug("ClientImpl", "registerSceneWakeup  scene = " + wakeUpScene.toString());
        // Stamps the registration time and replaces any previous main scene outright; its events
        // are not carried over.
        wakeUpScene.setRegisterTime(System.currentTimeMillis());
        this.sceneWakeup = wakeUpScene;
    }

    @Override
    public WakeUpScene registerSceneWakeupEvent(String sceneId, Set<WakeUpEvent> wakeUpEvents) {
        // Looks up sub-scenes first, then the main scene, so events go to whichever one
        // getSceneById finds; an unknown id returns null and changes nothing.
        WakeUpScene wakeUpScene = getSceneById(sceneId);
        if (wakeUpScene == null) {
            return null;
        }
        wakeUpScene.addWakeupEvent(wakeUpEvents);
        return wakeUpScene;
    }

    @Override
    public WakeUpScene registerSceneWakeupEvent(String sceneId, WakeUpEvent wakeUpEvent) {
        AppLogger.logDebug("ClientImpl", "registerSceneWakeupEvent  sceneId = " + sceneId + " event = " + wakeUpEvent.toString());

        WakeUpScene wakeUpScene = getSceneById(sceneId);
        if (wakeUpScene == null) {
            return null;
        }
        wakeUpScene.addWakeupEvent(wakeUpEvent);
        return wakeUpScene;
    }

    /**
     * 注册子场景唤醒
     *
     * @param subScene 子场景
     */
    @Override
    public void registerSubsceneWakeup(SubWakeupScene subScene) {
        AppLogger.logDebug("ClientImpl", "registerSubsceneWakeup  scene = " + subScene.toString());
        // Inserting at index 0 keeps the newest sub-scene first, so id lookups find the most
        // recent registration when ids repeat.
        subScene.setRegisterTime(System.currentTimeMillis());
        subWakeupSceneSet.add(0, subScene);
        // An exclusive sub-scene disables the main scene only when its super-scene id matches the
        // main scene's id; otherwise registering it leaves the main scene as it was.
        if (subScene.isExclusive()) {
            if (sceneWakeup == null || !sceneWakeup.getSceneId().equals(subScene.getSuperSceneId())) {
                return;
            } else {
                sceneWakeup.disable();
            }
        }
    }

    /**
     * 注册默认的唤醒回调
     *
     * @param wakeupCallback 需实现的回调类
     */
    @Override
    public void registerWakeupCallback(IWakeupCallback wakeupCallback) {
        mWakeupCallback = wakeupCallback;
    }

    /**
     * 重置当前app状态.
     */
    @Override
    public void resetState() {
        // Clears every flag bit at once and refreshes stateInfo, so each state key except
        // isRegister is removed.
        state = 0;
        currPageType = "";
        updateStateInfo();
        AppLogger.logDebugNoTag("resetState");
    }

    /**
     * 判断用户当前说出的唤醒词是否满足已注册的唤醒场景
     * @param words 用户当前说出的唤醒词
     * @return 若唤醒词满足已注册的唤醒场景，返回满足的唤醒类scene; 否则返回null
     */
    @Override
    public WakeUpScene satisfySceneWakeup(String words){

        // Requires both a word hit and an active main scene; a scene disabled by an exclusive
        // sub-scene is expected to fail isActiveScene here.
        return sceneWakeup != null && sceneWakeup.hitWord(words) && sceneWakeup.isActiveScene()?sceneWakeup : null;
    }

    @Override
    public SubWakeupScene satisfySubsceneWakeup(String words) {
        SubWakeupScene destScene = null;
        synchronized (subWakeupSceneSet) {
            if (subWakeupSceneSet.size() > 0) {
                for (SubWakeupScene subScene : subWakeupSceneSet) {
                    if (subScene == null) {
                        continue;
                    }
                    if (subScene.hitWord(words)) {
                        AppLogger.logDebug("ClientImpl", "satisfySubsceneWakeup words " + words + " priority " + subScene.getPriority());
                        // Keeps the highest priority; with strict less-than, a tie keeps the
                        // earlier entry, which is the more recently registered one. For priorities
                        // [2, 5, 5] in list order, the first 5 wins.
                        if (destScene == null || destScene.getPriority() < subScene.getPriority()) {
                            destScene = subScene;
                        }

                    }
                }
            }
        }
        return destScene;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public void setAppId(String appId) {
        AppLogger.logDebug("ClientImpl", "setAppId oldAppId = " + this.appId + " newAppId = " + appId + " appName = " + appName + " pkgName = " + packageName);

        // equals and hashCode depend on this field, so changing it changes how the instance
        // compares and hashes.
        this.appId = appId;
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
        //JsonObject之间的addProperty是非线程安全的
        synchronized (stateInfo) {
            // Keeps stateInfo's appName in step with the field; the lock prevents concurrent
            // addProperty calls on the shared JsonObject.
            stateInfo.addProperty("appName", this.appName);
        }
    }

    /**
     * 客户端接口服务标识状态
     */
    @Override
    public void setClientConnected(boolean isClientConnected) {
        AppLogger.logDebug("ClientImpl", "setClientConnected mAppId = " + appId + "  mClientConnected = " + clientConnected);
        // The log above prints the value from before this assignment.
        clientConnected = isClientConnected;
    }

    @Override
    public void setClientSdkVersion(String clientSdkVersion) {
        this.clientSdkVersion = clientSdkVersion;
    }

    @Override
    public void setCurrPageType(String pageType) {
        currPageType = pageType;
    }

    /**
     * 设置 IDmRequestProxy
     * @param requestProxy
     */
    @Override
    public void setDmRequestProxy(IDmRequestProxy requestProxy) {
        dmRequestProxy = requestProxy;
    }

    @Override
    public void setNetEnv(String netEnv) {
        // 依赖于dmrequestproxy
        if (dmRequestProxy == null) {
            AppLogger.logError("ClientImpl", "in setTestEnv, get null mDmRequestProxy for client version:" + clientSdkVersion + " for packageName:" + packageName);
        } else {
            AppLogger.logDebug("ClientImpl", "set setTestEnv for packageName:" + packageName + " ,netEnv:" + netEnv);
            try {
                // Only "prod" and "test" switch the test flag; any other value skips that step but
                // is still forwarded through setNetEnv below.
                if ("prod".equals(netEnv)) {
                    dmRequestProxy.setTestEnv(false);
                } else if ("test".equals(netEnv)) {
                    dmRequestProxy.setTestEnv(true);
                }
            } catch (Exception e) {
                AppLogger.logDebug("ClientImpl", "set setTestEnv for packageName:" + packageName + " failed");
            }
            // Kept in its own try so that a failure in setTestEnv does not stop the environment
            // string from reaching the proxy.
            try {
                dmRequestProxy.setNetEnv(netEnv);
            } catch (Exception e) {
                AppLogger.logDebug("ClientImpl", "set setTestEnv for packageName:" + packageName + " failed");
            }
            // The cast requires the manager to be a DmAtomicManager; any other IDMAtomicManager
            // implementation makes this throw ClassCastException. The manager is updated only when
            // a proxy exists, because this code sits in the non-null branch.
            if (dmAtomicManager != null) {
                ((DmAtomicManager) dmAtomicManager).setNetEnv(netEnv);
            }
        }
    }

    @Override
    public void setPackageName(String pkgName) {
        this.packageName = pkgName;
        //JsonObject之间的addProperty是非线程安全的
        synchronized (stateInfo) {
            // Same locked mirroring as setAppName, under the "pkgName" key.
            stateInfo.addProperty("pkgName", this.packageName);
        }
    }

    /**
     * 设置 IContextInfoSyncCallback
     * @param callback
     */
    @Override
    public void setTaesInfoSyncCallback(IContextInfoSyncCallback callback) {
        taesInfoSyncCallback = callback;
    }

    /**
     * 设置vision文字
     * @param textList
     */
    @Override
    public void setVisionTextList(List<UiViewInfo> textList) {
        visionTextList = textList;
    }

    /**
     * 同步client状态.
     */
    @Override
    public void syncClientState(long s) {
        // Replaces the whole bit set rather than merging, then republishes every flag into
        // stateInfo.
        state = s;
        updateStateInfo();
    }

    @Override
    public String toString() {
        return "Client{" +
                "mAppId='" + appId + '\'' +
                ", mPackageName='" + packageName + '\'' +
                ", mSceneWakeup=" + sceneWakeup +
                ", mSubSceneWakeupSet=" + subWakeupSceneSet +
                '}';
    }

    @Override
    public void unregisterAllSubSceneWakeup() {
        // Clears the sub-scenes without re-enabling a main scene that an exclusive sub-scene had
        // disabled.
        subWakeupSceneSet.clear();
    }

    @Override
    public void unregisterSceneWakeup() {
        AppLogger.logDebug("ClientImpl", "unregisterSceneWakeup");
        // Drops the main scene along with all its events; later event calls for its id will find
        // only sub-scenes.
        sceneWakeup = null;
    }

    @Override
    public WakeUpScene unregisterSceneWakeupEvent(String sceneId, String eventId) {
        AppLogger.logDebug("ClientImpl", "unregisterAppWakeupEvent  eventId = " + eventId + " sceneId = " + sceneId);

        // Works on whichever scene getSceneById finds first for the id; an unknown id returns
        // null.
        WakeUpScene wakeUpScene = getSceneById(sceneId);
        if (wakeUpScene == null) {
            return null;
        }
        wakeUpScene.removeWakeupEvent(eventId);
        return wakeUpScene;
    }

    @Override
    public WakeUpScene unregisterSceneWakeupEvent(String sceneId, Set<String> eventIds) {
        WakeUpScene wakeUpScene = getSceneById(sceneId);
        if (wakeUpScene == null) {
            return null;
        }
        wakeUpScene.removeWakeupEvent(eventIds);
        return wakeUpScene;
    }

    @Override
    public void unregisterSubsceneWakeup(String sceneId) {
        AppLogger.logDebug("ClientImpl", "unregisterSubsceneWakeup sceneId = " + sceneId);
        synchronized (subWakeupSceneSet) {
            // An explicit iterator is used so matching entries can be removed while scanning under
            // the list lock; every entry with the id is removed, not only the first.
            Iterator<SubWakeupScene> iterator = subWakeupSceneSet.iterator();
            while (iterator.hasNext()) {
                SubWakeupScene scene = iterator.next();
                if (scene.getSceneId().equals(sceneId)) {
                    iterator.remove();
                    // Removing an exclusive sub-scene re-enables the main scene only when the ids
                    // match; continue just moves on to the next entry.
                    if (scene.isExclusive()) {
                        if (sceneWakeup == null || !sceneWakeup.getSceneId().equals(scene.getSuperSceneId())) {
                            continue;
                        } else {
                            sceneWakeup.enable();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void unregisterSubsceneWakeup(SubWakeupScene subWakeupScene) {
        // Removes by object equality and re-enables the main scene in the same way as the id-based
        // overload, even if the object was not in the list.
        subWakeupSceneSet.remove(subWakeupScene);
        if (subWakeupScene.isExclusive()) {
            if (sceneWakeup == null || !sceneWakeup.getSceneId().equals(subWakeupScene.getSuperSceneId())) {
                return;
            } else {
                sceneWakeup.enable();
            }
        }
    }

    /**
     * 按模块当前版本获取调用接口
     */
    public final IAtomicInvoke getAtomicInvoke(String moduleName) {
        // Returns null when the module is unknown or has no current version; the synchronous
        // invokeAtomicFunc treats that as "atomicInvoke is null".
        AtomicFuncInvoke atomicFuncInvoke = atomicModules.get(moduleName);
        IAtomicInvoke atomicInvoke = null;
        if (atomicFuncInvoke != null) {
            String currentVersion = atomicFuncInvoke.getCurrentVersion();
            if (currentVersion != null) {
                atomicInvoke = atomicFuncInvoke.getInvoker(currentVersion);
            }
        }
        return atomicInvoke;
    }

    /**
     * 字段状态更新后进行回填操作
     */
    public final void updateStateInfo() {
        synchronized (stateInfo) {
            // The nested "state" object is created once and reused, so isRegister set at creation
            // stays true through later resets.
            JsonObject stateObject = stateInfo.getAsJsonObject("state");
            if (null == stateObject) {
                stateObject = new JsonObject();
                stateObject.addProperty("isRegister", true); // 在注册后一定同步状态
                stateInfo.add("state", stateObject);
            }
            // Each flag is its bit masked out of state. For example, state 0x11 sets isFront and
            // isActive to true and removes the other four keys.
            putStateFlag(stateObject, "isFront", state & 1L);
            putStateFlag(stateObject, "isPlaying", state & 2L);
            putStateFlag(stateObject, "isNaving", state & 4L);
            putStateFlag(stateObject, "isPoiViewShowing", state & 8L);
            putStateFlag(stateObject, "isActive", state & 0x10L);
            putStateFlag(stateObject, "isAgreed", state & 0x80L);

        }

    }

    public final void putStateFlag(JsonObject stateObject, String key, long flag) {
        // Masks of these small bits are either 0 or positive, so a set bit writes true and a clear
        // bit removes the key instead of storing false.
        if (flag > 0) {
            stateObject.addProperty(key, true);
        } else {
            stateObject.remove(key);
        }

    }

    public final boolean invokeAtomicAction(IAtomicInvoke atomicInvoke, String actionStr, HashMap<String, String> params, IAtomicInvokeCallBack callBack) throws Exception {
        AppLogger.logWarning("KeyStep_ClientImpl", "doInvokeAtomic, start");

        // The call is asynchronous: this method returns true once onActionInvoke accepts the
        // action, and the outcome arrives later through onResult.
        atomicInvoke.onActionInvoke(actionStr, new IAtomicInvoke.IAtomicInvokeListener() {
            @Override
            public void onResult(String actionResult) {
                AppLogger.logWarning("KeyStep_ClientImpl", "doInvokeAtomic, end with result:" + actionResult);
                // With a caller callback, the result is always answered as a Bundle: success with
                // mActionResult only when the JSON parses and mActionType is 0, otherwise an
                // API-invoke failure. The return then skips the tracking below.
                if (callBack != null) {
                    AtomicInvokerResult result = GsonUtils.fromJson(actionResult, AtomicInvokerResult.class);
                    Bundle bundle;
                    if (result != null && result.mActionType == 0) {
                        bundle = Response.addResponseString2Bundle(Response.CODE_SUCCESS, result.mActionResult);
                    } else {
                        bundle = Response.addResponseString2Bundle(Response.CODE_API_INVOKE_FAILED, null);
                    }
                    callBack.onResponse(bundle);
                    AppLogger.logDebug("KeyStep_ClientImpl", "doInvokeAtomic, response with callback:" + callBack);
                    return;
                } else if (actionResult != null && dmAtomicManager != null) {
                    AtomicInvokerResult result = GsonUtils.fromJson(actionResult, AtomicInvokerResult.class);
                    if (result != null) {
                        dmAtomicManager.onDmFeedBack(appId, result.mActionType, result.mActionResult);
                    }
                }

                // Writes into the params map built by invokeAtomicFunc and records success true,
                // even when the result was null or could not be parsed.
                params.put("success", String.valueOf(true));
                ActionTracker.getInstance().trackAction("flow_invokeClientFunc", params);
            }
        });
        return true;
    }

    public final boolean invokeModule(IAtomicInvoke atomicInvoke, String moduleName, String api, Map invokeParams, boolean isFeedBack) throws Exception {
        // Any exception from onInvoke propagates to the caller, which turns it into a tracked
        // failure.
        atomicInvoke.onInvoke(moduleName,api,invokeParams,isFeedBack);
        return true;
    }

}
