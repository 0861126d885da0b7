/*
 * Keeps one shared, mostly synchronized store of the voice-dialogue context: device and account
 * identity, default apps per module, per-app UI context, location, the dialogue session and the
 * local Wi-Fi IP. Setters that change context call pushContextToEngine, which serialises
 * buildContextViaSystem and hands it to the text engine from ServiceRegistry. buildDmRequest
 * encrypts the context, the client block and the session through SafeDataManager into a request
 * object. init must run first: it sets the cache path that loadCachedContext reads and
 * saveCachedContext writes, stores the client registry and vision callback used by the app-state
 * and UI methods, and registers the connectivity receiver that refreshes the IP.
 */
package com.tencent.wecarintraspeech.intervrlogic.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tencent.wecarintraspeech.fusionadapter.fusion.textengine.ITextEngineInvoke;
import com.tencent.wecarintraspeech.fusionadapter.registry.ServiceRegistry;
import com.tencent.wecarintraspeech.intervrlogic.client.ClientManager;
import com.tencent.wecarintraspeech.intervrlogic.client.IClient;
import com.tencent.wecarintraspeech.intervrlogic.model.AppInfo;
import com.tencent.wecarintraspeech.intervrlogic.model.ArbitrationInfo;
import com.tencent.wecarintraspeech.intervrlogic.model.DmProduct;
import com.tencent.wecarintraspeech.intervrlogic.model.DmRequestInfo;
import com.tencent.wecarintraspeech.intervrlogic.model.Input;
import com.tencent.wecarintraspeech.intervrlogic.model.IntraContextViaSystem;
import com.tencent.wecarintraspeech.intervrlogic.model.IntraDefaultConfig;
import com.tencent.wecarintraspeech.intervrlogic.model.IntraDmClient;
import com.tencent.wecarintraspeech.intervrlogic.model.IntraDmRequestObject;
import com.tencent.wecarintraspeech.intervrlogic.model.IntraVrContextInfo;
import com.tencent.wecarintraspeech.intervrlogic.model.LocationInfo;
import com.tencent.wecarintraspeech.intervrlogic.model.UiContextInfo;
import com.tencent.wecarintraspeech.intervrlogic.security.SafeDataManager;
import com.tencent.wecarintraspeech.intervrlogic.tracking.ActionTracker;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.util.AppUtils;
import com.tencent.wecarspeech.util.FileUtils;
import com.tencent.wecarspeech.util.GsonUtils;
import com.tencent.wecarspeech.util.StringUtils;
import com.tencent.wecarspeech.util.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 上下文管理类
// 用于搜集并构造上下文数据
public class ContextInfoContainer2 {
    private static final String TAG = "ContextInfoContainer";

    // 仲裁需要的字段
    public ArbitrationInfo arbitrationInfo = null;

    /**
     * Client block sent in every request and persisted to the cache file; loadCachedContext can
     * replace the whole object, so avoid holding references to it across that call.
     */
    public IntraDmClient dmClient = null;

    // 待搜集并上传的上下文数据。
    public IntraVrContextInfo contextInfo = null;

    /**
     * session信息，平台侧如果返回session，赋值session， <br>
     * 下次请求需要将session 将到上下文里，清空后重新请求
     */
    public JsonObject session = null;

    /**
     * Set by init; isAppInstalled and the network receiver registration depend on it.
     */
    public Context appContext = null;

    /**
     * Receives per-module UI view info and supplies the on-screen text map used by updateUiText.
     */
    public VisionManager2 uiCallback;

    /**
     * Source of registered client states, MPP status and active or front app; null until init, so
     * methods that build app states must not run before it.
     */
    public ClientManager clientRegistry = null;

    /**
     * 上下文json，包含上屏文本信息
     */
    public JsonObject contextJson = null;
    /**
     * Last on-screen text JSON, also stored under "uiTextInfo" inside contextJson.
     */
    public JsonObject uiTextJson = null;

    /**
     * Cached Wi-Fi address; filled by the network receiver or lazily by buildDmRequest when empty.
     */
    public String localIp;

    /**
     * 文本引擎服务对象
     */
    public ITextEngineInvoke textEngine = null;

    /**
     * Cleared to "" by releaseDmSession along with the front app name.
     */
    public String playingAppName = "";

    public String frontAppName = "";

    /**
     * Copied into the device block and used as the product id; ensureDefaultChannel fills a
     * default when it is empty.
     */
    public String channelId = "";

    /**
     * Also the prefix of every request sequence id.
     */
    public String wecarId = "";

    /**
     * Restored from the cached device block when one is loaded.
     */
    public String deviceId = "";

    /**
     * 用户ID
     */
    public String userId = "0";

    /**
     * When true, getTaiSeriesVrState reports 0 and "nlu.input.text" requests carry the current
     * session.
     */
    public boolean forceNewSession = false;

    /**
     * 本地的默认应用列表
     */
    public IntraDefaultConfig defaultConfig = null;

    /**
     * Replaced only by a non-null value; serialised into the client extra info on each request.
     */
    public LocationInfo location = new LocationInfo();

    /**
     * 用于app安装情况缓存
     */
    public Map<String, String> defaultPackages = null;

    /**
     * Built in init from the external storage path; cacheFilePath is this directory plus the cache
     * file name.
     */
    public String cacheDir;
    public String cacheFilePath;
    /**
     * Last client block parsed from the cache file; stays null when no read has succeeded.
     */
    public IntraDmClient loadedClient;

    /**
     * Pre-creates every nested JSON object and map so later addProperty and put calls never meet a
     * null container.
     */
    public ContextInfoContainer2() {
        contextInfo = new IntraVrContextInfo();

        dmClient = new IntraDmClient();
        dmClient.mDevice = new JsonObject();
        dmClient.mSystem = new JsonObject();
        dmClient.mDmProduct = new DmProduct();
        dmClient.mAccount = new JsonObject();
        dmClient.mExtraInfo = new JsonObject();
        dmClient.mCurrentPageInfo = new JsonObject();
        dmClient.mAppInfo = new HashMap<>();

        contextInfo.mUiContext = new HashMap<>();
        arbitrationInfo = new ArbitrationInfo();
        arbitrationInfo.mCurrentTaiAppState = new JsonObject();

        contextJson = new JsonObject();
        uiTextJson = new JsonObject();
    }

    /**
     * Every caller shares the one instance that SingletonHolder creates when that class is first
     * initialised.
     */
    public static ContextInfoContainer2 getInstance() {
        return SingletonHolder.get();
    }

    public static class SingletonHolder {
        /**
         * Created eagerly when the holder class loads, so the constructor runs at most once
         * through this path.
         */
        public static ContextInfoContainer2 instance = new ContextInfoContainer2();

        public static ContextInfoContainer2 get() {
            return instance;
        }
    }


    /**
     * Returns the live map, not a copy, so callers see and can change later additions.
     */
    public synchronized Map<String, List<IntraDefaultConfig.Invoker>> getDefaultInvokes() {
        if (defaultConfig != null && defaultConfig.mDefaultInvokes != null)
            return defaultConfig.mDefaultInvokes;
        return null;
    }

    /**
     * 用于提供给上层业务获取前台应用名称
     */
    public String getFrontAppName() {
        return frontAppName;
    }

    public void setFrontAppName(String appName) {
        frontAppName = appName;
    }

    /**
     * 用于提供给上层业务获取播放应用名称
     */
    public String getPlayingAppName() {
        return playingAppName;
    }

    public void setPlayingAppName(String appName) {
        playingAppName = appName;
    }

    /**
     * True only when the configured invoker list for the module contains this package; the
     * hard-coded fallback packages are not consulted, and a null config gives false.
     */
    public boolean isPkgNameMatchModule(String module, String pkgName) {
        if(defaultConfig == null){
            AppLogger.d(TAG, "isPkgNameMatchModule mIntraDefaultConfig is null");
            return false;
        }
        if(defaultConfig.mDefaultInvokes != null ) {
            List<IntraDefaultConfig.Invoker> list = defaultConfig.mDefaultInvokes.get(module);
            if(list != null) {
                for (IntraDefaultConfig.Invoker item : list) {
                    if (TextUtils.equals(item.mPkg, pkgName)) {
                        AppLogger.d(TAG,"isPkgNameMatchModule mIntraDefaultConfig module = "+module+" , pkgName = "+pkgName);
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /****************************************** device*********************************************/

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Reads the "sessionId" field of the stored session; with no session it returns an empty
     * string.
     */
    public synchronized String getSessionId() {
        if (session != null) {
            return session.getAsJsonPrimitive("sessionId").getAsString();
        } else {
            return "";
        }
    }

    /**
     * Stores the value in the context that buildDmRequest copies into every request, then pushes
     * the new context to the engine.
     */
    public synchronized void setClientMultiTempInfo(String clientMultiTempInfo) {
        contextInfo.mClientMultiTempInfo = clientMultiTempInfo;
        pushContextToEngine();
    }

    public synchronized JsonObject getSession() {
        return session;
    }

    /**
     * Empty or null ids fall back to "0", the same value the field starts with.
     */
    public synchronized void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            this.userId = "0";
        } else {
            this.userId = userId;
        }
    }

    /**
     * 构建系统上下文信息
     */
    public synchronized IntraContextViaSystem buildContextViaSystem() {
        // Refreshes the app-state snapshot inside arbitrationInfo before it is attached, so each
        // call reflects the current registry.
        IntraContextViaSystem contextInfo = new IntraContextViaSystem();
        arbitrationInfo.mCurrentTaiAppState = buildSystemContext();
        contextInfo.mArbitrationInfo = arbitrationInfo;
        contextInfo.mContextInfo = contextJson;
        //构造请求
        IntraDmRequestObject requestObj = buildDmRequest(false, "nlu.input.text", "", new Input());
        contextInfo.mDmRequest = requestObj;
        return contextInfo;
    }

    public synchronized void setWecarId(String id) {
        wecarId = id;
    }

    public synchronized String getWecarId() {
        return wecarId;
    }

    public synchronized String getContextJson() {
        // Rebuilds the whole system context, including a freshly encrypted request, on every call,
        // so this is costly to call often.
        IntraContextViaSystem contextInfo = buildContextViaSystem();
        return GsonUtils.toJson(contextInfo);
    }
    public void setSemanticJson(String jsonSemantic){
        contextInfo.mSemanticJsonStr = jsonSemantic;
    }
    /**
     * 获取本机的ip地址
     */
    public final String getLocalIpAddress() {
        // Any missing manager or connection info yields an empty string, which buildDmRequest
        // treats as not yet known and retries later.
        WifiManager wifiManager = (WifiManager) IntraVrLogicManager.getAppContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo == null) {
            return "";
        }
        int ipAddress = wifiInfo.getIpAddress();
        return formatIpAddress(ipAddress);
    }

    public final String formatIpAddress(int ipAdress) {
        return (ipAdress & 0xFF) + "." + ((ipAdress >> 8) & 0xFF) + "."
                + ((ipAdress >> 16) & 0xFF) + "." + (ipAdress >> 24 & 0xFF);
    }

    /**
     * Three states: -1 when not marked as in the tai-series mode, otherwise 0 when a new session
     * is forced and 1 when not.
     */
    public synchronized int getTaiSeriesVrState() {
        if (!arbitrationInfo.mIsInTaiSeriesVr) {
            return -1;
        }
        if (forceNewSession) {
            return 0;
        } else {
            return 1;
        }
    }

    public synchronized String getUserId() {
        return userId;
    }

    /**
     * Requires cacheFilePath, which init sets before calling this; a missing or unreadable file
     * leaves the current client block unchanged.
     */
    public synchronized void loadCachedContext() {
        // Bytes are decoded with the platform default charset, matching saveCachedContext, which
        // encodes with getBytes().
        byte[] bytes = FileUtils.fastReadBytes(new File(cacheFilePath));
        if (null == bytes) {
            AppLogger.e(TAG, "loadCachedContext fail.");
            return;
        }

        String cacheContextStr = new String(bytes);
        AppLogger.w(TAG, "loadCachedContext cacheContextStr:" + cacheContextStr);

        try {
            // This local variable hides the field; only after the block below does the field
            // itself get replaced.
            IntraDmClient dmClient = GsonUtils.fromJson(cacheContextStr, IntraDmClient.class);
            loadedClient = dmClient;
        } catch (Exception e) {
            e.printStackTrace();
        }


        //避免没有正常读取到上一次存储的内容
        if (null != loadedClient) {
            // The loaded object replaces the constructor's client block entirely, so each null
            // container is recreated below to keep later addProperty calls valid.
            dmClient = loadedClient;
            // Page info is per run, so it is always reset rather than restored.
            dmClient.mCurrentPageInfo = new JsonObject();
            if (null == dmClient.mDevice) {
                dmClient.mDevice = new JsonObject();
            } else {
                // Identity values stored in the cache are copied back into the fields, so getters
                // return them before syncDeviceInfo runs again.
                if (dmClient.mDevice.has("wecarId")) {
                    wecarId = dmClient.mDevice.get("wecarId").getAsString();
                }
                if (dmClient.mDevice.has("channelId")) {
                    channelId = dmClient.mDevice.get("channelId").getAsString();
                }
                if (dmClient.mDevice.has("deviceId")) {
                    deviceId = dmClient.mDevice.get("deviceId").getAsString();
                }
            }
            if (null == dmClient.mSystem) {
                dmClient.mSystem = new JsonObject();
            }
            if (null == dmClient.mDmProduct) {
                dmClient.mDmProduct = new DmProduct();
            }
            if (null == dmClient.mAccount) {
                dmClient.mAccount = new JsonObject();
            } else {
                if (dmClient.mAccount.has("userId")) {
                    userId = dmClient.mAccount.get("userId").getAsString();
                }
            }
            if (null == dmClient.mExtraInfo) {
                dmClient.mExtraInfo = new JsonObject();
            }
            if (null == dmClient.mAppInfo) {
                dmClient.mAppInfo = new HashMap<>();
            }
        }
    }

    /**
     * Writes the whole client block as JSON to the cache file so loadCachedContext can restore
     * identity on the next start; failure is only logged.
     */
    public synchronized void saveCachedContext() {
        String cfgJson = GsonUtils.toJson(dmClient);
        if (!FileUtils.fastSave(cacheFilePath, cfgJson.getBytes())) {
            AppLogger.e(TAG, "saveCachedContext fail.");
        } else {
            AppLogger.d(TAG, "saveCachedContext success:" + cfgJson);
        }
    }

    /**
     * Acts only when no channel id is set, writing the default into both the device block and the
     * product id before pushing the context.
     */
    public synchronized void ensureDefaultChannel() {
        if (TextUtils.isEmpty(channelId)) {
            //默认值为车联
            channelId = "009000";
            dmClient.mDevice.addProperty("channelId", channelId);
            dmClient.mDmProduct.mProductId = channelId;
            pushContextToEngine();
        }
    }

    /**
     * Copies every identity field into the client block, persists it, then pushes, so the cache
     * and the engine hold the same values.
     */
    public synchronized void syncDeviceInfo() {
        dmClient.mDevice.addProperty("wecarId", wecarId);
        dmClient.mDevice.addProperty("channelId", channelId);
        dmClient.mDevice.addProperty("deviceId", deviceId);
        dmClient.mSystem.addProperty("platform","Android-"+Build.VERSION.SDK_INT);
        dmClient.mDmProduct.mProductId  = channelId;
        dmClient.mAccount.addProperty("userId",userId);
        saveCachedContext();
        pushContextToEngine();
    }

    /**
     * Not synchronized itself, but getContextJson takes the lock while the context is built.
     */
    public final void pushContextToEngine() {
        String semanticContext = getContextJson();
        if (null == textEngine) {
            // Fetched lazily in case the service was not registered yet when init ran.
            textEngine = ServiceRegistry.getService(ITextEngineInvoke.class);
        }
        if (null != textEngine) {
            textEngine.updateContextInfo(semanticContext);
        }else{
            AppLogger.e(TAG,"textEngineInvoke is null!!");
        }
    }

    /**
     * Order matters: the cache path must exist before loadCachedContext, and the registry and
     * callback must be set before any push builds app states.
     */
    public synchronized void init(Context context, ClientManager clientRegistry,
                                  VisionManager2 uiCallback) {
        AppLogger.e(TAG, "in init");
        appContext = context;
        // The cache file lives under the app's external storage path, in a fixed subdirectory.
        cacheDir = AppUtils.getExternalPath(context) + "/tencent/intraspeech/";
        cacheFilePath = cacheDir + "intraContextCache.cfg";

        // 加载缓存配置（上下文）;
        loadCachedContext();
        this.clientRegistry = clientRegistry;
        this.uiCallback = uiCallback;
        textEngine = ServiceRegistry.getService(ITextEngineInvoke.class);

        // 监控网络变化
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver stays registered on the given context; nothing in this class unregisters
        // it.
        appContext.registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * 监控网络的变化，更新本机ip地址
     */
    public BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The Wi-Fi query runs on the thread pool so broadcast delivery is not blocked.
            ThreadPool.runHighPriorityTask(new Runnable() {
                @Override
                public void run() {
                    updateIpAddress();
                }
            });
        }
    };

    /**
     * The system call runs outside the lock, and only the compare-and-store of the field is
     * synchronized.
     */
    public final void updateIpAddress() {
        // 获取ip，不需要同步
        String localip = getLocalIpAddress();

        // 保存字段，需要同步
        synchronized (this) {
            // Logs only when the address actually changed.
            if (!TextUtils.equals(localIp, localip)) {
                localIp = localip;
                AppLogger.d(TAG, "updateIpAddress, ip:" + localip);
            }
        }
    }

    /**
     * 设置dm session
     */
    public synchronized void setSession(JsonObject ssession) {
        this.session = ssession;
    }

    /**
     * 更新地理位置信息
     */
    public synchronized void updateLocationInfo(LocationInfo locInfo) {
        // A null location is rejected, so the previous location stays in use and nothing is
        // pushed.
        if (locInfo == null) {
            AppLogger.e(TAG, "updateLocationInfo, get null location");
            return;
        }
        location = locInfo;
        pushContextToEngine();
    }

    /**
     * 添加模块的默认应用
     *
     * @param pkgName       应用包名
     * @param atomicName    原子能力名
     * @param atomicVersion 原子能力版本
     */
    public synchronized void addDefaultInvoke(String pkgName, String atomicName,
                                              String atomicVersion) {
        // Creates the config lazily, so getDefaultInvokes and getDefaultPackage return null or
        // fall back until the first call here.
        if (defaultConfig == null) {
            defaultConfig = new IntraDefaultConfig();
            defaultConfig.mDefaultInvokes = new HashMap<>();
        }

        // 更新为默认配置
        List<IntraDefaultConfig.Invoker> invokerList = defaultConfig.mDefaultInvokes.get(atomicName);
        if (invokerList == null) {
            invokerList = new ArrayList<>();
            defaultConfig.mDefaultInvokes.put(atomicName, invokerList);
        } else {
            for (IntraDefaultConfig.Invoker invokerObj : invokerList) {
                if (TextUtils.equals(invokerObj.mPkg, pkgName)) {
                    AppLogger.w(TAG, "addDefaultInvoke, unforced to update module :" +
                            atomicName + ", pkg:" + pkgName + ", version:" + atomicVersion);

                    // For an already known package only a strictly greater version replaces the
                    // stored one, and the method returns without touching app info.
                    if (StringUtils.compareTo(atomicVersion, invokerObj.mVersion) > 0) {
                        AppLogger.w(TAG, "addDefaultInvoke, update atomic version");

                        invokerObj.mVersion = atomicVersion;
                    }
                    return;
                }
            }
        }

        // The new invoker is added before updateAppInfo runs, so the nested addDefaultInvoke call
        // made from there finds this package and returns at once.
        invokerList.add(new IntraDefaultConfig.Invoker(pkgName, atomicVersion));

        // 已注册且原子能力匹配的模块无需再更新
        IClient client = clientRegistry.findClient(atomicName);
        // A registered client whose atomic function already matches needs no app-info update.
        if (client != null && client.isAtomicFuncMatched(atomicName, pkgName, atomicVersion)) {
            AppLogger.i(TAG, "addDefaultInvoke, has registered atomic and updated version");
            return;
        }
        // Unregistered modules get an empty app version, so updateAppInfo leaves version name and
        // code unchanged.
        String appVersion = (client == null ? "" : client.getAppVersion());

        // 更新应用信息
        updateAppInfo(atomicName, pkgName, appVersion, atomicVersion);
    }

    /**
     * 用于刷新客户端汇报版本
     *
     * @param atomicName
     * @param packageName
     * @param appVersion
     */
    public synchronized void updateAppInfo(String atomicName, String packageName, String appVersion,
                                           String atomicVersion) {
        // An empty atomic name does nothing; otherwise it registers the package as a default
        // invoker, then records package and versions in the client block and pushes.
        if (!TextUtils.isEmpty(atomicName)) {
            // When addDefaultInvoke reaches here the package is already listed, so this nested
            // call returns early and the two methods do not loop.
            addDefaultInvoke(packageName, atomicName, atomicVersion);

            AppInfo appInfo = dmClient.mAppInfo.get(atomicName);
            if (appInfo == null) {
                appInfo = new AppInfo();
            }
            appInfo.mPackageName = packageName;
            if (!TextUtils.isEmpty(appVersion)) {
                // Versions are "name:code", so "2.3.1:231" gives name "2.3.1" and code "231";
                // without a colon only the name is set.
                String[] tmpVer = appVersion.split(":");
                appInfo.mVersionName = tmpVer[0];
                if (tmpVer.length > 1) {
                    appInfo.mVersionCode = tmpVer[1];
                }
            }
            if (!TextUtils.isEmpty(atomicVersion)) {
                appInfo.mAtomicVersion = atomicVersion;
            }
            dmClient.mAppInfo.put(atomicName, appInfo);
            pushContextToEngine();
        }
    }

    public synchronized void setForceNewSession(boolean force) {
        forceNewSession = force;
    }

    /**
     * 判断某个应用是否再系统中存在。
     *
     * @param packageName
     * @return
     */
    public final boolean isAppInstalled(String packageName) {
        // A package counts as present only if it exposes the fixed activity class below, so an
        // installed app lacking it returns false.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        final PackageManager pkgMgr = appContext.getPackageManager();
        Intent tmpIntent = new Intent();
        // Resolving an explicit component checks for that exact activity without starting it.
        tmpIntent.setClassName(packageName, "com.tencent.wecarspeech.clientsdk.receiver.CmdActivity");
        ResolveInfo ri = pkgMgr.resolveActivity(tmpIntent, 0);
        return ri != null;
    }

    public synchronized String getChannelId() {
        return channelId;
    }

    public synchronized void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * 获取请求服务器的dm请求字符串
     *
     * @return String 请求服务器的对象的json字符串
     */
    public synchronized String getIntraDmRequestStr(boolean isClientEvent, String reqType,
                                                    Object event, Object input) {
        // Serialises the request built by buildDmRequest; the logged string holds only the
        // encrypted parts plus the plain request info.
        String strRequest = GsonUtils.toJson(buildDmRequest(isClientEvent, reqType, event, input));
        AppLogger.d(TAG, "getIntraDmRequestStr:" + strRequest);

        return strRequest;
    }

    /**
     * 清理模块上下文数据，并重置客户端状态。
     *
     * @param packageName
     */
    public void clearModuleContextInfo(String packageName) {
        // The client is reset outside the lock; the UI-context cleanup that follows is
        // synchronized.
        AppLogger.d(TAG, "clearModuleContextInfo appId = " + packageName);
        IClient client = clientRegistry.getClient(packageName);
        if(client == null) {
            AppLogger.d(TAG, "clearModuleContextInfo client is null ," +
                    "appId = " + packageName);
            return;
        }
        // Every module key of the client has its UI context removed and its vision info cleared,
        // even keys with no stored context.
        client.resetState();
        synchronized (this) {
            Set<String> moduleKeys = client.getModuleKeySet();
            for (String moduleKey : moduleKeys) {
                if(contextInfo.mUiContext.containsKey(moduleKey)) {
                    contextInfo.mUiContext.remove(moduleKey);
                }
                uiCallback.updateModuleVisionInfo(moduleKey, null);
            }
            // Page info and mini-program state are cleared only when this package is a configured
            // default for the "WeCarMoss" module.
            if(isPkgNameMatchModule("WeCarMoss",client.getPackageName())) {
                dmClient.mCurrentPageInfo = new JsonObject();
                clientRegistry.setMiniProgramState(null);
            }
        }
    }

    /***
     * 客户端上传页面上下文信息
     * @param appId 应用ID
     * @param uiJson 页面上下文Json
     */
    public synchronized void updateUiContext(String appId, String uiJson) {
        // An empty JSON string clears the app's UI context and its vision info; the on-screen text
        // is rebuilt in both cases.
        if(TextUtils.isEmpty(uiJson)) {
            if(contextInfo.mUiContext.containsKey(appId)) {
                contextInfo.mUiContext.remove(appId);
            }
            uiCallback.updateModuleVisionInfo(appId, null);
        } else {
            // A parse result of null is still stored under the app id, but page info and vision
            // info are updated only for a non-null result.
            UiContextInfo uiContext = GsonUtils.fromJson(uiJson, UiContextInfo.class);
            contextInfo.mUiContext.put(appId, uiContext);
            if(uiContext!= null) {
                // Current page info always follows the most recently uploaded page.
                dmClient.mCurrentPageInfo.addProperty("appId", uiContext.mAppId);
                dmClient.mCurrentPageInfo.addProperty("pagePath", uiContext.mPagePath);
                uiCallback.updateModuleVisionInfo(appId, uiContext.mUiViews);
            }
        }

        // 更新ui text
        updateUiText();
    }

    /**
     * Not synchronized itself; any failure while building the JSON is logged and leaves the
     * previous "uiTextInfo" in place.
     */
    public void updateUiText() {
        // 生成上传的上屏文本信息
        if (contextInfo != null && contextInfo.mUiContext != null) {
            try {
                Map<String, List<String>> textMap = uiCallback.getTextMap();
                uiTextJson = GsonUtils.mapToJsonObj(textMap,
                        new TypeToken<Map<String, List<String>>>() {
                        }.getType()).getAsJsonObject();

                // Replaces the earlier entry, so the context always holds only the latest text
                // map.
                contextJson.add("uiTextInfo", uiTextJson);
            } catch (Exception e) {
                AppLogger.d(TAG, "updateUiText exception");
                e.printStackTrace();
            }
        }
    }


    /**
     * 塔系统测试 用于做标记
     *
     * @param isTaiSeries
     */
    public synchronized void setTaiSeriesVr(boolean isTaiSeries) {
        arbitrationInfo.mIsInTaiSeriesVr = isTaiSeries;
    }

    /**
     * 构建应用状态列表
     */
    public final JsonArray buildAppStates() {
        // 获取已注册客户端的状态
        JsonArray appStateList = clientRegistry.getClientsInfo();

        // Registered states are flattened to text once so buildAppState can look up package names
        // by substring.
        String appStatesStr = GsonUtils.toJson(appStateList);

        //遍历加入defaultConfig里未注册的
        Map<String, List<IntraDefaultConfig.Invoker>> defaultConfigObject = getDefaultInvokes();
        // Each module in the default config may add one placeholder entry for a default app that
        // has not registered.
        if (null != defaultConfigObject) {
            for (List<IntraDefaultConfig.Invoker> invokerObjects : defaultConfigObject.values()) {
                JsonObject jObj = buildAppState(appStatesStr, invokerObjects);
                if (null != jObj) {
                    appStateList.add(jObj);
                }
            }
        }
        return appStateList;
    }

    public final JsonObject buildAppState(String appStatesStr,
                                     List<IntraDefaultConfig.Invoker> invokerList) {
        // Returns a placeholder marked unregistered, or null when nothing should be added.
        JsonObject stateObj = new JsonObject();
        JsonObject statusObj = new JsonObject();

        // Only the first invoker of a module is checked; an empty list or an empty package name
        // yields null.
        if (invokerList.size() > 0) {
            IntraDefaultConfig.Invoker invokerObj = invokerList.get(0);
            String pkgName = invokerObj.mPkg;

            // A name counts as registered when it appears anywhere in the serialised registered
            // states, including inside a longer string.
            boolean isToSet = !TextUtils.isEmpty(pkgName);
            if (isToSet) {
                // module对应的pkg已经注册上来了
                if (appStatesStr.contains(pkgName)) {
                    //不进行设置，如果已经有了状态
                    isToSet = false;
                } else {
                    isToSet = true;
                }
            }

            // 未注册的默认应用，设置为未注册状态
            if (isToSet) {
                stateObj.addProperty("appName", "");
                stateObj.addProperty("pkgName", pkgName);
                statusObj.addProperty("isRegister", false);
                stateObj.add("state", statusObj);

                return stateObj;
            }
        }

        return null;
    }

    /**
     * 构建dm请求
     *
     * @return IntraDmRequestObject
     */
    public synchronized IntraDmRequestObject buildDmRequest(boolean isClientEvent,
                                                            String strReq, Object event, Object input) {

        // A fresh context object carries only the arbitration info, semantic JSON and multi-temp
        // info; UI contexts stay out of the request.
        IntraVrContextInfo ictInfo = new IntraVrContextInfo();

        ictInfo.mCurrentTaiAppState = arbitrationInfo;
        ictInfo.mSemanticJsonStr = contextInfo.mSemanticJsonStr;
        ictInfo.mClientMultiTempInfo = contextInfo.mClientMultiTempInfo;

        IntraDmRequestObject req = new IntraDmRequestObject();

        String ictStr = GsonUtils.toJson(ictInfo);
        // The context, client and session are each encrypted under their own label by the shared
        // SafeDataManager.
        req.mSafeContext = SafeDataManager.getInstance().encrypt("context", ictStr);

        JsonObject locJson = new JsonObject();
        locJson.add("location", location.toObject());
        // Extra info is replaced, not merged, with the current location on each request.
        dmClient.mExtraInfo = locJson;

        // The IP is looked up on demand when the receiver has not filled it yet.
        if(TextUtils.isEmpty(localIp)) {
            localIp = getLocalIpAddress();
        }
        dmClient.mClientIp = localIp;
        AppLogger.d(TAG, "get  clientIp:" + dmClient.mClientIp);

        String clientStr = GsonUtils.toJson(dmClient);
        req.mSafeClient = SafeDataManager.getInstance().encrypt("client", clientStr);

        // Plain text input omits the session unless a new session is forced; every other request
        // type carries the stored session.
        boolean isSendSeesion = true;
        if("nlu.input.text".equals(strReq)){
            if(!forceNewSession){
                isSendSeesion = false;
            }
        }

        JsonObject sessionObj = null;
        if(isSendSeesion) {
            sessionObj = session;
        }
        req.mSafeSession = SafeDataManager.getInstance().encrypt("session", GsonUtils.toJson(sessionObj));

        req.mVersion = "1.1";
        req.mClientid = SafeDataManager.getInstance().getClientId();
        req.mSecureid = SafeDataManager.getInstance().getSecureId();
        // Sequence id is the wecar id, an underscore and the current millisecond time, e.g.
        // "abc_1234".
        req.mSeqId = this.wecarId + "_" + System.currentTimeMillis();//序列ID wecarId+时间戳

        DmRequestInfo requestInfo = new DmRequestInfo();
        req.mRequestInfo = requestInfo;

        // The event goes to the client-event slot for client events and to the action-result slot
        // otherwise.
        if (isClientEvent) {
            requestInfo.mClientEvent = event;
        } else {
            requestInfo.mActionResult = event;
        }

        requestInfo.mInput = input;
        requestInfo.mType = strReq;

        AppLogger.d(TAG, "getIntraDmRequestObject seqId = " + req.mSeqId);
        return req;
    }


    /**
     * 强制设置当前的Session为空。
     */
    public synchronized void releaseDmSession() {
        // A release is tracked only when a session exists; the session and both app names are
        // cleared either way.
        if (null != session) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("dmSessionId", this.getSessionId());
            ActionTracker.getInstance().trackAction("flow_releaseDmSession", properties);
        }

        this.session = null;
        playingAppName = "";
        frontAppName = "";
    }

    /**
     * 获取当前模块的默认应用包名
     *
     * @param module 模块名
     * @return 默认应用
     */
    public synchronized String getDefaultPackage(String module) {
        // Among configured invokers it picks the highest version, with ties going to the later
        // entry; if none gives a package it falls back to the hard-coded list.
        if (!TextUtils.isEmpty(module) && defaultConfig != null &&
                defaultConfig.mDefaultInvokes != null) {
            List<IntraDefaultConfig.Invoker> list = defaultConfig.mDefaultInvokes.get(module);
            if (list != null && list.size() > 0) {
                String pkgName = null;
                String maxVersion = null;
                for (IntraDefaultConfig.Invoker invoker : list) {
                    // maxVersion starts null, so the first comparison runs against null.
                    if (StringUtils.compareTo(invoker.mVersion, maxVersion) >= 0) {
                        maxVersion = invoker.mVersion;
                        pkgName = invoker.mPkg;
                    }
                }
                if (!TextUtils.isEmpty(pkgName)) {
                    return pkgName;
                }
            }
        }
        // Reached for an empty module, a missing config or list, or when the winning invoker has
        // an empty package.
        return loadDefaultPackages(module);
    }

    /**
     * 加载默认应用列表
     *
     * @param module 模块名
     */
    public final String loadDefaultPackages(String module) {
        // The first call builds and caches the whole installed-package map; later calls only read
        // it, so apps installed afterwards are not seen.
        AppLogger.d(TAG, "getDefaultPackages");
        // A cached map returns null for modules without an installed candidate.
        if (defaultPackages != null) {
            return defaultPackages.get(module);
        }

        // 添加硬编码
        String defaultInvokeString = "{\"WeCarChat\":[\"com.tencent.mm\"]," +
                "\"WeCarSuiXingMoss\":[\"com.tencent.wecar\"]," +
                "\"WeCarSuiXing\":[\"com.tencent.wecar\"]," +
                "\"WeCarMoss\":[\"com.tencent.wecarmas\",\"com.tencent.wecar\"]," +
                "\"WeCarNavi\":[\"com.tencent.wecarnavi\"]," +
                "\"WeCarKaraoke\":[\"com.tencent.wecar.karaoke\"]," +
                "\"WeCarMeet\":[\"com.tencent.wemeet.car\"]," +
                "\"WeCarFlow2\":[\"com.tencent.wecarflow2\"]," +
                "\"WeCarFlow\":[\"com.tencent.wecarflow\"]}";
        // Parses the hard-coded JSON into module names mapped to ordered candidate package lists.
        Map<String, List<String>> defaultPackagesHisto =
                GsonUtils.fromJson(defaultInvokeString,
                        new TypeToken<Map<String, List<String>>>() {
                        }.getType());

        if (defaultPackagesHisto == null) {
            AppLogger.e(TAG, "default invokes is null");
            return null;
        }
        defaultPackages = new HashMap<String, String>();

        // Every module is scanned, not only the requested one, so the cache covers all modules at
        // once.
        for (String key : defaultPackagesHisto.keySet()) {
            List<String> pkgList = defaultPackagesHisto.get(key);
            for (String pkg : pkgList) {
                if (isAppInstalled(pkg)) {
                    AppLogger.d(TAG, "module: " + key + ", package: " + pkg);
                    defaultPackages.put(key, pkg);
                    // Moving on to the next candidate means a later installed package overwrites
                    // an earlier one, so the last installed entry in each list wins.
                    continue;
                } else {
                    AppLogger.w(TAG, "getDefaultPackages, app is not exist with pkg:" +
                            pkg + ", module:" + module);
                }
            }
        }

        return defaultPackages.get(module);
    }

    /**
     * 构建系统上下文
     *
     * @return 上下文JsonObject
     */
    public final synchronized JsonObject buildSystemContext() {

        // 创建返回的数据结构
        JsonObject ctxt = new JsonObject();

        // 添加appStateList
        {
            // Registered client states plus placeholders for unregistered default apps.
            JsonArray appStateList = buildAppStates();

            ctxt.add("appStates", appStateList);
        }

        // 添加mppStatus
        {
            String mppStatusJson = GsonUtils.toJson(clientRegistry.getMppStatus());
            AppLogger.d(TAG, "getCurrentMppStatusStr:" + mppStatusJson);
            // MPP status is round-tripped through a JSON string to turn the registry's object into
            // a JsonObject.
            ctxt.add("mppStatus", new JsonParser().parse(mppStatusJson).getAsJsonObject());
        }

        // 添加lastPlayApp,用于仲裁判断
        {
            JsonObject lastPlayApp = new JsonObject();
            // The registry's active package and current app id fill the last-played and last-front
            // app names used for arbitration.
            lastPlayApp.addProperty("appName", clientRegistry.getActivePackage());
            ctxt.add("lastPlayApp", lastPlayApp);
        }

        // 添加lastFrontApp
        {
            JsonObject lastFrontApp = new JsonObject();
            lastFrontApp.addProperty("appName", clientRegistry.getCurrentAppId());
            ctxt.add("lastFrontApp", lastFrontApp);
        }

        return ctxt;
    }
}
