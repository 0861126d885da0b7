/*
 * Process-wide singleton that starts a car SDK inside each process of an app and tears it down
 * again. init records whether the current process is the main app process or the dedicated service
 * process; initInner then sets up shared config, registers broadcast receivers, starts the client
 * managers in startSDK and hands slower setup (uploader, controller, TTS) to a background executor
 * in intOthers. Device ids and channel set in one process are applied locally and rebroadcast
 * within the same package, so the service process's mReceiver applies them too. Reset and quit
 * broadcasts drive resetSDK, unInit and exitIfWecarBase, which in a non-host service process stops
 * services and then kills the process. Most calls need init first, because mContext and mConfig
 * stay null until then.
 */
package com.tencent.wecarbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.taifeedback.upload.sdk.core.FeedbackUploader;
import com.tencent.wecarbase.account.AccountCleaner;
import com.tencent.wecarbase.crowdsourcing.CrowdsourcingUtils;
import com.tencent.wecarbase.client.AccountManager;
import com.tencent.wecarbase.client.CloudManager;
import com.tencent.wecarbase.client.GuiPolicyManager;
import com.tencent.wecarbase.client.SimpleEventListener;
import com.tencent.wecarbase.client.TAIConfigManager;
import com.tencent.wecarbase.client.TaiAccountEntry;
import com.tencent.wecarbase.client.TaiFeedBackEntry;
import com.tencent.wecarbase.client.VuiPolicyManager;
import com.tencent.wecarbase.client.WebCenterManager;
import com.tencent.wecarbase.cloud.mqtt.MqttService;
import com.tencent.wecarbase.common.AppContext;
import com.tencent.wecarbase.common.AppUploader;
import com.tencent.wecarbase.common.ConfigManager;
import com.tencent.wecarbase.common.EventDispatcher;
import com.tencent.wecarbase.common.SDKController;
import com.tencent.wecarbase.common.VersionProvider;
import com.tencent.wecarbase.common.concurrent.TaskExecutor;
import com.tencent.wecarbase.config.SDKConfig;
import com.tencent.wecarbase.device.pal.PalServiceManager;
import com.tencent.wecarbase.messagecenter.EventReceiver;
import com.tencent.wecarbase.model.SerializableMap;
import com.tencent.wecarbase.model.WeCarAccount;
import com.tencent.wecarbase.taibaseui.popupview.PopupViewManager;
import com.tencent.wecarbase.tts.TTSProxySetup;
import com.tencent.wecarbase.utils.FeedbackSwitch;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.NetworkUtils;
import com.tencent.wecarbase.utils.PackageUtils;
import com.tencent.wecarbase.utils.ResourceUtils;
import com.tencent.wormhole.upload.Uploader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class WeCarBaseSDK {

    private static final String TAG = "WeCarBaseSDK";

    /**
     * Thrown by addDeviceIdInner and setAPPChannelInner before init, and appended to the warning
     * logged by unregisterEventListener.
     */
    private static final String NOT_INIT_ERROR = "failed you should init WeCarBaseSDK first";

    /**
     * Delegates with a null extra-parameter map.
     */
    public void showFeedBackCenter(Context context, String from, ArrayList<String> reportList, String phone, int type) {
        showFeedBackCenter(context, from, reportList, phone, type, null);
    }

    /**
     * Returns without doing anything when the feedback switch is off. A null context falls back to
     * the SDK's application context, which is itself null if init never ran. Upload parameters are
     * rebuilt from the context before the activity starts, so the feedback center uses current
     * values.
     */
    public void showFeedBackCenter(Context context, String from, ArrayList<String> reportList, String phone, int type,
                                   Map<String, String> parames) {
        if (! FeedbackSwitch.isEnabled()) {
            return;
        }
        if (context == null) {
            context = WeCarBaseSDK.getInstance().getContext();
        }
        LogUtils.d(TAG, "showFeedBackCenter");
        FeedbackUploader.getInstance().refreshParams(FeedbackUploader.getInstance().buildParams(context));
        TaiFeedBackEntry.startFeedBackCenterActivity(context, from, "com.tencent.wecarbase.bugreport.FEEDBACK_HISTORY", reportList,
                phone, type, parames);
    }

    /**
     * The instance is created when the class loads, and the constructor is private, so every
     * caller shares this one object and all of its state.
     */
    public static WeCarBaseSDK getInstance() {
        return ourInstance;
    }

    private SDKConfig mConfig;

    private BroadcastReceiver mAccountReceiver;
    private AppInstallReceiver mAppInstallReceiver;
    private static final WeCarBaseSDK ourInstance = new WeCarBaseSDK();

    private Context mContext;
    /**
     * Set true only in initInner, after the check that sends a non-host service process to exit
     * has passed. While it is true, a later init call skips all setup.
     */
    private boolean mInitialized = false;
    private AppUploader mAppUploader = AppUploader.getInstance();
    //是否是主进程
    private boolean mIsMainAppProcess;

    //是否是WeCarBaseService所在进程
    private boolean mIsWeCarBaseProcess;

    /**
     * Registered only in the main app process, by intOthers. When an id registration event
     * arrives, it clears account state through clearAccountIfNeeded, which acts only when this
     * package is not the configured host.
     */
    private SimpleEventListener mMainProcessSimpleEventListener = new SimpleEventListener() {
        @Override
        public void onWeCarIdRegistered(WeCarAccount account) {
            Context context = getContext();
            LogUtils.d(TAG, "onWeCarIdRegistered, account = " + account + ", context = " + context);
            //清理插件中登录态相关的信息以及上传记录
            WeCarBaseSDK.getInstance().clearAccountIfNeeded();
        }
    };

    /**
     * Registered in every initialized process, for the SDK reset action and for device shutdown.
     */
    private BroadcastReceiver mResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogUtils.d(TAG, "receive action " + action);
                if ("com.tencent.wecarbase.ACTION_SDK_RESET".equals(action)) {
                    String sender = null;
                    boolean includeSelf = false;
                    // Extras are read in their own try block. If reading fails, sender stays null,
                    // which counts as a foreign sender and still triggers a reset.
                    try {
                        sender = intent.getStringExtra("extra_broadcast_sender");
                        includeSelf = intent.getBooleanExtra("extra_include_self", false);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "onReceive error " + e);
                    }
                    String pkg = context.getPackageName();
                    LogUtils.d(TAG, "receive pkg = " + pkg + ", sender = " + sender);
                    // Resets when the broadcast came from another package or the own package name
                    // is empty. A broadcast from this same package resets only when includeSelf is
                    // true. Example: sender "a" and pkg "b" reset; sender "b" and pkg "b" with
                    // includeSelf false are ignored.
                    if (TextUtils.isEmpty(pkg) || !pkg.equals(sender)) {
                        getInstance().resetSDK();
                    } else if (includeSelf) {
                        getInstance().resetSDK();
                    }
                } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                    LogUtils.stopLogToFile();
                    LogUtils.resetFileWrite();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "onReceive end error " + e);
            }
        }
    };

    /**
     * Registered only in the service process. On API 33 and later it is registered as not
     * exported.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.tencent.wecarbase.ACTION_UPDATE_DEVICE_IDS".equals(action)) {
                try {
                    SerializableMap serializable = (SerializableMap)
                            intent.getSerializableExtra("extra_device_ids");
                    // A missing map is ignored. addDeviceIdInner throws before init, and the catch
                    // below turns that into a log entry.
                    if (null == serializable || serializable.getMap() == null) {
                        return;
                    }
                    Map<String, String> ids = serializable.getMap();
                    addDeviceIdInner(ids);
                } catch (Exception e) {
                    LogUtils.e(TAG, "onReceive ACTION_UPDATE_DEVICE_IDS error " + e);
                }
            } else if ("com.tencent.wecarbase.ACTION_UPDATE_CHANNEL".equals(action)) {
                try {
                    String channel = intent.getStringExtra("extra_channel");
                    // An empty or null channel is ignored.
                    if (!TextUtils.isEmpty(channel)) {
                        setAPPChannelInner(channel);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "onReceive ACTION_UPDATE_CHANNEL error " + e);
                }
            } else if ("com.tencent.wecarbase.ACTION_QUIT_WECARBASE_PROCESS".equals(action)) {
                boolean clearAccount = false;
                try {
                    clearAccount = intent.getBooleanExtra("extra_clear_account", false);
                } catch (Exception e) {
                    LogUtils.e(TAG, "onReceive ACTION_QUIT_WECARBASE_PROCESS error " + e);
                }
                // Marks the exit in ConfigManager before the account removal and teardown that
                // follow.
                ConfigManager.setExiting(true);
                if (clearAccount) {
                    AccountManager.getInstance().removeWeCarAccount();
                }
                unInit();
                // unInit runs first, so managers and receivers are released before exitIfWecarBase
                // schedules the process kill.
                exitIfWecarBase();
            }
        }
    };

    private EventDispatcher mEventDispatcher = EventDispatcher.getInstance();
    private EventReceiver mEventReceiver = EventReceiver.getInstance();

    private WeCarBaseSDK() {
    }

    public synchronized void init(Context context) {
        // Uses a config built with the builder's defaults.
        init(context, new SDKConfig.Builder().build());
    }

    /***
     * 初始化SDK
     * @param context
     * @param cfg
     */
    public synchronized void init(Context context, SDKConfig cfg) {
        LogUtils.d(TAG, "WeCarSDK init, mInitialized=" + mInitialized + ", cfg=" + cfg);
        // Both process flags are computed before initInner, because initInner, startSDK, intOthers
        // and initTTS all branch on them.
        mIsMainAppProcess = PackageUtils.isMainAppProcess(context);
        mIsWeCarBaseProcess = PackageUtils.isWeCarBaseProcess(context);
        initInner(context, cfg);
    }

    /**
     * Reuses the receiver object if one exists. The "package" data scheme is required because
     * package add and remove intents carry a package: data URI, and a filter without a scheme only
     * matches intents that have no data.
     */
    private void regInstallReceiver() {
        if (mAppInstallReceiver == null) {
            mAppInstallReceiver = new AppInstallReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        mContext.registerReceiver(mAppInstallReceiver, filter);
    }

    private void unregInstallReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. unInit
        // calls this inside its try block.
        mContext.unregisterReceiver(mAppInstallReceiver);
    }

    private synchronized void initInner(Context context, SDKConfig config) {
        LogUtils.d(TAG,
                "WeCarSDK init, mInitialized = " + mInitialized + ", mIsMainAppProcess = " + mIsMainAppProcess);
        // Only the first successful call does any work, and the caller holds the instance lock.
        if (!mInitialized) {
            // Keeps the application context, so no Activity passed by the caller is retained.
            mContext = context.getApplicationContext();

            AppContext.init(mContext);
            ResourceUtils.init(mContext);

            mConfig = config;
            // The config is pushed into ConfigManager and the logging flag is applied before any
            // module reads them.
            ConfigManager.getInstance().init(mConfig);

            LogUtils.setLogEnable(mConfig.isShowLog());
            // A service process of a package that is not the host schedules its own kill and
            // returns. mInitialized stays false, so no receivers or managers are set up.
            if (!isHost() && mIsWeCarBaseProcess) {
                exitIfWecarBase();
                return;
            }
            regInstallReceiver();
            mEventDispatcher.init(getContext());
            mInitialized = true;
            AppContext.init(mContext);
            if (mIsWeCarBaseProcess) { // tai-service :wecarbase
                LogUtils.ff(TAG, "initInner Tai Service APP is:" + context.getPackageName() + "--VersionName is:"
                        + PackageUtils.getVersionName(context, context.getPackageName())
                        + " --SDK Version Code is:-1 --SDK VersionName is:3.1.0.659");
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.tencent.wecarbase.ACTION_UPDATE_DEVICE_IDS");
                filter.addAction("com.tencent.wecarbase.ACTION_UPDATE_CHANNEL");
                filter.addAction("com.tencent.wecarbase.ACTION_QUIT_WECARBASE_PROCESS");
                // API 33 and later require an explicit export flag for runtime receivers. These
                // actions are marked not exported there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    mContext.registerReceiver(mReceiver, filter);
                }
                IntentFilter filter2 = new IntentFilter();
                filter2.addAction("com.tencent.taiservice.wecarbase.open_bind");
                filter2.addAction("com.tencent.taiservice.wecarbase.query_bind");
                filter2.addAction("com.tencent.taiservice.wecarbase.poi_query");
                mAccountReceiver = new AccountPublicReceiver();
                mContext.registerReceiver(mAccountReceiver, filter2);

                if (LogUtils.shouldNotWriteLogToPath()) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if ("TAI_FULL".contains("_C/S")) {
                                PopupViewManager.getInstance().init(getContext());
                            }
                            // Runs on a background task and passes a five-day window to the log
                            // file pruning.
                            LogUtils.keepLogFilesByDays(5);
                        }
                    });
                }
            }
            IntentFilter f = new IntentFilter();
            f.addAction("com.tencent.wecarbase.ACTION_SDK_RESET");
            f.addAction(Intent.ACTION_SHUTDOWN);
            // Registered for every initialized process, including the main app process.
            context.registerReceiver(mResetReceiver, f);
            //初始化事件监听
            mEventReceiver.register(getContext());
            // Managers start synchronously before the background work in intOthers, which
            // registers listeners and reads manager state.
            startSDK();
            intOthers();
        }
    }

    /***
     * 初始化其他比较耗时的模块
     */
    private void intOthers() {
        // Runs on the IO executor, so init returns without waiting for uploader, controller or TTS
        // setup.
        TaskExecutor.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                try {
                    // Only the main app process clears plugin account state and listens for id
                    // registration.
                    if (mIsMainAppProcess) {
                        if (!"TAI_FULL".contains("_C/S")) {
                            PopupViewManager.getInstance().init(mContext);
                        }
                        clearAccountIfNeeded();
                        //注册事件监听，只有主进程关心
                        registerEventListener(mMainProcessSimpleEventListener);
                    }
                    boolean isSdkHost = false;
                    // Process type is re-read from PackageUtils. The uploader is told it is the
                    // SDK host only in a process that is the service process and not the main one,
                    // and only there is TAIConfigManager started.
                    if (!PackageUtils.isMainAppProcess(mContext) && PackageUtils.isWeCarBaseProcess(mContext)) {
                        isSdkHost = true;
                        TAIConfigManager.getInstance().init(mContext, "com.tencent.taiservice", "3.1.0.659", null);
                    }
                    mAppUploader.init(mContext, isSdkHost);
                    mAppUploader.setRealtimeUpload(false);
                    SDKController.getInstance().register(mContext);

                    // The default stream type is captured before binding, so the ready callback
                    // can map it through the platform service.
                    final int streamType = NetworkUtils.getStreamType();

                    // When the platform service is available, TTS waits for onReady and then runs
                    // on the IO executor instead of the callback thread. If bind throws a
                    // RuntimeException, TTS starts at once with the default stream type.
                    if (PalServiceManager.getInstance().isAvailable()) {
                        try {
                            PalServiceManager.getInstance().bind(mContext, new PalServiceManager.PalCallback() {
                                @Override
                                public void onReady() {
                                    TaskExecutor.getIoExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            initTTS(PalServiceManager.getInstance().getStreamType(streamType));
                                        }
                                    });
                                }
                            });
                        } catch (RuntimeException e) {
                            LogUtils.e(TAG, "Pal service not available!", e);
                            initTTS(streamType);
                        }
                    } else {
                        initTTS(streamType);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "initOthers error:" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * The service process always sets up TTS. Any other process does so only when built-in TTS is
     * enabled and it passes the process test. With TTS-only-main set, it must be the main process;
     * otherwise any non-service process qualifies. Example: built-in on and only-main off, a third
     * process that is neither main nor service gets TTS; with only-main on, it does not.
     */
    private void initTTS(int streamType) {
        if (mIsWeCarBaseProcess) {
            LogUtils.ff(TAG, "Init tts with streamType=" + streamType + " in :wecarbase");
            // 非主进程也需要设置 TTS
            TTSProxySetup.getInstance().setupTTSProxyImpl(mContext, streamType);
        } else if (mConfig.isUseBuiltInTTS() && (mConfig.isTTSOnlyMainProcess() ? mIsMainAppProcess : !mIsWeCarBaseProcess)) {
            LogUtils.ff(TAG, "Init tts with streamType=" + streamType);
            TTSProxySetup.getInstance().setupTTSProxyImpl(mContext, streamType);
        }
    }

    /**
     * Releases what intOthers started. TAIConfigManager is shut down only in the service process.
     */
    private void unInitOthers() {
        if (mIsWeCarBaseProcess) { // tai-service :wecarbase
            TAIConfigManager.getInstance().unInit();
        }

        mAppUploader.release();
        SDKController.getInstance().unregister();
    }

    /**
     * Does nothing before init. Managers are destroyed and SDKService is stopped first, then
     * background modules, then receivers. All receivers share one try block, so a failure on one
     * skips the ones after it.
     */
    public void unInit() {
        if (mContext != null) {
            cleanUpSDK(mContext);
            unInitOthers();

            EventReceiver.getInstance().unregister();
            try {
                if (mResetReceiver != null) {
                    mContext.unregisterReceiver(mResetReceiver);
                }
                if (mAppInstallReceiver != null) {
                    unregInstallReceiver();
                }
                if (mIsWeCarBaseProcess) { // tai-service :wecarbase
                    if (mReceiver != null) {
                        mContext.unregisterReceiver(mReceiver);
                    }
                    if (mAccountReceiver != null) {
                        mContext.unregisterReceiver(mAccountReceiver);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 拉起微信授权登录
     */
    public void startWeChatBindActivity(String from) {
        LogUtils.d(TAG, "startWeChatBindActivity, from = " + from);
        // Each overload hands straight to TaiAccountEntry, with or without a caller context and
        // extra map.
        TaiAccountEntry.startWeChatBindActivity(from);
    }

    public void startWeChatBindActivity(Context context, String from) {
        TaiAccountEntry.startWeChatBindActivity(context, from);
    }

    public void startWeChatBindActivity(Context context, String from, Map<String, String> extraMap) {
        TaiAccountEntry.startWeChatBindActivity(context, from, extraMap);
    }

    /***
     * 注册事件监听
     * @param event
     */
    public synchronized void registerEventListener(SimpleEventListener event) {
        if (!mInitialized) {
            LogUtils.ff(TAG, "error not init registerEventListener maybe received nothing!");
        }
        mEventReceiver.addListener(event);
    }

    /***
     * 反注册
     * @param event
     */
    public synchronized void unregisterEventListener(SimpleEventListener event) {
        if (!mInitialized) {
            LogUtils.ff(TAG, "unregisterEventListener" + NOT_INIT_ERROR);
        }
        mEventReceiver.removeListener(event);
    }

    /***
     * 多进程之间共享deviceID(如果有多个APP调用此方法，会用最后一次调用的)
     * @param ids
     */
    public void addDeviceIds(Map<String, String> ids) {
        // Applied locally first, which throws before init. The broadcast is restricted to this
        // package with setPackage, so the service process's mReceiver stores the same ids. Each
        // call replaces nothing by itself; the effect of the map depends on
        // SDKConfig.addDeviceIds.
        addDeviceIdInner(ids);
        Intent intent = new Intent("com.tencent.wecarbase.ACTION_UPDATE_DEVICE_IDS");
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(ids);
        intent.putExtra("extra_device_ids", serializableMap);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private void addDeviceIdInner(Map<String, String> ids) {
        LogUtils.d(TAG, "addDeviceIdInner, " + mInitialized + ", ids = " + ids);
        if (!mInitialized) {
            throw new RuntimeException(NOT_INIT_ERROR);
        }
        mConfig.addDeviceIds(ids);
    }

    /***
     * 设置包渠道如主机厂商、运营商
     * @param channel
     */
    public void setAPPChannel(String channel) {
        // The broadcast goes out even when setAPPChannelInner returned early because the channel
        // was unchanged.
        setAPPChannelInner(channel);
        Intent intent = new Intent("com.tencent.wecarbase.ACTION_UPDATE_CHANNEL");
        intent.putExtra("extra_channel", channel);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private void setAPPChannelInner(String channel) {
        LogUtils.d(TAG, "setChannelInner, channel = " + channel + ", mInitialized = " + mInitialized);
        if (!mInitialized) {
            throw new RuntimeException(NOT_INIT_ERROR);
        }
        // TextUtils.equals is null-safe, so null against null counts as equal. Example: old "x"
        // and new "x" return here without storing or validating anything.
        String oldChannel = mConfig.getLocalAPPChannel();
        String newChannel = channel;

        if (TextUtils.equals(newChannel, oldChannel)) {
            LogUtils.d(TAG, "setChannelInner, oldChannel is equal to newChannel, oldChannel = "
                    + oldChannel + ", newChannel = " + newChannel);
            return;
        }
        mConfig.setChannel(channel);
        //强制校验一次
        if (isHost() && PackageUtils.isWeCarBaseProcess(getContext())) {
            Intent intent = new Intent("com.tencent.wecarbase.ACTION_FORCE_VALIDATE");
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    public synchronized boolean hasInitialized() {
        return mInitialized;
    }

    /**
     * Destroys the five managers started by startSDK and stops SDKService. Receivers and
     * background modules are left alone.
     */
    private void cleanUpSDK(Context context) {
        LogUtils.e(TAG, "cleanUpSDK");
        WebCenterManager.getInstance().destroy();
        GuiPolicyManager.getInstance().destroy();
        VuiPolicyManager.getInstance().destroy();
        AccountManager.getInstance().destroy();
        CloudManager.getInstance().destroy();
        context.stopService(new Intent(context, SDKService.class));
    }

    private void startSDK() {
        LogUtils.e(TAG, "startSDK");
        // Same exit rule as initInner: a service process of a non-host package shuts down instead
        // of starting managers.
        if (!isHost() && mIsWeCarBaseProcess) {
            LogUtils.e(TAG, "startSDK, exit if not host");
            exitIfWecarBase();
            return;
        }
        AccountManager.getInstance().init(getContext());
        CloudManager.getInstance().init(getContext());
        WebCenterManager.getInstance().init(getContext());
        GuiPolicyManager.getInstance().init(getContext());
        VuiPolicyManager.getInstance().init(getContext());
    }

    /***
     * 主动退出wecarbase进程
     * @param clearAccount 退出的同时是否需要清除帐号数据
     */
    public void quitWecarbaseProcess(boolean clearAccount) {
        // Handled by mReceiver in the service process. It sets the exiting flag, removes the
        // account if asked, runs unInit and then exits.
        LogUtils.fe(TAG, "quitWecarbaseProcess clearAccount=" + clearAccount);
        Intent intent = new Intent("com.tencent.wecarbase.ACTION_QUIT_WECARBASE_PROCESS");
        intent.putExtra("extra_clear_account", clearAccount);
        mContext.sendBroadcast(intent);
    }

    /***
     * 重置SDK
     */
    public void resetSDK() {
        // Process flags are re-read before deciding between full teardown and a manager restart.
        mIsMainAppProcess = PackageUtils.isMainAppProcess(getContext());
        mIsWeCarBaseProcess = PackageUtils.isWeCarBaseProcess(getContext());
        boolean isHost = isHost();
        LogUtils.d(TAG, "resetSDK, isHost = " + isHost + ", mIsWeCarBaseProcess = " + mIsWeCarBaseProcess);
        if (!isHost && mIsWeCarBaseProcess) {
            LogUtils.e(TAG, "resetSDK, exit if not host");
            unInit();
            exitIfWecarBase();
        } else {
            cleanUpSDK(getContext());
            startSDK();
        }
    }

    private void exitIfWecarBase() {
        boolean isHost = isHost();
        LogUtils.e(TAG, "exitIfWecarBase, isHost = " + isHost + ", mIsWeCarBaseProcess = " + mIsWeCarBaseProcess);
        // Does nothing outside the service process. The reporter and both services are stopped
        // synchronously, and errors there are only logged.
        if (mIsWeCarBaseProcess) {
            try {
                Uploader.cancelReporter(getContext());
                getContext().stopService(new Intent(getContext(), SDKService.class));
                getContext().stopService(new Intent(getContext(), MqttService.class));
            } catch (Exception e) {
                LogUtils.e(TAG, "  cancelReporter  error: " + e.getLocalizedMessage());
            }
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e(TAG, "  CrowdsourcingUtils  stopCrowdSourcing ");
                    CrowdsourcingUtils.stop(getContext());
                    try {
                        // The thread sleeps 3000 ms after stopping crowdsourcing and before
                        // killing its own process, so the stop calls issued just before have that
                        // long to run.
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "exitIfWecarBase  error " + e.getMessage());
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    public Context getContext() {
        // Returns null before init.
        if (mContext == null) {
            return null;
        }
        return mContext;
    }

    public String getChannelInAPP(String pkg) {
        String channel = null;
        try {
            // Asks the other package's version provider through ContentResolver.call. Any
            // exception, including a missing provider or a null context, leaves the result null,
            // as does a null bundle.
            Bundle bundle = getContext().getContentResolver().call(VersionProvider.getUriForPackage(pkg), "getAPPChannel", null, null);
            LogUtils.d(TAG, "result = " + bundle);
            if (bundle != null) {
                channel = bundle.getString("product_channel");
                LogUtils.d(TAG, "channel = " + channel);
            }
        } catch (Exception e) {
            // ignored
        }
        LogUtils.d(TAG, "getChannelInAPP " + pkg + " return " + channel);
        return channel;
    }

    public Map<String, String> getDeviceIdsInAPP(String pkg) {
        Map<String, String> ids = null;
        try {
            Bundle bundle = getContext().getContentResolver().call(VersionProvider.getUriForPackage(pkg), "getDeviceIds", null, null);
            if (bundle != null) {
                Serializable serializable = bundle.getSerializable("device_ids");
                // Only a SerializableMap value is accepted; anything else leaves the result null.
                if (serializable != null && serializable instanceof SerializableMap) {
                    ids = ((SerializableMap) serializable).getMap();
                }
            }
        } catch (Exception e) {
            // ignored
        }
        LogUtils.d(TAG, "getDeviceIdsInAPP " + pkg + " return " + ids);
        return ids;
    }

    public void setKeepAliveFlag(boolean flag) {
        // Static on SDKConfig, so it does not depend on init.
        SDKConfig.setKeepAliveFlag(flag);
    }

    public void clearAccountIfNeeded() {
        LogUtils.d(TAG, "clearAccountIfNeeded, mInitialized = " + mInitialized);
        // Does nothing before init. Account data is cleared only when this package is not the
        // configured host.
        if (mInitialized) {
            String host = getConfig().getServiceConfig().getHostPackage();
            String pkg = getContext().getPackageName();
            LogUtils.d(TAG, "clearAccountIfNeeded, host = " + host + ", pkg = " + pkg);
            if (!pkg.equals(host)) {
                AccountCleaner.clearAccount(getContext());
            }
        }
    }

    public boolean isHost() {
        // Needs init to have set mConfig and mContext. The result is true when this package name
        // equals the configured host package.
        String host = getInstance().getConfig().getServiceConfig().getHostPackage();
        return mContext.getPackageName().equals(host);
    }

    public SDKConfig getConfig() {
        return mConfig;
    }

    public static String getVersion() {
        // Returns a fixed string, the same value passed to TAIConfigManager in intOthers.
        return "3.1.0.659";
    }

    
}
