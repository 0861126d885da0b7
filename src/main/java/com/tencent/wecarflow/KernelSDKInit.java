/*
 * Bootstraps the app's SDK stack for whichever process it runs in, with startSdk as the entry
 * point after construction. In the main process, initTaes starts the TAES framework. A failure
 * schedules another attempt two seconds later on the main looper. Success observes the account's
 * weCarId and, for each id, runs onAccountReady, which sets up config, cloud resources, cloud
 * commands, process settings, managers and push. Beacon reporting, feature modules and the
 * init-complete signal start without waiting for that. Other processes start the framework once,
 * then set up config, resources and config-update subscription. When the user agrees to the
 * agreement later, update() finishes the privacy-gated work using the stored weCarId.
 */
package com.tencent.wecarflow;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import taes.manager.TaesManager;
import app.like.check.FlowLikeTask;
import app.splash.SplashTask;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.configcenter.bean.WeCarFlowConfigBean;
import com.tencent.lib.taacc.TaaClient;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent;
import com.tencent.taes.cloud.cmd.CloudCmdManager;
import com.tencent.taes.cloudres.broadcast.CloudResEventBus;
import com.tencent.taes.cloudres.cloudtask.CmdInfo;
import com.tencent.taes.cloudres.cloudtask.IPushListener;
import com.tencent.taes.cloudres.cloudtask.Task;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.cloudres.resmgr.ResManager;
import com.tencent.taes.cloudres.tools.CloudResAppInfoHelper;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.interfaces.IEventListener;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.log.CloudTaesLog;
import com.tencent.taes.privacy.PrivacyAttrManager;
import com.tencent.taes.remote.api.account.listener.IEventTrackCallBack;
import com.tencent.taes.remote.api.impl.tts.TtsRemoteApi;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.SPUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.WeCarAppInfoUtils;
import com.tencent.taiutils.NetworkUtils2;
import com.tencent.wecarflow.account.AccountOperations;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.atomicability.FlowAtomicAbility;
import com.tencent.wecarflow.atomicability.FlowAtomicAbilityHolder;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.beacon.BeaconEventListener;
import com.tencent.wecarflow.beacon.BeaconPageProvider;
import com.tencent.wecarflow.binding.BindRequestState;
import com.tencent.wecarflow.book.request.BookInitTask;
import com.tencent.wecarflow.broadcast.feed.BroadcastAlphaTask;
import com.tencent.wecarflow.bubble.IqtMessage;
import com.tencent.wecarflow.bubble.IqtMsgBox;
import com.tencent.wecarflow.channel.ChannelManagerWrapper;
import com.tencent.wecarflow.common.ContentLimits;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.control.DefaultOpenSdkListener;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.details.impl.FlowDetailsTask;
import com.tencent.wecarflow.lyricimpl.LyricTask;
import com.tencent.wecarflow.manager.AudioFocusManager;
import com.tencent.wecarflow.manager.MediaSourceProvider;
import com.tencent.wecarflow.manager.PageRefreshPreferences;
import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.media.player.PlayServiceControl;
import com.tencent.wecarflow.media.player.PlayerCallback;
import com.tencent.wecarflow.network.ActivityMsgStatus;
import com.tencent.wecarflow.network.AgreementObserver;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.news.task.NewsTask;
import com.tencent.wecarflow.playback2.CurrentVideoHolder;
import com.tencent.wecarflow.playback2.PlayList;
import com.tencent.wecarflow.podcast.impl.PodcastModule;
import com.tencent.wecarflow.push.PushCallback;
import com.tencent.wecarflow.push.PushManager;
import com.tencent.wecarflow.push.PushPresenter;
import com.tencent.wecarflow.qqmusic.task.QQMusicFlowTask;
import com.tencent.wecarflow.quickplay.QuickPlayFeedTask;
import com.tencent.wecarflow.l2.radio.FlowRadioTask;
import com.tencent.wecarflow.recommend.task.FlowRecommendTask;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.report.StatusReporter;
import com.tencent.wecarflow.request.ReportActivityMsgStatusRequest;
import com.tencent.wecarflow.search.task.SearchTaskInitializer;
import com.tencent.wecarflow.selfbuilt.task.SelfBuiltTask;
import com.tencent.wecarflow.cache.ListSortManager;
import com.tencent.wecarflow.speech.SpeechControlListenerImpl;
import com.tencent.wecarflow.speech.VisionControlListenerImpl;
import com.tencent.wecarflow.speech.WeCarFlowSpeechTask;
import com.tencent.wecarflow.speech.interfaces.ISpeechEngine;
import com.tencent.wecarflow.tts.ITTSStatusListener;
import com.tencent.wecarflow.tts.LocalTTSProxy;
import com.tencent.wecarflow.tts.TTSStatusListenerWrapper;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LocaleUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.flowvideo.impl.VideoTaskInitializer;
import com.tencent.wecarflow.b2.musicvip.MusicVipTask;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 初始化SDK
 */
public class KernelSDKInit implements AgreementObserver {

    private static final String TAG = "KernelSDKInit";
    /**
     * Delay before a failed TAES init is attempted again; only retryInitTaes uses it.
     */
    private static final long RETRY_DELAY_MILLIS = 2_000L;

    /**
     * Bound to the main looper, so retries always run on the UI thread even though failure
     * callbacks may arrive elsewhere.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Application application;
    /**
     * Receives errors, success, toasts, exception-handler and skin setup; it is dereferenced with
     * no null check, so the constructor must be given a non-null callback.
     */
    private CommonCallback initCallback;
    /**
     * An empty key makes initSpeechEngine skip the speech engine entirely.
     */
    private String speechAppKey = "";
    /**
     * Holds the last id delivered to the weCarId observer and stays empty until the first
     * delivery; update() passes it to RMonitor when the agreement is accepted later.
     */
    private String weCarId = "";
    /**
     * Read and written only inside the synchronized initManagerIfNeeded, so initManagers runs at
     * most once per instance.
     */
    private boolean managersInitialized = false;
    /**
     * Kept as one instance so retryInitTaes can cancel an already pending retry before posting a
     * new one.
     */
    private final Runnable initRetryTask = new Runnable() {
        @Override
        public void run() {
            initTaes();
        }
    };

    /**
     * Routes account-module requests to UI screens. Each bind variant differs only in the fragment
     * id written into BindRequestState: 4 for QQ login, 2 for binding, 5 for register and 7 for
     * WeChat login.
     */
    private final AccountOperations loginListener = new AccountOperations() {
        @Override
        public void launchLogin(Context context, LoginFrom loginFrom) {
            // This check only adds a log line; the login screen is started whether or not the app
            // is in the foreground.
            if (!ActivityUtils.isAppForeground() && !ActivityUtils.isLoginFromSdk(loginFrom)) {
                LogUtils.debug(TAG, "login startLoginActivity Main Activity is not resumed，" +
                        " from is: " + loginFrom);
            }
            LogUtils.debug(TAG, "login startLoginActivity---from: " + loginFrom);
            ActivityUtils.startLoginActivityFrom(context, loginFrom);
        }

        @Override
        public void qqLogin(Context context, int serviceId) {
            LogUtils.debug(TAG, "showBinding_ qqLogin serviceId: " + serviceId);
            BindRequestState bindRequest = new BindRequestState();
            bindRequest.setFragmentId(4);
            // Only the service id comes from the caller; the fragment id is fixed.
            bindRequest.setServiceId(serviceId);
            ActivityUtils.startBindActivity(context, bindRequest);
        }

        @Override
        public void refresh(Context context, LoginFrom loginFrom) {
            if (!ActivityUtils.isAppForeground() && !ActivityUtils.isLoginFromSdk(loginFrom)) {
                LogUtils.debug(TAG, "refresh startLoginActivity Main Activity is not resumed，" +
                        " from is: " + loginFrom);
            }
            LogUtils.debug(TAG, "refresh startLoginActivity---from: " + loginFrom);
            ActivityUtils.showRefreshCodeDialog(context, loginFrom);
        }

        @Override
        public void showBinding(Context context, int serviceId) {
            LogUtils.debug(TAG, "showBinding_ showBinding serviceId: " + serviceId);
            BindRequestState bindRequest = new BindRequestState();
            bindRequest.setFragmentId(2);
            bindRequest.setServiceId(serviceId);
            ActivityUtils.startBindActivity(context, bindRequest);
        }

        @Override
        public void showError(int code, String msg) {
            // Code 6 swaps the caller's message for a string resource from the biz module; any
            // other code shows msg as given, and the same text fills both text slots of
            // ServerErrorMessage.
            String toastMessage = (code == 6)
                    ? ContextHolder2.getContext().getString(com.tencent.wecarflow.biz.R.string.m_account_no_net)
                    : msg;
            ServerErrorMessage errMsg = new ServerErrorMessage(code, toastMessage, 0, toastMessage);
            initCallback.showToast(TAG, ContextHolder2.getContext(), code, errMsg);
        }

        @Override
        public void showRegister(Context context, int serviceId) {
            LogUtils.debug(TAG, "showBinding_ showRegister serviceId: " + serviceId);
            BindRequestState bindRequest = new BindRequestState();
            bindRequest.setFragmentId(5);
            bindRequest.setServiceId(serviceId);
            ActivityUtils.startBindActivity(context, bindRequest);
        }

        @Override
        public void wxLogin(Context context, int serviceId, boolean isBindWithLogin) {
            LogUtils.debug(TAG, "showBinding_ wxLogin serviceId: " + serviceId);
            BindRequestState bindRequest = new BindRequestState();
            // Only the WeChat path carries the bind-with-login flag; the other bind variants leave
            // it at its default.
            bindRequest.setBindWithLogin(isBindWithLogin);
            bindRequest.setFragmentId(7);
            bindRequest.setServiceId(serviceId);
            ActivityUtils.startBindActivity(context, bindRequest);
        }
    };

    /**
     * 初始化SDK
     */
    public KernelSDKInit(Application application, CommonCallback initCallback, final String appKey) {
        this.application = application;
        this.initCallback = initCallback;
        this.speechAppKey = appKey;
        // The TAES ContextHolder is filled first, before any other work in the constructor runs.
        setContextHolder();
        // Old database removal and clearing run on a low-priority pool thread, so construction
        // does not block on disk work.
        initMllcHelperAsync(application);
        // Registers for agreement changes; CommonParams then calls update(), which starts RMonitor
        // and accepts privacy.
        CommonParams.addObserver(this);
    }

    /**
     * Calls each feature module's static init in a fixed order. startSdk calls it only in the main
     * process. SplashTask is skipped when the request source is the default one.
     */
    private void initSdkModules() {
        PodcastModule.init();
        BroadcastAlphaTask.init();
        FlowRadioTask.init();
        FlowRecommendTask.init();
        LyricTask.init();
        QQMusicFlowTask.init();
        NewsTask.init();
        BookInitTask.init();
        MusicVipTask.init();
        SearchTaskInitializer.init();
        FlowLikeTask.init();
        SelfBuiltTask.init();
        FlowDetailsTask.init();
        VideoTaskInitializer.init();
        QuickPlayFeedTask.init();
        if (!PackageUtils2.isDefaultReqFrom()) {
            SplashTask.init();
        }
    }

    private void initProcessSettings() {
        // Speech, config reading, MusicClientProxy setup and music services run only in the main
        // process, while pausePlayer below runs in every process that reaches here.
        if (isMainProcess()) {
            // 主进程
            initSpeechEngine();
            // 获取配置中的信息
            WeCarFlowConfigBean.MusicStatusConfigBean musicStatusConfigBean =
                    MusicConfigManager.getInstance().getMusicStatusConfigBean();
            LogUtils.debug(TAG, " initProcess  config diff time == " + musicStatusConfigBean);
            MusicClientProxy.getInstance().init(application);

            initMusicServices(musicStatusConfigBean);
        }
        MusicClientProxy.getInstance().pausePlayer();
    }

    private void initRMonitor(final String init) {
        LogUtils.debug(TAG, "initRMonitor");
        String currentProcessName = PackageUtils2.getCurrentProcessName(application);
        // Only these two process names start RMonitor; any other process returns without touching
        // it. Perf mode is read from shared preferences and defaults to false.
        if (currentProcessName.equals("com.tencent.wecarflow")
                || currentProcessName.equals("com.tencent.wecarflow:coreService")) {
            String tag = TAESPalHelper.getInstance().getChannelString();
            Boolean isPerfMode =
                    SPUtils.getSP(application.getBaseContext(), "is_perf_mode", Boolean.class, false);
            RMonitorHelper.init(application, tag, init, isPerfMode);
        }
    }

    /**
     * 按配置异步或同步初始化beacon
     */
    private void initBeaconOptimized() {
        // With the MMKV flag unset, the default true moves beacon setup to a highest-priority pool
        // thread. Setting it false runs it synchronously on the caller's thread, which is the main
        // thread during startSdk.
        if (MMKV.defaultMMKV().getBoolean("enable_init_optimize", true)) {
            ThreadPool.runHighestPriorityTask(this::initBeacon);
        } else {
            initBeacon();
        }

    }

    /**
     * 初始化beacon
     */
    private void initBeacon() {
        LogUtils.info(TAG, "initBeacon YOUR_BEACON_APP_KEY");
        // EventProxy's beacon is initialized before the DT report component is built and started,
        // and the report listener is attached last.
        EventProxy.initBeacon(false);
        DTReportComponent dtReportComponent = DTReportComponent.builder(new BeaconPageProvider())
                .enableDebug(false)
                .independentPageOut(false)
                .elementFormatMode(1)
                .dtReport(new BeaconEventListener())
                .enableAppHeartBeatReport(false) //客户端心跳事件，这里取消上报
                .enableElementDetect(false) //关闭元素页面曝光
                .enableL1CrePage(false) //关闭l1页面曝光
                .audioTimeReportHeartBeatInterval(600000)
                .audioTimePinInterval(600000)
                .appTimeReportTimePinInterval(5)
                .enableToast(false)
                .build();

        VideoReport.startWithComponent(application, dtReportComponent);
        VideoReport.setPublicParam("platform", "Android");
        VideoReport.setPublicParam("language", "java");
        VideoReport.setPublicParam("developer", "wecarflow");
        // Routes every EventProxy event to VideoReport. getMode reads reportChannelSelect from the
        // current config on each call, so a config change takes effect without registering a new
        // listener.
        EventProxy.setReportListener(new EventProxy.ReportListener() {
            @Override
            public void onReport(String eventName, HashMap<String, String> params) {
                VideoReport.reportEvent(eventName, params);
            }

            @Override
            public int getMode() {
                return MusicConfigManager.getInstance().getMusicStatusConfigBean().getreportChannelSelect();
            }
        });
    }

    /**
     * 语音引擎初始化
     */
    private void initSpeechEngine() {
        // 配置弃用叮当时不初始化
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isDeprecateDingdang()) {
            LogUtils.error(TAG, "don't init speechEngine", "WeCarFlow_Launch", true);
        } else {
            if (!TextUtils.isEmpty(speechAppKey)) {
                // Runs before the engine lookup, so the speech task is initialized even when the
                // lookup later returns null.
                WeCarFlowSpeechTask.init();
                SpeechControlListenerImpl controlListener = new SpeechControlListenerImpl(true);
                VisionControlListenerImpl visionControlListener = new VisionControlListenerImpl();
                ISpeechEngine speechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);
                if (speechEngine != null) {
                    LogUtils.debug(TAG, "initTSpeechEngine begin!");
                    speechEngine.initTSpeechEngine(application,
                            speechAppKey,
                            "示例音频",
                            "",
                            controlListener,
                            visionControlListener);
                    // The release callback captures this engine instance; later task releases go
                    // to it rather than to a fresh lookup.
                    GlobalControlManager.getInstance().setSpeechCallback(taskId -> speechEngine.releaseTask(taskId));
                } else {
                    LogUtils.warn(TAG, "speechEngine get is null! ", "WeCarFlow_Launch", true);
                }
            } else {
                LogUtils.error(TAG, "don't init speechEngine", "WeCarFlow_Launch", true);
            }
        }
    }

    private void initTaesFramework(TAESCommonListener l) {
        // Outside the default request source the framework gets only the application and listener.
        // In the default case it also receives the virtual package name, virtual version name and
        // true.
        if (!PackageUtils2.isDefaultReqFrom()) {
            TAESFrameworkManager.getInstance().init(application, l);
        } else {
            TAESFrameworkManager.getInstance().init(application, l,
                    WeCarAppInfoUtils.getVirtualPackageName(),
                    WeCarAppInfoUtils.getVirtualVersionName(), true);
        }
    }

    private void initTtsEngine(WeCarFlowConfigBean.MusicStatusConfigBean musicStatusConfigBean) {
        // 初始化TTS
        String tts = musicStatusConfigBean.getTtsEngine();
        final ChannelManagerWrapper channelManagerWrapper = ChannelManagerWrapper.getInstance();
        LogUtils.error(TAG, "initTTSEngine tts = " + tts, "WeCarFlow_Launch", true);
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableDelayInitLocalTTSEngine()) {
            initTtsDelayed(channelManagerWrapper, tts);
        } else {
            initTtsDirect(channelManagerWrapper, tts);
        }
    }

    /**
     * 初始化Taes，失败时延迟重试
     */
    private void initTaes() {
        LogUtils.info(TAG, "start step 222 initTaes diff time ==== " + System.currentTimeMillis()
                + " Thread == " + Thread.currentThread().getName()
                + " processName = " + PackageUtils2.getCurrentProcessName(application));
        // When the agreement is not yet agreed, the location SDK and auto-trace reporting are put
        // into their no-consent mode before the framework starts.
        if (!CommonParams.isAgreementAgreed()) {
            PrivacyAttrManager.getInstance().userDisagreePrivacyInitLocationSDK(false);
            PrivacyAttrManager.getInstance().userDisagreePrivacyAutoTraceReport(false);
        }
        initTaesFramework(new TAESCommonListener() {
            @Override
            public void onFail(int i, String s) {
                if (LogUtils.isEnabled("taes_init_failed")) {
                    LogUtils.warn(TAG, "TAESFrameworkManager init Fail code i = " + i + " s = " + s,
                            "WeCarFlow_Launch", true);
                } else {
                    LogUtils.info(TAG, "TAESFrameworkManager init Fail code i = " + i + " s = " + s);
                }
                // The error reaches the callback on every failure, and a new attempt is then
                // scheduled through the UI thread. No attempt counter exists, so each failure
                // schedules one more try.
                initCallback.onError(i, s);
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        retryInitTaes();
                    }
                });

            }

            @Override
            public void onSuccess() {
                LogUtils.debug(TAG, "initTaes onSuccess");
                // Work is posted to the UI thread because LiveData.observeForever must be called
                // on the main thread.
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        // TAES初始化成功后，进行后续初始化
                        // 获取微车id
                        AccountProxy.getInstance().getWeCarIdLiveData().observeForever(
                                new Observer<String>() {
                                    @Override
                                    public void onChanged(@Nullable String id) {
                                        LogUtils.warn(TAG, "start step 333 weCarId onChanged   weCarId = "
                                                        + id + " diff time ==== " + System.currentTimeMillis()
                                                        + " Thread == " + Thread.currentThread().getName()
                                                        + " processName = " + PackageUtils2.getCurrentProcessName(application),
                                                "WeCarFlow_Launch", true);
                                        // The id goes into CommonParams before onAccountReady, so
                                        // config and resource setup started there can read it.
                                        CommonParams.setWeCarId(id);
                                        String userId = AccountProxy.getInstance().getUserId();
                                        CommonReportParams.setUserId(userId);
                                        onAccountReady(id);
                                        initCallback.onSuccess();
                                        weCarId = id;
                                        // Runs after onAccountReady, which has already set the
                                        // source id that this report reads as channel_id.
                                        reportColdStart();
                                    }
                                });
                        // Account init follows the observer registration in the same UI task, so
                        // the observer is in place before the account module runs.
                        initAccount();
                    }
                });
            }
        });

    }

    private void initTaesLog() {
        // Picks the log directory. With mounted external storage it uses the external "log" dir,
        // or filesDir/log when that dir is null. Without mounted storage it uses filesDir/log. Any
        // exception leaves an empty path for CloudTaesLog.
        String status = Environment.getExternalStorageState();
        String path = "";
        try {
            if (Environment.MEDIA_MOUNTED.equals(status)) {
                File log = ContextHolder2.getContext().getExternalFilesDir("log");
                if (null == log) {
                    path = ContextHolder2.getContext().getFilesDir().getAbsolutePath() + File.separator + "log";
                    LogUtils.info(TAG, "initTaesLog getExternalFilesDir is null use getFilesDir() path is: " + path);
                } else {
                    path = log.getAbsolutePath();
                }
            } else {
                path = ContextHolder2.getContext().getFilesDir().getAbsolutePath() + File.separator + "log";

            }
            File logFile = new File(path);
            if (!logFile.exists()) {
                // The mkdirs result is not checked; the path is passed on whether or not the
                // directory could be created.
                logFile.mkdirs();
            }
        } catch (Exception e) {
            LogUtils.info(TAG, "initTaesLog getExternalFilesDir error: " + Log.getStackTraceString(e));
            path = "";
        }
        CloudTaesLog.init(application, path);
        // A process whose name contains "coreService" gets log level 1 and every other process
        // gets 0. The same name test picks which MMKV switch controls logcat output.
        CloudTaesLog.setLogLevel(PackageUtils2.getCurrentProcessName(application).contains("coreService") ? 1 : 0);
        //log日志开关，默认：coreService进程关闭，其余进程打开
        boolean coreServiceLog = MMKV.defaultMMKV().decodeBool("key_is_core_service_enable", false);
        boolean normalProcessLog = MMKV.defaultMMKV().decodeBool("key_is_enable", true);
        CloudTaesLog.setLogcatEnable(PackageUtils2.getCurrentProcessName(application).contains("coreService") ? coreServiceLog : normalProcessLog);
        LogUtils.debug(TAG, "initTaesLog path " + path);
    }

    /**
     * 订阅云控配置变化
     */
    private void subscribeConfigUpdate() {
        // Called from onAccountReady and from the sub-process success path, so each call adds
        // another subscription to the same event.
        TaesLogManager.getInstance().init();
        TAESFrameworkManager.getInstance().getEventDispatcher().subscribe("event_update_config",
                new IEventListener() {
                    @Override
                    public void onEvent(IPCEvent ipcEvent) {
                        Bundle bundle = ipcEvent.data;
                        // Events without a bundle are ignored. A config string that CloudTaesLog
                        // cannot apply is logged, and the subscription stays active.
                        if (bundle != null) {
                            String json = bundle.getString("key_config");
                            LogUtils.warn(TAG, "start step 666 IPCEvent diff time ==== " + System.currentTimeMillis() + " KEY_CONFIG json = " + json + " Thread == " + Thread.currentThread().getName(),
                                    "WeCarFlow_Launch", true);
                            try {
                                CloudTaesLog.updateConfig(json);
                            } catch (Exception e) {
                                LogUtils.errorWithThrowable(TAG, "updateTaesLogConfig", e);
                            }
                        }
                    }
                });
    }

    private boolean isMainProcess() {
        return PackageUtils2.isMainProcess(application);
    }

    /**
     * 初始化MllcHelper
     */
    private void initMllcHelper(Application application) {
        LogUtils.debug(TAG, " start delete old db ");
        // Any exception from either step is caught and logged, so a clearing failure cannot reach
        // the pool thread that runs this.
        try {
            deleteOldBeaconDb();
            LogUtils.debug(TAG, " init MllcHelper ");
            MllcCleaner.startClearing(application);
        } catch (Exception e) {
            LogUtils.debug(TAG, " init MllcHelper error: " + e.toString());
            e.printStackTrace();
        }
    }

    //初始化rmonitor
    private void initRMonitorWork(String init) {
        initRMonitor(init);
    }

    /**
     * 运行初始化完成（setInitCompleteListener）回调任务
     */
    private void runInitCompleteTask() {
        // startSdk runs it on a high-priority pool thread in the main process, without waiting for
        // TAES or account readiness.
        sendInitComplete();
    }

    private void onAccountReady(String id) {
        // 获取渠道和设备信息
        String channelId = TAESPalHelper.getInstance().getChannelString();
        EventProxy.setChannelId(channelId);
        String deviceId = TAESPalHelper.getInstance().getDeviceId();
        // An empty device id falls back to the VIN, so the config and resource init below always
        // receive one of the two.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = TAESPalHelper.getInstance().getVin();
        }
        initConfigAndResources(id, channelId, deviceId);

        // Only with agreement already given; otherwise update() starts RMonitor once the user
        // agrees.
        if (CommonParams.isAgreementAgreed()) {
            initRMonitorAsync(weCarId);
        }
        // Sets the source id that reportColdStart reads for channel_id right after this method
        // returns.
        PackageUtils2.setSourceId(channelId);
        // On special platforms the step-444 log omits the device id and goes out at info level.
        if (PackageUtils2.isSpecialPlatform()) {
            LogUtils.info(TAG, "start step 444 onCreateDelay setChannelId channelId = " + channelId + "  wecarid = " + id
                    + " diff time ==== " + System.currentTimeMillis()
                    + " Thread == " + Thread.currentThread().getName()
                    + " processName = " + PackageUtils2.getCurrentProcessName(application));
        } else {
            LogUtils.warn(TAG, "start step 444 onCreateDelay setChannelId channelId = " + channelId + " deviceId = " + deviceId + "  wecarid = " + id
                            + " diff time ==== " + System.currentTimeMillis()
                            + " Thread == " + Thread.currentThread().getName()
                            + " processName = " + PackageUtils2.getCurrentProcessName(application),
                    "WeCarFlow_Launch", true);
        }

        subscribeConfigUpdate();

        // Runs after config and resource init, so the MusicStatusConfigBean read in the main
        // process comes from an initialized MusicConfigManager.
        initProcessSettings();

        if (isMainProcess()) {
            PageRefreshPreferences.getInstance().clear();
            updateLocalLanguage();
            // Forced, so managers are initialized here even if the network was available during
            // startSdk and the unforced call skipped them.
            initManagerIfNeeded(true);
            PushManager.getInstance().registerPushCallback(application, pushListener);
        }
    }

    /**
     * 在UI线程中延迟重新执行Taes初始化
     */
    private void retryInitTaes() {
        // Cancels any retry still pending, so repeated failures leave at most one queued attempt,
        // which runs two seconds after the latest failure.
        mainHandler.removeCallbacks(initRetryTask);
        mainHandler.postDelayed(initRetryTask, RETRY_DELAY_MILLIS);
    }

    /**
     * PUSH消息监听器
     */
    PushCallback pushListener = new PushCallback() {
        @Override
        public void onMessageReceived(final String msg) {
            LogUtils.debug(TAG, "IqtMsgBox,dealPushMsg,msg=" + msg);
            // 在UI线程处理消息
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    IqtMessage message = GsonUtils.convert2Object(msg, IqtMessage.class);
                    // Keeps the raw JSON on the message, which is then posted to EventBus whatever
                    // its type.
                    message.setMeta(msg);
                    EventBus.getDefault().post(message);
                    LogUtils.debug(TAG, "push messageid: " + message.getMessageId());
                    // Type 1 is queued in the message box and reported back as accepted. Type 2
                    // posts a FunSongEvent only when the cmd is exactly "SYNC". Any other type
                    // gets only the general EventBus post above.
                    if (message.getMessageType() == 1) {
                        LogUtils.debug(TAG, "bubble push arrived");
                        IqtMsgBox.getInstance().addIqtMsg(message);
                        ReportActivityMsgStatusRequest request = new ReportActivityMsgStatusRequest(
                                AccountProxy.getInstance().getUserId(),
                                message.getActivityId(),
                                message.getMsgId(),
                                ActivityMsgStatus.PUSH_ACCEPTED.getValue());
                        PushPresenter presenter = new PushPresenter();
                        presenter.reportActivityMsgAccept(request);
                    } else if (message.getMessageType() == 2) {
                        LogUtils.debug(TAG, "funsong push arrived");
                        if ("SYNC".equals(message.getCmd())) {
                            LogUtils.debug(TAG, "funsong cmd:" + message.getCmd());
                            EventBus.getDefault().post(new IqtMessage.FunSongEvent(message.getCmd()));
                        } else {
                            LogUtils.debug(TAG, "wrong funsong cmd:" + message.getCmd());
                        }
                    }
                }
            });
        }
    };

    /**
     * 注册云控制命令监听器，无需取消注册
     */
    private void registerCloudCmdListener() {
        // Listens under "CMD_COM". Each received task is only logged, by command, sub-command and
        // JSON payload, and nothing else acts on it.
        CloudCmdManager.getInstance().registerCmdListener("CMD_COM", new IPushListener() {
            @Override
            public void onReceive(@NonNull final Task task) {
                final CmdInfo cmdInfo = task.getCmdInfo();
                final String cmd = cmdInfo.getCmd();
                final String subCmd = cmdInfo.getSubCmd();
                final String data = task.getTaskJson();
                LogUtils.debug(TAG, "onReceive cmd:" + cmd);
                LogUtils.debug(TAG, "onReceive subCmd:" + subCmd);
                LogUtils.debug(TAG, "onReceive data:" + data);
            }
        });
    }

    /**
     * 发送SDK初始化完成通知
     */
    private void sendInitComplete() {
        // The broadcast goes out only from the main process, while the ability flag and listener
        // below are handled in every process that calls this.
        if (isMainProcess()) {
            Intent intent = new Intent();
            intent.setAction("com.tencent.wecarflow.INIT_COMPLETE");
            application.sendBroadcast(intent);
        }
        FlowAtomicAbility ability = FlowAtomicAbilityHolder.getInstance().getAbility();
        FlowAtomicAbility.InitCompleteListener listener = ability.getInitCompleteListener();
        // The listener is read before the flag is set, and the flag is set before the listener
        // runs. Code that checks the flag later therefore sees true even if no listener was
        // registered.
        ability.setInitCompleted(true);
        if (null != listener) {
            listener.onInitComplete();
        }
    }

    private void setContextHolder() {
        ContextHolder.setContext(application);
    }

    /**
     * 上报sdk版本信息
     */
    private void reportVersions() {
        // Reports a currentMedia status with null and empty values, then the versions of the TTS
        // remote API and TaaClient under "sdkVersions".
        StatusReporter.report("currentMedia",
                null,
                "");
        StatusReporter.reportVersions("sdkVersions",
                new TtsRemoteApi().getVersion(),
                TaaClient.gGetVersion());
    }

    private void registerPlaybackProvider() {
        // Returns whatever PlayList and CurrentVideoHolder hold when asked, so callers always see
        // the current item rather than a snapshot.
        MediaSourceProvider.getInstance().setProvider(new MediaSourceProvider.Provider2() {
            @Override
            public MediaBean getCurrentMedia() {
                return PlayList.getInstance().getCurrentMedia();
            }

            @Override
            public VideoBean getCurrentVideo() {
                return CurrentVideoHolder.getInstance().getVideo();
            }
        });
    }

    private synchronized void initManagerIfNeeded(boolean force) {
        // The unforced path initializes only when the network is unavailable. For example,
        // startSdk with network available returns with the flag still false, and the forced call
        // from onAccountReady initializes later. Starting offline initializes right away, and that
        // later forced call returns at the flag check.
        if (managersInitialized) {
            return;
        }
        if (force) {
            initManagers();
            managersInitialized = true;
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable(ContextHolder2.getContext())) {
            initManagers();
            managersInitialized = true;
        }
    }

    /**
     * 上报冷启动事件
     */
    private void reportColdStart() {
        // LinkedHashMap keeps the parameters in insertion order, and only coldstart_time changes
        // between reports.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("coldstart_time", String.valueOf(System.currentTimeMillis()));
        params.put("action_id", "900101");
        params.put("action_status", "3");
        params.put("channel_id", PackageUtils2.getSourceId());
        params.put("element_id", "app_visit");
        EventProxy.postEvent("app_visit", params);
    }

    /**
     * 删除旧的beacon数据库
     */
    private void deleteOldBeaconDb() {
        try {
            LogUtils.debug(TAG, " delete beacon_db_YOUR_BEACON_APP_KEY ");
            // deleteDatabase returns false when nothing was deleted, so the ".db" name is tried
            // only if the bare name did not exist.
            if (!ContextHolder2.getContext().deleteDatabase("beacon_db_YOUR_BEACON_APP_KEY")) {
                LogUtils.debug(TAG, " delete beacon_db_YOUR_BEACON_APP_KEY.db ");
                ContextHolder2.getContext().deleteDatabase("beacon_db_YOUR_BEACON_APP_KEY.db");
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "deleteOldDatabases error : " + e.toString());
        }
    }

    @TargetApi(3)
    private void initMusicServices(WeCarFlowConfigBean.MusicStatusConfigBean musicStatusConfigBean) {
        // 设置排序信息
        if (!MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableRadioSort()) {
            String sort = "asc";
            ListSortManager.getInstance().setSort(AccountProxy.getInstance().getUserId(), sort);
        }
        // 初始化频道
        initChannelInfo(musicStatusConfigBean);
        // 初始化TTS
        initTtsEngine(musicStatusConfigBean);
        // 启动心跳
        HeartReporter.scheduleHeart();
    }

    private void initAccount() {
        // loginListener becomes the account module's route to the login, bind and error UI.
        AccountProxy.getInstance().init(application, false, loginListener);
        //埋点通过EventProxy上报
        AccountProxy.getInstance().setEventTrackCallback(new IEventTrackCallBack() {
            @Override
            public void onEventTrack(String s, Map<String, String> map) {
                if (!TextUtils.isEmpty(s)) {
                    // Events with an empty name are dropped. The cast requires the account module
                    // to pass a HashMap, or it throws ClassCastException.
                    EventProxy.postEvent(s, (HashMap<String, String>) map);
                }
            }
        });
    }

    /**
     * 初始化PlayService
     */
    private void initPlayService() {
        // Only the connected callback is silent. Retry, error and disconnect each show a toast,
        // and the error toast includes the reason code.
        PlayerCallback playServiceListener = new PlayerCallback() {
            @Override
            public void onServiceConnected() {
                LogUtils.verbose(TAG, "PlayService onServiceConnected！");
            }

            @Override
            public void onServiceRetry() {
                ToastUtils2.showToast("示例音频播放服务链接丢失,正在重连请稍后！");
            }

            @Override
            public void onError(int reason) {
                ToastUtils2.showToast("示例音频播放服务错误！code:" + reason);
            }

            @Override
            public void onServiceDisconnected() {
                ToastUtils2.showToast("示例音频播放服务断开,正在重连请稍后！");
            }
        };

        PlayServiceControl.ServiceConfig serviceConfig = new PlayServiceControl.ServiceConfig();
        serviceConfig.setPackageName(application.getPackageName());
        // Configuration and listener are set before binding, so the listener is registered before
        // the first connection callback can arrive.
        PlayServiceControl.getInstance().configure(serviceConfig);
        PlayServiceControl.getInstance().addBindListener(playServiceListener);
        PlayServiceControl.getInstance().bindPlayService();
    }

    /**
     * 初始化频道信息
     */
    private void initChannelInfo(WeCarFlowConfigBean.MusicStatusConfigBean musicStatusConfigBean) {
        final ChannelManagerWrapper channelManagerWrapper = ChannelManagerWrapper.getInstance();
        String cm = musicStatusConfigBean.getChannelManager();
        LogUtils.debug(TAG, "initChannelInfo cm = " + cm);
        // The channel manager type comes from the bean passed in by initMusicServices.
        channelManagerWrapper.initChannelManager(cm);
    }

    private void initCloudCmd() {
        LogUtils.info(TAG, "initCloudCmd");
        // 初始化云控制
        CloudCmdManager.getInstance().init(ContextHolder2.getContext(), null, new CloudCmdManager.GetExtParams() {
            @Override
            public List<String> getExtDeleteAppCachePaths() {
                return null;
            }

            @Override
            public List<String> getExtDeleteLogPaths() {
                return null;
            }

            @Override
            public List<String> getExtUploadLogPaths() {
                return null;
            }

            @Override
            public Map<String, String> getExtSDKVersions() {
                return null;
            }
        });
        // 注册监听器
        registerCloudCmdListener();
    }

    /**
     * 初始化CloudResManager
     */
    private void initConfigAndResources(String weCarId, String channelId, String deviceId) {
        // Config is always initialized first; sub-processes pass an empty weCarId because they run
        // before any account id exists.
        MusicConfigManager.getInstance().init(weCarId, channelId, deviceId);
        if (isMainProcess()) {
            //在播放进程时初始化PlayService
            boolean inPlayProcess = PlayServiceControl.getInstance().isPlayInProcess();
            LogUtils.info(TAG, "init inPlayProcess:" + inPlayProcess);
            // PlayService is bound only when playback runs in this process. Page limits are
            // applied in the main process whatever the answer.
            if (inPlayProcess) {
                initPlayService();
            }
            applyMusicPageConfig();
        } else {
            //非主进程直接初始化CloudResManager
            LogUtils.info(TAG, "init CloudResManager in other process");
            // Processes other than the main one init ConfigManager and ResManager directly with
            // the channel id.
            ConfigManager.getInstance().init(channelId);
            ResManager.getInstance().init(channelId);
        }

        // The event bus and cloud commands are set up in both branches, so every process that
        // reaches here registers the CMD_COM listener.
        CloudResEventBus.getInstance().init();
        initCloudCmd();
        LogUtils.info(TAG,
                "start step 555 initCloudConfig init CloudResManager  diff time ==== "
                        + System.currentTimeMillis()
                        + " Thread == " + Thread.currentThread().getName()
                        + " processName = " + PackageUtils2.getCurrentProcessName(application));
    }

    private void applyMusicPageConfig() {
        // Copies six values from the current config bean into ContentLimits, pairing each setter
        // with the getter on the same line.
        WeCarFlowConfigBean.MusicStatusConfigBean musicStatusConfigBean =
                MusicConfigManager.getInstance().getMusicStatusConfigBean();
        ContentLimits.setMaxItems(musicStatusConfigBean.getPageSizeLarge());
        ContentLimits.setPageSize(musicStatusConfigBean.getPageSizeSmall());
        ContentLimits.setRetryCount(musicStatusConfigBean.getLoadNextPageBatchSize());
        ContentLimits.setTimeoutMillis(musicStatusConfigBean.getLoadNextPageIntervalMilliSeconds());
        ContentLimits.setCacheDays(musicStatusConfigBean.getMusicContinuePlaySongNum());
        ContentLimits.setMaxConcurrent(musicStatusConfigBean.getMusicContinuePlayTailSongNum());
    }

    /**
     * 直接初始化TTS
     */
    private void initTtsDirect(final ChannelManagerWrapper channelManagerWrapper, final String tts) {
        // Sets up the engine immediately on the calling thread.
        setupTtsEngine(channelManagerWrapper, tts);
    }

    /**
     * 本地TTS初始化完成后再初始化TTS
     */
    private void initTtsDelayed(final ChannelManagerWrapper channelManagerWrapper, final String tts) {
        // Nothing is set up until LocalTTSProxy calls onInit; if it never does, the TTS engine and
        // its listeners stay unconfigured.
        LocalTTSProxy.getInstance().setInitCallback(new LocalTTSProxy.InitCallback() {
            @Override
            public void onInit() {
                setupTtsEngine(channelManagerWrapper, tts);
            }
        });
    }

    private void setupTtsEngine(ChannelManagerWrapper channelManagerWrapper, String tts) {
        // The engine is initialized with false and the configured name before the status listener
        // and speech callback are attached.
        channelManagerWrapper.initTTSEngine(false, tts);
        LocalTTSProxy.getInstance().setTtsListener(new TTSStatusListenerWrapper());
        LocalTTSProxy.getInstance().setSpeechPlayCallback(new LocalTTSProxy.SpeechPlayCallback() {
            @Override
            public void playTTS(long taskId, String text) {
                // The speech engine is looked up on every request, and the text is dropped without
                // notice when none is available.
                ISpeechEngine speechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);
                if (speechEngine != null) {
                    speechEngine.playTTS(taskId, text);
                }
            }

            @Override
            public void playTTS(long taskId, String text, ITTSStatusListener listener) {
                ISpeechEngine speechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);
                if (speechEngine != null) {
                    speechEngine.playTTS(taskId, text, listener);
                }
            }
        });
    }

    private void initMllcHelperAsync(final Application application) {
        // Runs the database deletion and MllcCleaner on a low-priority pool thread.
        ThreadPool.runLowPriorityTask(() -> initMllcHelper(application));
    }


    private void initManagers() {
        // The SDK listener is set before the PAL SDK init, so it is in place for any callback that
        // init triggers.
        AudioFocusManager.getInstance().setSdkListener(new DefaultOpenSdkListener());
        AudioFocusManager.getInstance().initPalSdk();
    }

    //异步初始化rmonitor
    public void initRMonitorAsync(final String init) {
        // Both onAccountReady and update() call this, so RMonitor init can run more than once for
        // the same process.
        ThreadPool.runHighPriorityTask(() -> initRMonitorWork(init));
    }

    public void startSdk() {
        // Version reporting runs in the background. The exception handler and logging are
        // installed first so the steps after them are covered.
        ThreadPool.runHighPriorityTask(this::reportVersions);
        // 初始化捕捉全局异常
        initCallback.initExceptionHandler();
        // 初始化TAES日志
        initTaesLog();
        LogUtils.info(TAG, "start step 111 diff time ==== " + System.currentTimeMillis()
                + " Thread == " + Thread.currentThread().getName()
                + " processName = " + PackageUtils2.getCurrentProcessName(application));

        // 初始化CloudResAppInfoHelper
        CloudResAppInfoHelper.setPackageName(WeCarAppInfoUtils.getVirtualPackageName());
        CloudResAppInfoHelper.setAppVersionCode(WeCarAppInfoUtils.getVirtualVersionCode());
        CloudResAppInfoHelper.setAppVersionName(WeCarAppInfoUtils.getVirtualVersionName());
        if (isMainProcess()) {
            // initTaes returns right after starting framework init, so the steps below run without
            // waiting for TAES success or the weCarId.
            initTaes();

            initBeaconOptimized();
            initManagerIfNeeded(false);
            initSdkModules();
            registerPlaybackProvider();
            ThreadPool.runHighPriorityTask(this::runInitCompleteTask);
            initCallback.initSkin();
        } else {
            // Sub-processes have no retry: a failure is only logged. Success reads the channel and
            // device id, with VIN fallback, for config setup.
            initTaesFramework(new TAESCommonListener() {
                @Override
                public void onFail(int i, String s) {
                    if (LogUtils.isEnabled("taes_init_failed")) {
                        LogUtils.warn(TAG, "SubProcess TAESFrameworkManager init Fail code i = " + i + " s = " + s,
                                "WeCarFlow_Launch", true);
                    } else {
                        LogUtils.info(TAG, "SubProcess TAESFrameworkManager init Fail code i = " + i + " s = " + s);
                    }
                }

                @Override
                public void onSuccess() {
                    String channelId = TAESPalHelper.getInstance().getChannelString();
                    String deviceId = TAESPalHelper.getInstance().getDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = TAESPalHelper.getInstance().getVin();
                    }
                    LogUtils.error(TAG, "TAESFrameworkManager init Success channelId = " + channelId + ", deviceId = " + deviceId,
                            "WeCarFlow_Launch", true);
                    // The player process skips config and resource init but still subscribes to
                    // config updates.
                    if (!PackageUtils2.isPlayerProcess(application)) {
                        initConfigAndResources("", channelId, deviceId);
                    }
                    subscribeConfigUpdate();
                }
            });
        }
        // Replaces RxJava's default handling, which passes such errors to the thread's
        // uncaught-exception handler, with a log line, so these errors no longer crash the
        // process.
        RxJavaPlugins.setErrorHandler(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                LogUtils.info(TAG, o != null ? o.toString() : "RxJavaError");
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        // Unregisters from agreement updates when this object is finalized.
        CommonParams.removeObserver(this);
        super.finalize();
    }

    public void updateLocalLanguage() {
        Locale locale = LocaleUtils.resolveLocale(ContextHolder2.getContext());
        if (null != locale) {
            // Builds a "language-country" tag, for example "zh-CN" from a Chinese-China locale, or
            // "en-" when the country is empty. A null locale leaves the stored language unchanged.
            String localLanguage = locale.getLanguage() + "-" + locale.getCountry();
            CommonParams.setLocalLanguage(localLanguage);
            LogUtils.debug("CommonParams", "localLanguage: " + localLanguage);
        }
    }

    @Override
    public void update() {
        LogUtils.debug(TAG, "KernelSDKInit receive agreementAgreed");
        // Uses the stored weCarId, which is still empty if the agreement arrives before the first
        // account id is delivered.
        initRMonitorAsync(weCarId);
        PrivacyAttrManager.getInstance().acceptPrivacy();
        // The device model is stored in CommonParams only here, so it is set only after the
        // agreement is accepted.
        CommonParams.setBuildModel(Build.MODEL);
    }
}
