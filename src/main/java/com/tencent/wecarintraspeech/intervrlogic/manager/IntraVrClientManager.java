/*
 * Keeps the set of connected speech clients, each found by appId or by package name plus alias,
 * and routes platform events to them. Scene and sub-scene wakeup registrations on a client rebuild
 * the whole word list pushed to the system wakeup engine, and an engine hit is parsed and handed
 * to the one matching client registered most recently, with sub-scene matches ahead of scene
 * matches. Atomic modules that clients register are resolved to the highest version across all
 * clients and announced to the server dispatcher. Account and location syncing is owned by one
 * client at a time, and the others are told to stop. Listener lists for speech activity and the
 * vision bubble are notified under their own monitors, while clientLock guards walks over the
 * client set.
 */
package com.tencent.wecarintraspeech.intervrlogic.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.wecarintraspeech.fusionadapter.fusion.wakeup.impl.FusionSdkSystemAddedWakeupImpl;
import com.tencent.wecarintraspeech.fusionadapter.registry.ServiceRegistry;
import com.tencent.wecarintraspeech.intervrlogic.client.AppInfo;
import com.tencent.wecarintraspeech.intervrlogic.client.ClientImpl;
import com.tencent.wecarintraspeech.intervrlogic.client.ClientManager;
import com.tencent.wecarintraspeech.intervrlogic.client.ClientRecord;
import com.tencent.wecarintraspeech.intervrlogic.client.IClient;
import com.tencent.wecarintraspeech.intervrlogic.client.IClient.RpcAtomicModuleBean;
import com.tencent.wecarintraspeech.intervrlogic.model.Account;
import com.tencent.wecarintraspeech.intervrlogic.model.ClientSyncMppStatus;
import com.tencent.wecarintraspeech.intervrlogic.model.FullMppStatus;
import com.tencent.wecarintraspeech.intervrlogic.model.Input;
import com.tencent.wecarintraspeech.intervrlogic.model.LocationInfo;
import com.tencent.wecarintraspeech.intervrlogic.model.MppInfo;
import com.tencent.wecarintraspeech.intervrlogic.model.SubWakeupScene;
import com.tencent.wecarintraspeech.intervrlogic.model.WakeUpEvent;
import com.tencent.wecarintraspeech.intervrlogic.model.WakeUpScene;
import com.tencent.wecarintraspeech.intervrlogic.model.WakeUpWord;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.dmatomicx.DmAtomicManager;
import com.tencent.wecarspeech.dmatomicx.callback.INotifyCallback;
import com.tencent.wecarspeech.dmatomicx.interfaces.IClientPageManager;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IDispatcher;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IServerDispatcher;
import com.tencent.wecarspeech.intraspeech.ktipc.IDMAtomicManager;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IAtomicInvoke;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IContextInfoSyncCallback;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IDmRequestProxy;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.ISpeechActiveListener;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IVisionBubbleStatusListener;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IWakeupCallback;
import com.tencent.wecarspeech.util.GsonUtils;
import com.tencent.wecarspeech.util.StringUtils;
import com.tencent.wecarspeech.util.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import speech.fusion.framework.SharedServiceLocator;
import speech.fusion.framework.api.module.status.StatusListener;
import speech.fusion.framework.api.module.wakeup.engine.SystemWakeupEngine;
import speech.fusion.framework.api.module.wakeup.engine.WakeupListener;
import speech.fusion.framework.api.module.wakeup.engine.WakeupWord2;

/**
 * 管理已注册的client：分发场景唤醒、注册atomic module、同步账号与位置信息。
 */

public class IntraVrClientManager implements ClientManager, WakeupListener , StatusListener, IClientPageManager {
    private static final String TAG = "IntraVrClientManager";

    /**
     * These five references are filled by initialize and stay null until then, so most API methods
     * need initialize to have run first.
     */
    public Context context;
    public IntraVrLogicManager logicManager;
    public DmAtomicManager dmAtomicManager;
    public VisionManager2 visionManager;
    public ContextInfoContainer2 contextInfoContainer;
    /**
     * Shared mini-program status. setMiniProgramState writes it under mppLock, and getMppStatus
     * hands out this same object.
     */
    public FullMppStatus fullMppStatus = new FullMppStatus();
    /**
     * Guarded by synchronizing on the list itself. add, remove and notifySpeechActive all use that
     * monitor.
     */
    public List<ISpeechActiveListener> speechActiveListeners = new ArrayList<>();

    /**
     * Guarded by its own monitor in the same way as speechActiveListeners. notifyVisionBubbleEvent
     * also holds that monitor while it calls out.
     */
    public List<IVisionBubbleStatusListener> visionBubbleListeners = new ArrayList<>();

    /**
     * The appId of the client that last took account ownership. removeClient compares the removed
     * appId with it to decide whether accountSynced must drop to false.
     */
    public String accountSyncAppId;
    /**
     * Set true only by setAccount with a non-null account, and reset only in removeClient.
     * registerTaesInfoSync reads it together with locationSynced.
     */
    public boolean accountSynced = false;
    public String locationSyncAppId;
    public boolean locationSynced = false;
    /**
     * Singleton engine adapter. registerToEngine replaces its full word list, and it calls back
     * into onWakeup.
     */
    public FusionSdkSystemAddedWakeupImpl wakeupImpl;

    // client acting as the active proxy
    public IClient activeClient = null;
    /**
     * Written by syncClientState when state bit 2 is set, and returned by getActivePackage. It is
     * never cleared.
     */
    public String frontAppName;
    /**
     * Written by syncClientState when state bit 1 is set, and returned by getCurrentAppId. It
     * holds an app name, not an appId.
     */
    public String playingAppName;
    /**
     * The last value passed to notifyVisionBubbleEvent. getVisionBubbleStatus maps it to 21 or 22.
     */
    public boolean visionBubbleShowing;

    /**
     * The set is concurrent, so single calls need no lock. This monitor makes compound steps
     * atomic: lookup-then-add in registerClient, backup selection in removeClient, and whole-set
     * scans. Java monitors are reentrant, so nested helpers such as getClient can take it again.
     */
    public final Object clientLock = new Object();
    public final Object mppLock = new Object();

    /**
     * Backed by ConcurrentHashMap, so iterating while another thread adds or removes never throws
     * ConcurrentModificationException. Membership depends on IClient equals and hashCode, which is
     * why registerClient removes the client before setAppId and adds it back afterwards.
     */
    public Set<IClient> clients = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Notifies listeners added via {@link ClientManager#addSpeechActiveListener(ISpeechActiveListener)}
     */
    @Override
    public void onActive() {
        // This runs because the constructor registered this object as the shared StatusListener.
        AppLogger.logDebug(TAG, "onActive");
        notifySpeechActive(true);
    }

    /**
     * Notifies listeners added via {@link ClientManager#addSpeechActiveListener(ISpeechActiveListener)}
     */
    @Override
    public void onQuiet() {
        AppLogger.logDebug(TAG, "onQuiet");
        notifySpeechActive(false);
    }

    /**
     * Notifies listeners added via {@link ClientManager#addVisionBubbleStatusListener(IVisionBubbleStatusListener)}
     */
    @Override
    public void onShowVisionBubble() {
        AppLogger.logDebug(TAG, "onShowVisionBubble");
        // notifyVisionBubbleEvent records visionBubbleShowing before calling any listener.
        // getVisionBubbleStatus therefore changes even if every listener throws.
        notifyVisionBubbleEvent(true);
    }

    /**
     * Notifies listeners added via {@link ClientManager#addVisionBubbleStatusListener(IVisionBubbleStatusListener)}
     */
    @Override
    public void onHideVisionBubble() {
        AppLogger.logDebug(TAG, "onHideVisionBubble");
        notifyVisionBubbleEvent(false);
    }

    /**
     * Registers the highest version of every atomic module with the dispatcher.
     */
    @Override
    public void onConnect(String intentAction) {
        // Names already handled go here, so each module is resolved and announced once per
        // connect, even when several clients expose it.
        Set<String> modulesNames = new HashSet<>();

        // The lock is held for the whole walk. getHighestVersionAtomicModule takes clientLock
        // again inside the loop, which works because the monitor is reentrant.
        synchronized (clientLock) {
            Iterator<IClient> iterator = clients.iterator();
            while (iterator.hasNext()) {
                Set<String> tmpModules = iterator.next().getAtomicModuleNames();
                for (String s: tmpModules) {
                    if (!modulesNames.contains(s)) {
                        modulesNames.add(s);
                        // Example: client A has module "x" at "1.0" and client B has it at "2.0".
                        // Only B's bean is announced, and A's copy is never sent separately.
                        RpcAtomicModuleBean bean = getHighestVersionAtomicModule(s);
                        // The name can come from getAtomicModuleNames while no client has a common
                        // interface for it, for example when only registerAtomicFunc ran. Such a
                        // name is logged and skipped.
                        if (bean == null || bean.atomicModule == null) {
                            AppLogger.logWarning(TAG, "onConnect, failed to get atomic module:" + s);
                            continue;
                        }
                        // intentAction is passed on as the registerId. The delayed path in
                        // registerAtomicFunc uses the overload without an id.
                        notifyAtomicModuleRegister(bean, intentAction);
                    }
                }
            }
        }
    }

    @Override
    public void onDisConnect(String intentAction) {

    }


    /*
     *********************************************************************************************************************
     *********************************************************************************************************************
     *                                                 初始化加载流程                                                              *
     *********************************************************************************************************************
     *********************************************************************************************************************
     */

    public IntraVrClientManager() {
        // The engine is registered in the locator first, so it can be looked up even if the
        // listener wiring below throws.
        wakeupImpl = FusionSdkSystemAddedWakeupImpl.getInstance();
        SharedServiceLocator.register(SystemWakeupEngine.class, wakeupImpl);

        // A failure here is only logged and the object still constructs. In that case onWakeup and
        // the StatusListener callbacks would not reach this instance.
        try {
            wakeupImpl.setOnWakeupListener(this);
            SharedServiceLocator.register(StatusListener.class, this);

        } catch (Exception e) {
            AppLogger.logDebug(TAG, "IntraVrClientManager, with exception:" + e);
            e.printStackTrace();
        }
    }

    @Override
    public void initialize(ContextInfoContainer2 contextInfoContainer, IntraVrLogicManager logicManager, Context context) {
        AppLogger.logDebug(TAG, "init");
        this.context = context;
        this.contextInfoContainer = contextInfoContainer;
        this.logicManager = logicManager;
        // The vision manager comes from logicManager. updateClientMeta checks it for null because
        // it is unset before this call.
        visionManager = logicManager.getUiManager();

        // Each call to initialize creates a fresh DmAtomicManager. getAtomicManager and syncNetEnv
        // then use the new instance.
        dmAtomicManager = new DmAtomicManager();
        dmAtomicManager.setClientPageManager(this);
        // Account and location JSON from this callback take the same setAccount and syncLocation
        // paths as client calls, using the empty appId as owner.
        dmAtomicManager.init(this.context, logicManager.getIntraSpeechService(), new INotifyCallback() {
            @Override
            public void updateAppInfo(String appInfoJson) {
                AppLogger.logInfo(TAG, "updateAppInfo, appinfo:" + appInfoJson);
            }

            @Override
            public void updateAccountInfo(String accountJson) {
                AppLogger.logInfo(TAG, "updateAccountInfo, account:" + accountJson);
                Account account = GsonUtils.fromJson(accountJson, Account.class);
                // With "" as the owner, disableSyncForOthers stops account sync on every client
                // whose appId is not "". removeClient can never clear this ownership, because
                // getClient rejects empty ids.
                setAccount("", account);
            }

            @Override
            public void updateLocationInfo(String locationJson) {
                AppLogger.logInfo(TAG, "updateLocationInfo, location:" + locationJson);
                // If parsing gives null, syncLocation leaves the sync flags alone but still passes
                // the null on to the container.
                LocationInfo locationInfo = GsonUtils.fromJson(locationJson, LocationInfo.class);
                syncLocation("", locationInfo);
            }

            @Override
            public void syncDmAction(int status, String action, boolean isTextToSemantic, int analyseTextId) {
                AppLogger.logWarning("KeyStep_" + TAG , "syncDmAction code: " + status + ", dmAction: " + action
                        + ", isTextToSemantic:  " + isTextToSemantic + ", analyseTextId: " + analyseTextId);
                // The qualified this is required. A plain call would resolve to this anonymous
                // callback's own syncDmAction and recurse.
                IntraVrClientManager.this.syncDmAction(status, action, isTextToSemantic, analyseTextId);
            }
        });

    }

    @Override
    public IDMAtomicManager getAtomicManager() {
        return dmAtomicManager;
    }

    /**
     * Identity lookup used by registerClient. The match needs both package name and alias.
     */
    public IClient getClientByPackageAndAlias(String pkgName, String alias) {
        // An empty or null package name never matches, so registerClient then always creates a new
        // client.
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        // A null alias is compared as "", so it matches only a client whose getAlias() returns
        // exactly "".
        if ( alias == null ) {
            alias = "";
        }

        // This is a linear scan returning the first match. registerClient holds clientLock around
        // lookup and add, so at most one client exists per package and alias pair.
        synchronized (clientLock) {
            Iterator<IClient> iterator = clients.iterator();
            while (iterator.hasNext()) {
                IClient client = iterator.next();
                if (pkgName.equals(client.getPackageName()) && alias.equals(client.getAlias())) {
                    return client;
                }
            }
        }

        return null;
    }

    /*
     *********************************************************************************************************************
     *********************************************************************************************************************
     *                                                 处理 小助手client唤醒                                                 *
     *********************************************************************************************************************
     *********************************************************************************************************************
     */

    public final Set<WakeupWord2> collectWakeupWords(@NonNull IClient client) {
        // Gathers one client's words: the primary scene counts only while isActiveScene() is true,
        // and every sub-scene is included without that check.
        Set<WakeupWord2> wakeupWords = new HashSet<>();

        // 1. 统一构建唤醒词（Scene 与 SubScene）
        WakeUpScene scene  = client.getSceneWakeup();
        // Example: a scene that is registered but inactive contributes no words. Its client then
        // cannot be reached through that scene's words unless a sub-scene lists them.
        if (scene  != null && scene .isActiveScene()) {
            Set<WakeupWord2> words = buildWakeupWords(scene); // 统一处理
            if (words != null && words.size() > 0) {
                wakeupWords.addAll(words);
            }
        }

        List<SubWakeupScene> subWakeupSceneSet = client.getSubWakeupSceneSet();
        if (subWakeupSceneSet != null && subWakeupSceneSet.size() > 0) {
            // SubWakeupScene is used here as a WakeUpScene, so the same builder flattens both
            // kinds.
            for (WakeUpScene wakeupScene : subWakeupSceneSet) {
                Set<WakeupWord2> words = buildWakeupWords(wakeupScene); // 统一处理
                if (words != null && words.size() > 0) {
                    wakeupWords.addAll(words);
                }
            }
        }
        return wakeupWords;
    }

    public final void registerToEngine() {
        // Rebuilds the list from scratch each time and replaces the engine's list, so words of
        // removed or unregistered scenes disappear. The wakeup register and unregister paths call
        // this after changing a client.
        Set<WakeupWord2> allWakeupWords = new HashSet<>();
        // Collection runs under clientLock so the client set cannot change mid-scan. The engine
        // update happens after the lock is released.
        synchronized (clientLock) {
            Iterator<IClient> iterator = clients.iterator();
            while (iterator.hasNext()) {
                IClient client = iterator.next();
                Set<WakeupWord2> wakeupWords = collectWakeupWords(client);
                // An IllegalArgumentException from buildWakeupWords leaves this method before
                // updateWakeupWords. The engine then keeps its previous list, and the exception
                // reaches the register call that triggered it.
                if (wakeupWords != null && wakeupWords.size() > 0) {
                    allWakeupWords.addAll(wakeupWords);
                }
            }
        }
        AppLogger.logDebug(TAG, "registerToEngine : " + allWakeupWords.size());
        wakeupImpl.updateWakeupWords(allWakeupWords);
    }


    public final Set<WakeupWord2> buildWakeupWords(@NonNull WakeUpScene scene) {
        // 1. 构建一个用于存放结果的集合，使用 HashSet 自动去重
        Set<WakeupWord2> resultWords = new HashSet<>();

        // 2. 构建一个临时的 HashSet 用于收集所有原始的 WakeUpWord 对象
        Set<WakeUpWord> allOriginalWords = new HashSet<>();

        // 3. 遍历 Scene 内的所有事件（WakeUpEvent）
        //    从每个 Event 的 mSceneWords 中获取所有关联的唤醒词
        Set<WakeUpEvent> events = scene.getEventSet();
        // getEventSet() and getSceneWords() are used without null checks, so both must return
        // non-null collections. Only individual null events are tolerated.
        for (WakeUpEvent event : events) {
            if (event != null) {

                Map<String, Set<WakeUpWord>> sceneWakeupWordHashMap = event.getSceneWords();
                for (Map.Entry<String, Set<WakeUpWord>> entry : sceneWakeupWordHashMap.entrySet()) {
                    // Map keys are ignored. Words from every key of every event are merged before
                    // conversion.
                    allOriginalWords.addAll(entry.getValue());

                }
            }

        }

        // 4. 遍历收集到的唤醒词，转换成 WakeupWord2 并添加到最终结果集中
        for (WakeUpWord originalWord : allOriginalWords) {
            // 校验
            if (TextUtils.isEmpty(originalWord.getWord())) {
                // One empty word fails the whole scene and, through registerToEngine, the whole
                // rebuild.
                throw new IllegalArgumentException("words cannot contain empty string");
            }

            // Only word and threshold are copied. Scene and event identity are dropped, because
            // dispatch later asks each client to match the raw keyword itself.
            WakeupWord2 wakeupword2 = new WakeupWord2();
            wakeupword2.word = originalWord.getWord();
            wakeupword2.threshold = originalWord.getThreshold();

            resultWords.add(wakeupword2);
        }

        // 5. 返回结果
        return resultWords;
    }

    @Override
    public void registerWakeupEvent(final String appId, String sceneName, WakeUpEvent event) {
        // An unknown or empty appId is ignored silently, and the engine is not refreshed.
        IClient client = getClient(appId);
        if (client != null) {
            client.registerSceneWakeupEvent(sceneName, event);
            registerToEngine();
        }
    }

    @Override
    public void onWakeup(int code, String wakeupJson, String wavFilePath, int resultNo) {
        // Only "channel" and "keyword" are read from the payload. optInt gives 0 and optString
        // gives "" when a key is missing. Example: {"channel":1,"keyword":"abc"} dispatches "abc"
        // on channel 1.
        AppLogger.logDebug(TAG, "onWakeup: result = " + wakeupJson);
        try {
            // Malformed JSON throws JSONException, which is printed, and no client is notified.
            JSONObject jsonObject = new JSONObject(wakeupJson);
            int channel = jsonObject.optInt("channel");
            String words = jsonObject.optString("keyword");

            // clientLock stays held through dispatch, including the chosen client's onSceneWakeup
            // call. Other threads that need the lock wait until that callback returns.
            synchronized (clientLock) {
                dispatchWakeup(words, clients, channel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Each client can add at most one sub-scene record and one scene record for the same keyword.
     * Records carry sceneId and registerTime for the selection step.
     */
    public final boolean dispatchWakeup(String words, Set<IClient> clientList, int channel) {
        AppLogger.logDebug(TAG, "dispatchWakeup list size = " + clientList.size());
        boolean need = false;

        List<ClientRecord> subSceneList = new ArrayList<>();
        List<ClientRecord> scenes = new ArrayList<>();

        for (IClient client : clientList) {
            SubWakeupScene subScene = client.satisfySubsceneWakeup(words);
            String pkgName = client.getPackageName();
            if (subScene != null) {
                AppLogger.logDebug(TAG, "dispatchWakeup " + pkgName + " satisfied SubWakeupScene = " + subScene.toString());
                subSceneList.add(new ClientRecord(client, subScene.getSceneId(), subScene.getRegisterTime()));
            }

            WakeUpScene wakeupScene = client.satisfySceneWakeup(words);
            if (wakeupScene != null) {
                AppLogger.logDebug(TAG, "dispatchWakeup " + pkgName + "  satisfied wakeupScene = " + wakeupScene.toString());
                scenes.add(new ClientRecord(client, wakeupScene.getSceneId(),  wakeupScene.getRegisterTime()));
            }
        }
        AppLogger.logDebug(TAG, "dispatchWakeup subSceneList.size = " + subSceneList.size() + " sceneList.size = " + scenes.size());

        // The result is exactly dispatchShortTermWakeup's: true when some client was notified,
        // false when no scene matched.
        need = dispatchShortTermWakeup(words, subSceneList, scenes, channel);

        if (need) {
            return true;
        }

        return need;
    }

    /**
     * Picks a single winner. Any sub-scene match beats every scene match, and within a list the
     * highest registerTime wins.
     */
    public final boolean dispatchShortTermWakeup(String words, List<ClientRecord> subSceneList, List<ClientRecord> sceneList, int channel) {
        boolean flag = false;
        ClientRecord latestClient = null;

        if (subSceneList.size() > 0) {
            for (ClientRecord clientRecord : subSceneList) {
                AppLogger.logDebug(TAG, "dispatchShortTermWakeup subSceneList dispatch to subSceneList" + clientRecord.client.getPackageName() + " sceneId = " + clientRecord.sceneId +
                        "registerTime = " + clientRecord.registerTime);
                // The comparison is strict, so on equal times the record met first in set
                // iteration order is kept. Example: sub-scene A at time 5 and scene B at time 9
                // gives A, because sub-scenes are checked first.
                if (latestClient == null || clientRecord.registerTime > latestClient.registerTime) {

                    latestClient = clientRecord;
                }
            }
            // Only the winner is called, with code 0 and its own sceneId. Other matching clients
            // get nothing.
            latestClient.client.onSceneWakeup(0, latestClient.sceneId, words, channel);

            return true;
        }

        // Reached only when no sub-scene matched. The same newest-registration rule then applies
        // to primary scenes.
        if (sceneList.size() > 0) {
            for (ClientRecord clientRecord : sceneList) {
                AppLogger.logDebug(TAG, "dispatchShortTermWakeup sceneList dispatch to subSceneList" + clientRecord.client.getPackageName() + " sceneId = " + clientRecord.sceneId +
                        "registerTime = " + clientRecord.registerTime);
                if (latestClient == null || clientRecord.registerTime > latestClient.registerTime) {

                    latestClient = clientRecord;
                }
            }
            latestClient.client.onSceneWakeup(0, latestClient.sceneId, words, channel);
            return true;
        }

        return flag;
    }

    /*
     *********************************************************************************************************************
     *********************************************************************************************************************
     *                                                 API！！！                                                            *
     *********************************************************************************************************************
     *********************************************************************************************************************
     */


    @Override
    public void addSpeechActiveListener(ISpeechActiveListener iSpeechActiveListener) {
        // Synchronizing on the list serializes with notifySpeechActive. No duplicate check is
        // made, so a listener added twice is called twice.
        synchronized (speechActiveListeners) {
            speechActiveListeners.add(iSpeechActiveListener);
        }
    }

    @Override
    public void addVisionBubbleStatusListener(IVisionBubbleStatusListener iVisionBubbleStatusListener) {
        // Shares the list monitor with notifyVisionBubbleEvent. Duplicates are kept here as well.
        synchronized (visionBubbleListeners) {
            visionBubbleListeners.add(iVisionBubbleStatusListener);
        }
    }

    @Override
    public void registerAtomicModule(String appId, String moduleName, IRPCAtomicModule atomicModule) {
        // Stores the interface on the client only. It is announced to the dispatcher later, by
        // onConnect or by the delayed task in registerAtomicFunc.
        AppLogger.logDebug(TAG, "registerAtomicCommonInterface,  appId:" + appId + " module: " + moduleName + ", interface:" + atomicModule);
        IClient client = getClient(appId);
        if (client != null) {
            client.registerAtomicCommonInterface(moduleName, atomicModule);
        }
        else {
            AppLogger.logWarning(TAG, "registerAtomicCommonInterface, failed to get client for appId:" + appId);
        }
    }


    @Override
    public void registerAtomicFunc(final String appId, final String moduleName, List<String> cmdList, IAtomicInvoke atomicInvoke, String version) {
        AppLogger.logWarning(TAG, "registerAtomicFunc appId = " + appId + " module = " + moduleName + " version:" + version);

        IClient client = getClient(appId);
        if (client != null) {
            client.registerAtomicFunc(moduleName, cmdList, atomicInvoke, version);
            // logicManager and the app-info context are updated only for a known client. The
            // delayed announcement below is queued either way.
            logicManager.onDmInvokeRegister(client);

            // The container records this module against the client's package, app version and the
            // version string just registered.
            contextInfoContainer.updateAppInfo(moduleName, client.getPackageName(), client.getAppVersion(), version);
        }
        else {
            AppLogger.logInfo(TAG, "registerAtomicFunc, failed to get client for appId:" + appId);
        }

        // The task re-resolves the highest version over all clients, so a lower-version
        // registration still re-announces the current top bean. The clients hear about the version
        // change before the dispatcher does.
        ThreadPool.runLowTaskDelay(new Runnable() {
            @Override
            public void run() {
                AppLogger.logWarning(TAG, "registerAtomicFunc, update atomic module to fusionsdk service.");
                RpcAtomicModuleBean module = getHighestVersionAtomicModule(moduleName);
                // This bean comes from getAtomicCommonInterface, so it stays null until some
                // client has also called registerAtomicModule for this name.
                if (module == null || module.atomicModule == null) {
                    AppLogger.logWarning(TAG, "registerAtomicFunc, failed to get atomic bean:" + module);
                    return;
                }
                notifyAtomicVersionChange(module);

                notifyAtomicModuleRegister(module);
            }
        }, 0);

    }

    @Override
    public void registerDmRequestProxy(final String appId, IDmRequestProxy requestProxy) {
        IClient client = getClient(appId);
        if (client != null) {
            // The client also takes logicManager's current net env along with its proxy.
            // syncNetEnv later updates only the DM manager, not the client.
            client.setDmRequestProxy(requestProxy);
            client.setNetEnv(logicManager.getNetEnv());
        }
    }

    @Override
    public void registerTaesInfoSync(String appId, IContextInfoSyncCallback callback) {
        IClient client = getClient(appId);
        // An unknown appId or null callback is ignored, and ownership is left unchanged.
        if (client != null && callback != null) {
            client.setTaesInfoSyncCallback(callback);
            // Example: accountSynced is true and locationSynced is false. The new client still
            // goes to the else branch, receives both enables, and accountSyncAppId moves to it.
            if (accountSynced && locationSynced) {
                try {
                    client.getTaesInfoSyncCallback().accountSyncEnable(false);
                    client.getTaesInfoSyncCallback().locationSyncEnable(false);
                    client.enableAccountSync(false);
                    client.enableLocationSync(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.logError(TAG, "Disable AesInfoSyncCallback called fail:" + client.getAppId());
                }
            }
            else {
                try {
                    accountSyncAppId = appId;
                    locationSyncAppId = appId;
                    client.getTaesInfoSyncCallback().accountSyncEnable(true);
                    client.getTaesInfoSyncCallback().locationSyncEnable(true);
                    client.enableAccountSync(true);
                    client.enableLocationSync(true);
                    // An existing active proxy is kept. Only an empty slot is filled.
                    if (activeClient == null) {
                        activeClient = client;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.logError(TAG, "Enable AesInfoSyncCallback called fail:" + client.getAppId());
                }
            }
        }
    }

    @Override
    public void updateClientMeta(String appId, String pkgName, String scene, String visionText) {
        if (visionManager == null) {
            AppLogger.logError(TAG, "vision manager not init yet!!");
            return;
        }

        String mode = visionManager.getMode();
        // Mode decides the route. "WITH_PKG" sends per-app text to the vision manager, and
        // "DEFAULT" writes scene and text into the container, then asks logicManager to refresh.
        // Any other mode does nothing.
        if ("WITH_PKG".equals(mode)) {
            visionManager.updateVisionText(appId, visionText);
        }
        else if ("DEFAULT".equals(mode)) {
            if (contextInfoContainer == null) {
                AppLogger.logError(TAG, "Container not init yet!!");
                return;
            }

            contextInfoContainer.updateUiContext(scene, visionText);
            logicManager.updateContextInfo();
        }
    }


    @Override
    public void removeSpeechActiveListener(ISpeechActiveListener iSpeechActiveListener) {
        synchronized (speechActiveListeners) {
            speechActiveListeners.remove(iSpeechActiveListener);
        }
    }

    @Override
    public void removeVisionBubbleStatusListener(IVisionBubbleStatusListener iVisionBubbleStatusListener) {
        synchronized (visionBubbleListeners) {
            visionBubbleListeners.remove(iVisionBubbleStatusListener);
        }
    }

    @Override
    public void removeClient(final String appId) {
        AppLogger.logWarning(TAG, "onClientBinderDied appId = " + appId);
        IClient client = getClient(appId);
        if (client != null) {
            client.unregisterSceneWakeup();
            client.unregisterAllSubSceneWakeup();
            refreshWakeupWords();

            client.setClientConnected(false);
            // clearModuleContext keys on the client's current appId, so it has to run before
            // anything changes that id.
            clearModuleContext(client);
            // An ownership flag drops only when this appId is the recorded owner. Owners recorded
            // as "" from DmAtomicManager are never matched here.
            if (appId.equals(accountSyncAppId))
                accountSynced = false;
            if (appId.equals(locationSyncAppId))
                locationSynced = false;

            //find backup active proxy
            boolean get = false;
            // Backup selection and the final removal share one lock, so no other thread sees
            // activeClient pointing at a client being replaced.
            synchronized (clientLock) {
                // the removed client was the active proxy, pick a backup
                if (client == activeClient) {
                    Iterator<IClient> iterator = clients.iterator();
                    while (iterator.hasNext()) {
                        IClient curClient = iterator.next();
                        String curAppId = curClient.getAppId();
                        // Candidates with an empty appId or the id "0000" are skipped for both
                        // sync handover and proxy choice.
                        if (!TextUtils.isEmpty(curAppId) && !curAppId.equals("0000")) {
                            try {
                                // Neither flag is set true in this loop. While a flag stays false,
                                // every visited candidate is enabled for that sync and the owner
                                // id moves to the latest one. The flags become true only when a
                                // client later calls syncLocation or setAccount.
                                if (!locationSynced) {
                                    locationSyncAppId = curAppId;
                                    curClient.getTaesInfoSyncCallback().locationSyncEnable(true);
                                    curClient.enableLocationSync(true);
                                }
                                if (!accountSynced) {
                                    accountSyncAppId = curAppId;
                                    curClient.getTaesInfoSyncCallback().accountSyncEnable(true);
                                    curClient.enableAccountSync(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.logError(TAG, "enable AesInfoSyncCallback called fail:" + curClient.getAppId());
                            }
                            // The first candidate that reports connected becomes the proxy. The
                            // loop stops early only when both syncs are still held; otherwise it
                            // keeps going to hand out sync enables.
                            if (curClient.getClientConnected(true) && !get) {
                                AppLogger.logWarning(TAG, "get bak client for active proxy appId = " + curClient.getAppId());
                                activeClient = curClient;
                                get = true;
                                if (locationSynced && accountSynced)
                                    break;
                            }
                        }
                    }
                    // With no connected candidate, activeClient is cleared, and getActiveClient
                    // returns null until registerTaesInfoSync fills it again.
                    if (!get) {
                        AppLogger.logError(TAG, "not get bak client for active proxy.");
                        activeClient = null;
                    }
                }

                // The client leaves the set whether or not it was the active proxy.
                clients.remove(client);
            }
        }
    }

    @Override
    public void enableMultiTurnSpeechWithTmpl(final String appId, String tmplName) {
        // The template goes to the shared container, not to a particular client. appId plays no
        // part here.
        contextInfoContainer.setClientMultiTempInfo(tmplName);
    }

    @Override
    public String getIntraDmResponse(final String appId,int type,final String input) {

        // Maps type to a DM event and a client-action flag. Example: type 2 gives
        // "dm.client.event" with the flag true and an empty Input, and only type 3 copies input
        // into the text field.
        boolean isClientAction = false;
        String event = "";
        Input nluInputModel = new Input();

        switch (type) {
            case 0:
                isClientAction = false;
                event = "dm.action.result";
                break;
            case 1:
                event = "dm.session.close";
                isClientAction = false;
                break;
            case 2:
                event = "dm.client.event";
                isClientAction = true;
                break;
            case 3:
                event = "nlu.input.text";
                nluInputModel.mText = input;
                isClientAction = true;
                break;
            // Unknown types leave event as "" and the flag false, so the container builds its
            // current request with no event.
            default:
                //unknown type, do nothing, return current dmrequest
                isClientAction = false;
                break;

        }

        return contextInfoContainer.getIntraDmRequestStr(isClientAction, event, null, nluInputModel);
    }

    @Override
    public void registerClient(final String appId, AppInfo appInfo) {
        AppLogger.logWarning( TAG, "registerClient appId = " + appId +" appInfo = " + GsonUtils.toJson(appInfo));

        // Lookup and add happen under one lock, so two concurrent registrations for the same
        // package and alias cannot create two clients.
        synchronized (clientLock) {
            IClient client = getClientByPackageAndAlias(appInfo.pkgName, appInfo.alias);

            if (client == null) {
                AppLogger.logWarning(TAG, "registerClient，need create a new client");
                client = new ClientImpl(appId, appInfo, dmAtomicManager);
                clients.add(client);
            }
            else {
                // The client is removed and re-added around setAppId, so the set is not left
                // holding it under a hash computed before the id change.
                clients.remove(client);
                client.setAppId(appId);
                clients.add(client);
            }

            // The client is marked connected in both branches. The wakeup engine is not rebuilt
            // here, because a reused client's scenes are already in its list.
            client.setClientConnected(true);
        }
    }


    @Override
    public void syncNetEnv(String netEnv) {
        // The field is read once into a local, so the null check and the call use the same
        // instance even if initialize replaces it concurrently.
        DmAtomicManager atomicManager = dmAtomicManager;
        if (atomicManager != null) {
            atomicManager.setNetEnv(netEnv);
        }
    }

    @Override
    public void registerWakeupCallback(final String appId, IWakeupCallback cb) {
        IClient client = getClient(appId);
        if (client != null) {
            client.registerWakeupCallback(cb);
        }
    }

    @Override
    public void registerSceneWakeup(final String appId, WakeUpScene scene) {
        // scene.toString() runs before the client lookup, so a null scene throws here.
        AppLogger.logWarning(TAG, "registerSceneWakeup appId = " + appId + " scene = " + scene.toString());
        IClient client = getClient(appId);
        if (client != null) {
            client.registerSceneWakeup(scene);
            registerToEngine();
        }

    }

    /**
     * Plain alias for a full engine rebuild, used by the unregister and removal paths.
     */
    public final void refreshWakeupWords() {
        registerToEngine();
    }

    @Override
    public void registerSubsceneWakeup(String appId, SubWakeupScene wakeupScene) {
        // wakeupScene must be non-null for the same reason as in registerSceneWakeup.
        AppLogger.logDebug(TAG, "registerSubSceneWakeup appId = " + appId + " scene = " + wakeupScene.toString());
        IClient client = getClient(appId);
        if (client != null) {
            client.registerSubsceneWakeup(wakeupScene);
            registerToEngine();
        }
    }

    @Override
    public void registerWakeupEvents(String appId, String sceneId, Set<WakeUpEvent> events) {
        IClient client = getClient(appId);
        if (client != null) {
            client.registerSceneWakeupEvent(sceneId, events);
            registerToEngine();
        }
    }

    @Override
    public void syncDmAction(int status, String action, boolean serverTextNlu, int analyseTextId) {
        try {
            // Exceptions from response handling are logged here and not rethrown, so they never
            // reach DmAtomicManager's callback or other callers.
            logicManager.handleResponse(status, action, serverTextNlu, analyseTextId);
        }
        catch (Exception e) {
            AppLogger.logError(TAG, "syncDmAction error:" + e.toString());
        }
    }

    @Override
    public void syncLocation(String appId, LocationInfo location) {
        // A non-null location makes appId the location owner and disables location sync, type 1,
        // on every other client. A null location still goes to the container but leaves the flags
        // untouched.
        if (location != null) {
            locationSynced = true;
            locationSyncAppId = appId;
            disableSyncForOthers(appId, 1);
        }

        contextInfoContainer.updateLocationInfo(location);
    }

    @Override
    public void setAppName(String appId, String appName) {
        AppLogger.logDebug(TAG, "setAppName appId = " + appId + " name = " + appName);
        IClient client = getClient(appId);
        if (client != null) {
            // syncClientState copies this name into frontAppName or playingAppName, so those hold
            // whatever name was set last.
            client.setAppName(appName);
        }
    }

    @Override
    public void setClientSdkVersion(String appId, String clientSdkVersion) {
        AppLogger.logDebug(TAG, "setClientSdkVersion appId = " + appId + " clientVersion = " + clientSdkVersion);
        IClient client = getClient(appId);
        if (client != null) {
            client.setClientSdkVersion(clientSdkVersion);
        }
    }

    @Override
    public void setPackageName(String appId, String packageName) {
        AppLogger.logDebug(TAG, "setPackageName appId = " + appId + " packageName = " + packageName);
        IClient client = getClient(appId);
        if (client != null) {
            client.setPackageName(packageName);
        }
    }

    @Override
    public void setClientPageType(String appId, String pageType) {
        IClient client = getClient(appId);
        if(client == null) {
            return;
        }
        // Unknown appIds are dropped silently, and getClientPageType then returns null for them.
        client.setCurrPageType(pageType);
    }


    /**
     * 设置系统账号信息
     */
    @Override
    public void setAccount(String appId, Account account) {
        // A null account is ignored completely: no container update, and no change to the flags.
        if (account != null) {
            String wecarid = account.mWecarId;
            String channel = account.mChannel;
            String userId = account.mUserId;
            String deviceId = account.mDeviceId;

            AppLogger.logDebug(TAG, "updateWecarAccountInfo onSuccess, weCarId = " + wecarid
                    + " ,channel:" + channel + " ,userId:" + userId + " ,deviceId:" + deviceId);
            contextInfoContainer.setChannelId(channel);
            contextInfoContainer.setWecarId(wecarid);
            contextInfoContainer.setDeviceId(deviceId);
            contextInfoContainer.setUserId(userId);
            // The device info sync runs after all four fields are set, so it sees the complete new
            // account.
            contextInfoContainer.syncDeviceInfo();

            accountSynced = true;
            accountSyncAppId = appId;
            // Type 0 selects account sync in disableSync, so every other client is told to stop
            // syncing account data.
            disableSyncForOthers(appId, 0);
        }
    }


    /*
     *********************************************************************************************************************
     *********************************************************************************************************************
     *                                                  util方法                                                             *
     *********************************************************************************************************************
     *********************************************************************************************************************
     */

    /**
     * Clear the module context info of the client
     */
    public final void clearModuleContext(IClient client) {
        // The container's module context is keyed by appId, so this must run while the client
        // still carries the id used for its context.
        contextInfoContainer.clearModuleContextInfo(client.getAppId());
    }

    /**
     * Query the highest version of this atomic module among all clients
     */
    public final RpcAtomicModuleBean getHighestVersionAtomicModule(String moduleName) {
        // Resolves one module name across all clients. The result is null when no client has a
        // common interface for it.
        RpcAtomicModuleBean bean = null;
        synchronized (clientLock) {
            Iterator<IClient> iterator = clients.iterator();

            while (iterator.hasNext()) {
                IClient client = iterator.next();
                RpcAtomicModuleBean tmp = client.getAtomicCommonInterface(moduleName);
                // The first non-null bean is taken. It is replaced only when StringUtils.compareTo
                // reports the new version as strictly greater, so on equal versions the client met
                // first in iteration order is kept.
                if ((bean == null && tmp != null) || (tmp !=null && StringUtils.compareTo(tmp.version, bean.version)>0) ) {
                    bean = tmp;
                }
            }
        }

        AppLogger.logWarning(TAG, "getHighestVersionAtomicModule, atomic module :" + bean);
        return bean;
    }

    /**
     * 通知所有client atomic module版本变化
     */
    public final void notifyAtomicVersionChange(RpcAtomicModuleBean bean) {
        // Every client is told, including the one that owns the bean. The calls run under
        // clientLock.
        synchronized (clientLock) {
            Iterator<IClient> iterator = clients.iterator();
            while (iterator.hasNext()) {
                IClient client = iterator.next();
                client.onAtomicVersionChange(bean);
            }
        }
    }

    /**
     * 按appId查找client
     */
    @Override
    public IClient getClient(String appId) {
        // Empty or null ids return null without scanning. Otherwise the first client with an equal
        // appId is returned.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        synchronized (clientLock) {
            Iterator<IClient> iterator = clients.iterator();
            while (iterator.hasNext()) {
                IClient client = iterator.next();
                if (appId.equals(client.getAppId())) {
                    return client;
                }
            }
        }

        return null;
    }

    @Override
    public IClient findClient(final String moduleName) {
        // Returns the first client whose isAtomicModuleNameMatched accepts the name. If several
        // match, set iteration order decides.
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }

        synchronized (clientLock) {
            Iterator<IClient> iterator = clients.iterator();
            while (iterator.hasNext()) {
                IClient client = iterator.next();
                boolean gotModule = client.isAtomicModuleNameMatched(moduleName);
                if (gotModule) {
                    return client;
                }
            }
        }
        AppLogger.logInfo(TAG, "getClientByInvokeModuleName, failed to get client.");
        return null;
    }

    @Override
    public IClient getActiveClient() {
        // This may be null before any registerTaesInfoSync, or after removeClient found no
        // connected backup.
        return activeClient;
    }


    public final void disableSyncForOthers(String id, int type) {
        String appId = id;
        // Only null stops the walk. An empty id still disables every client whose appId is not "",
        // including clients whose appId is null.
        if (appId == null) {
            AppLogger.logDebug(TAG, "disableTaesInfo but appid is null!!!");
            return;
        }

        synchronized (clientLock) {
            Iterator<IClient> iterator = clients.iterator();
            while (iterator.hasNext()) {
                IClient client = iterator.next();
                if (!appId.equals(client.getAppId())) {
                    disableSync(type, client);
                }
            }
        }
    }
    /**
     * 设置taesInfo被调方为disable
     *
     * @param type 0-账号信息 1-地理位置信息
     */
    public final void disableSync(int type, IClient client) {
        // Calls out only when the client's local flag says the sync is enabled, so repeated
        // disables do not repeat the callback. Types other than 0 and 1 do nothing.
        try {
            IContextInfoSyncCallback callback = client.getTaesInfoSyncCallback();
            if (callback == null) {
                AppLogger.logDebug(TAG, "disableSync called taesInfoSyncCallback is null " + client.getAppId());
                return;
            }

            if (type == 0) {
                if (client.accountSyncEnabled()) {
                    callback.accountSyncEnable(false);
                    // The local flag is cleared after the callback. If the callback throws, the
                    // catch leaves the client still marked enabled.
                    client.enableAccountSync(false);
                }
            }
            else if (type == 1) {
                if (client.locationSyncEnabled()) {
                    callback.locationSyncEnable(false);
                    client.enableLocationSync(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logError(TAG, "disableSync called fail:" + client.getAppId());
        }
    }

    /**
     * 当前多轮语音状态
     */
    @Override
    public int getSeriesStatus() {
        return contextInfoContainer.getTaiSeriesVrState();
    }

    /**
     * 获取client状态
     */
    @Override
    public long getClientState(String appId) {
        // Unknown clients report 0L, which looks the same as a known client whose state is 0.
        IClient client = getClient(appId);
        if (client != null) {
            return client.getState();

        }
        return 0L;
    }

    @Override
    public String getCurrentAppId() {
        // Returns the app name recorded by state bit 1 in syncClientState, not an appId.
        return playingAppName;
    }

    @Override
    public String getClientPageType(String appId) {
        IClient client = getClient(appId);
        if(client == null) {
            return null;
        }
        return client.getCurrPageType();
    }

    /**
     * 重置client状态
     */
    @Override
    public void resetState(String appId) {
        IClient client = getClient(appId);
        if (client != null) {
            client.resetState();
        }
        else {
            AppLogger.logDebug(TAG, "client is null");
        }
    }

    @Override
    public String getIntraDmRequestPkg(String appId, int type) {
        // Same mapping as getIntraDmResponse with empty input, so type 3 produces an
        // "nlu.input.text" request with empty text.
        return getIntraDmResponse(appId,type,"");
    }



    /**
     * 业务方client运行状态同步方法
     */
    @Override
    public void syncClientState(final String appId, long state) {
        AppLogger.logDebug(TAG, "syncClientState appId = " + appId + " state = " + state);

        IClient client = getClient(appId);
        if (client != null) {
            client.syncClientState(state);
            // 按状态位记录前台/播放中的client名称
            if ((state & 2L) > 0) {
                frontAppName = client.getAppName();
            }

            if ((state & 1L) > 0) {
                playingAppName = client.getAppName();
            }

            // The context refresh is scheduled only for a known client. Unknown appIds change
            // nothing.
            logicManager.scheduleContextUpdate();
        }
    }


    /**
     * 获取前台client名称
     */
    @Override
    public String getActivePackage() {
        return frontAppName;
    }


    @Override
    public void setMiniProgramState(String state) {
        synchronized (mppLock) {
            // An empty state clears the current front and playing entries but keeps the last-seen
            // ones.
            if (TextUtils.isEmpty(state)) {
                fullMppStatus.mFrontMiniApp = null;
                fullMppStatus.mPlayingMiniApp = null;
                return;
            }

            // When GsonUtils returns null, the else branch clears the current entries in the same
            // way as an empty state.
            ClientSyncMppStatus mppStatus = GsonUtils.fromJson(state, ClientSyncMppStatus.class);
            if (mppStatus != null) {
                fullMppStatus.mFrontMiniApp = mppStatus.mFrontMiniApp;
                fullMppStatus.mPlayingMiniApp = mppStatus.mPlayingMiniApp;

                // 不记录60441
                if (fullMppStatus.mFrontMiniApp != null && !TextUtils.isEmpty(fullMppStatus.mFrontMiniApp.mMppId)
                        && "60441".compareTo(mppStatus.mFrontMiniApp.mMppId) != 0) {
                    fullMppStatus.mLastFrontMiniApp = new MppInfo(mppStatus.mFrontMiniApp.mMppId, mppStatus.mFrontMiniApp.mMppName);
                }

                // 不记录60441
                if (fullMppStatus.mPlayingMiniApp != null && !TextUtils.isEmpty(fullMppStatus.mPlayingMiniApp.mMppId)
                        && "60441".compareTo(mppStatus.mPlayingMiniApp.mMppId) != 0) {
                    fullMppStatus.mLastPlayingMiniApp = new MppInfo(mppStatus.mPlayingMiniApp.mMppId, mppStatus.mPlayingMiniApp.mMppName);
                }
            } else {
                fullMppStatus.mFrontMiniApp = null;
                fullMppStatus.mPlayingMiniApp = null;
            }
        }
    }

    /**
     * 获取小程序状态
     */
    @Override
    public FullMppStatus getMppStatus() {
        synchronized (mppLock) {
            // Returns the same object that setMiniProgramState mutates. The lock covers only this
            // read, not the caller's later reads of its fields.
            return fullMppStatus;
        }
    }


    @Override
    public void setActivePackage(String appId) {
        AppLogger.logDebug(TAG,"unregisterAllSubSceneWakeup appId = " + appId);

        // Drops every sub-scene wakeup of the given client and rebuilds the engine word list.
        // Nothing here records a package as active.
        IClient client = getClient(appId);
        if (client != null) {
            client.unregisterAllSubSceneWakeup();
            refreshWakeupWords();
        }
    }


    @Override
    public void unregisterSceneWakeup(final String appId) {
        AppLogger.logWarning(TAG, "unregisterSceneWakeup appId = " + appId);
        IClient client = getClient(appId);
        if (client != null) {
            client.unregisterSceneWakeup();
            refreshWakeupWords();
        }
    }

    @Override
    public void unregisterSubSceneWakeup(final String appId, final String sceneId) {
        AppLogger.logDebug(TAG,"unregisterSubSceneWakeup appId = " + appId);

        IClient client = getClient(appId);
        if (client != null) {
            // An unknown sceneId returns before any engine rebuild.
            SubWakeupScene subWakeupScene = client.getSubWakeupScene(sceneId);
            if (subWakeupScene == null) {
                return;
            }
            client.unregisterSubsceneWakeup(subWakeupScene);
            refreshWakeupWords();
        }
    }

    @Override
    public void unregisterWakeupEvents(String appId, String sceneId, Set<String> eventId) {
        IClient client = getClient(appId);
        if (client != null) {
            // Removes a set of event ids from one scene, then rebuilds the full engine list.
            client.unregisterSceneWakeupEvent(sceneId, eventId);
            registerToEngine();
        }
    }

    @Override
    public void unregisterSceneWakeupEvent(String appId, String sceneId, String eventId) {
        IClient client = getClient(appId);
        if (client != null) {
            // Single-event form of the removal above, followed by the same full rebuild.
            client.unregisterSceneWakeupEvent(sceneId, eventId);
            registerToEngine();
        }
    }

    @Override
    public JsonArray getClientsInfo() {
        // Clients that return null state info are left out. Entry order follows set iteration.
        JsonArray info = new JsonArray();
        synchronized (clientLock) {
            Iterator iterator = clients.iterator();
            while (iterator.hasNext()) {
                IClient client = (IClient) iterator.next();
                JsonObject object = client.getCurrentStateInfo();
                if (object != null) {
                    info.add(object);
                }
            }
        }

        return info;
    }

    @Override
    public int getVisionBubbleStatus() {
        return visionBubbleShowing ? 21 : 22;
    }

    /**
     * This holds the instance monitor as well as the list monitor. A listener that throws is
     * logged and the rest are still called, and null entries are skipped.
     */
    public final synchronized void notifyVisionBubbleEvent(boolean isShow) {
        synchronized (visionBubbleListeners) {
            AppLogger.logDebug(TAG, "onNotifyVisionBubbleEvent, isShow:" + isShow + ", listener's count:" + visionBubbleListeners.size());
            visionBubbleShowing = isShow;

            Iterator iterator = visionBubbleListeners.iterator();
            while (iterator.hasNext()) {
                IVisionBubbleStatusListener listener = (IVisionBubbleStatusListener) iterator.next();
                if (listener != null) {
                    try {
                        if (isShow) {
                            listener.onShowVisionBubble();
                        } else {
                            listener.onHideVisionBubble();
                        }
                    } catch (Exception e) {
                        AppLogger.logError(TAG, "onNotifyVisionBubbleEvent, with exception:" + e);
                    }
                }
            }
        }
    }

    /**
     * 通知监听者语音活跃状态
     */
    public final void notifySpeechActive(boolean isActive) {
        synchronized (speechActiveListeners) {
            // Walks by index from last to first. Example: size 3 calls indices 2, 1, then 0.
            int size = speechActiveListeners.size();
            AppLogger.logDebug(TAG, "onNotifySpeechActiveEvent client count = " + size);

            // No iterator is used, so a listener removing itself from inside its callback on the
            // same thread shifts only indices already visited, and nobody is skipped or called
            // twice.
            while (size > 0) {
                size--;

                try {
                    if (isActive) {
                        speechActiveListeners.get(size).onActive();
                    } else {
                        speechActiveListeners.get(size).onQuiet();
                    }
                } catch (Exception e) {
                    AppLogger.logError(TAG, "exception:" + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 通知dispatcher有新的atomic module注册
     */
    public final void notifyAtomicModuleRegister(RpcAtomicModuleBean bean, String registerId) {
        // The dispatcher is looked up on each call. If none is registered, the announcement is
        // only logged, and it is not sent until the next onConnect or registerAtomicFunc. bean
        // must be non-null.
        IDispatcher dispatcher = ServiceRegistry.getService(IServerDispatcher.class);
        if (dispatcher != null) {
            AppLogger.logWarning(TAG, "notifyAtomicModuleRegister, atomic module:" + bean.moduleName + ", version:" + bean.version);
            dispatcher.notifyAtomicModuleRegister(bean.moduleName, bean.atomicModule,registerId);
        }
        else
            AppLogger.logWarning(TAG, "notifyAtomicModuleRegister, dispatcher is null.");
    }


    public final void notifyAtomicModuleRegister(RpcAtomicModuleBean bean) {
        // Same as the overload above but without a registerId. registerAtomicFunc uses it after a
        // new function registration.
        IDispatcher dispatcher = ServiceRegistry.getService(IServerDispatcher.class);
        if (dispatcher != null) {
            AppLogger.logWarning(TAG, "notifyAtomicModuleRegister, atomic module:" + bean.moduleName + ", version:" + bean.version);
            dispatcher.notifyAtomicModuleRegister(bean.moduleName, bean.atomicModule);
        }
        else
            AppLogger.logWarning(TAG, "notifyAtomicModuleRegister, dispatcher is null.");
    }

}
