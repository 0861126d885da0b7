/*
 * Runs application start-up in each process that builds it, with extra start-up when that process
 * is the main one, then routes later lifecycle, platform-connection, skin and crash events into
 * the app's managers. The constructor sets the shared context and MMKV, queues cloud-config and
 * router set-up on a high-priority worker in the main process, and builds a KernelSDKInit whose
 * callback installs the crash handler, loads skins and shows error toasts. onCreate and
 * initLocalLanguage use that KernelSDKInit, so they must come after the constructor. Skin loading
 * leads on to driving-restriction set-up, fed by DrivingRestrictionInit.
 */
package com.tencent.wecarflow;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import taes.manager.TaesManager;
import base.framework.engine.args.AppArgs;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.drivingrestriction.DrivingRestrictionDialogManager;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.cloudres.resmgr.ResManager;
import com.tencent.taes.util.ThreadPool;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.hippy.CloudResUtils;
import com.tencent.wecarflow.hippy.HippyReportHelper;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.utils.LocaleUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.skin.FlowSkinUpdateManager;
import com.tencent.wecarflow.newui.widget.SmartRefreshInitializer;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.profile.pagevisit.ProfileDaemon;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.skin.SkinPackage;
import com.tencent.wecarflow.skin.SkinUpdateManager;
import com.tencent.wecarflow.utils.AppStateManager;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

// 负责App的初始化工作
public class AppInitHelper
{
    /**
     * Read once at class load; when false, the initExceptionHandler callback only logs and the
     * default uncaught-exception handler is left in place.
     */
    private static final boolean useExceptionHandler = BooleanConstants.ALIAS_VALUE;

    private Application application;

    private Handler mainHandler;

    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Assigned only in the constructor; onCreate and initLocalLanguage dereference it.
     */
    private KernelSDKInit kernelSdkInit;

    AppInitHelper(Application application, String[] args, String taesScript)
    {
        mainHandler = new Handler(Looper.getMainLooper());
        this.application = application;

        SmartRefreshInitializer.initSmartRefresh();

        // Set before anything else that reads ContextHolder2.getContext(), which PalStateListener
        // and DrivingRestrictionInit later rely on.
        ContextHolder2.setContext(application);

        PALServiceManager.init(application, new PalStateListener());

        AppArgs.getInstance().setArgs(args);

        TaesManager.getInstance().loadScript(application, taesScript);

        com.alibaba.android.alpha.AlphaConfig.setLoggable(false);

        // every process logs through TaesLog (KernelSDKInit.initTaesLog), which keeps its settings in MMKV
        MMKV.initialize(application);
        //如果是主进程才做的初始化
        if (PackageUtils2.isMainProcess(application)) {
            //优先级最高的任务,必须是主进程
            ThreadPool.runHighestPriorityTask(new Runnable() {
                @Override
                public void run() {
                    initCloudConfig();
                    initHippy();
                }
            });
            //执行自动拉取检测云资源包
            CloudResUtils.scheduleUpdate();
            AppStateManager.getInstance().register(application);
            // The agreement flag is only ever switched on here: a stored false or a missing key
            // leaves CommonParams untouched.
            MMKV sp = MMKV.mmkvWithID("agree_declaration", MMKV.SINGLE_PROCESS_MODE);
            if (sp.decodeBool("is_agreed")) {
                CommonParams.setAgreementAgreed(true);
            }
        }

        // Built in every process, unlike the block above. Its callback is how the SDK hands work
        // back: crash-handler install (gated by useExceptionHandler), skin loading, and error
        // toasts via ErrorToaster; errors and success are ignored.
        kernelSdkInit = new KernelSDKInit(application, new CommonCallback() {
            @Override
            public void initExceptionHandler() {
                LogUtils.info("AppInitHelper", "use-exception-handler: "+useExceptionHandler);
                if(useExceptionHandler){
                    installCrashHandler();
                }
            }

            @Override
            public void initSkin() {
                initSkinLoader();
            }

            @Override
            public void showToast(String label, Context context, int errorCode, ServerErrorMessage serverInfo) {
                ErrorToaster.showErrorToast(label,context,errorCode,serverInfo);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess() {
            }
        },"YOUR_KERNEL_SDK_KEY");
    }

    private void initCloudConfig() {
        //  在云端配置初始化完成后再继续处理
        MusicConfigManager.getInstance().addCloudResInitListener(new MusicConfigManager.ICloudConfigInitListener() {
            @Override
            public void onInit() {
                // Removing itself on the first notification makes the rest of this body run once
                // per registration.
                MusicConfigManager.getInstance().removeCloudResInitListener(this);

                MMKV config = MMKV.defaultMMKV();
                //  是否使用MMKV
                boolean routerUseMMKV = MusicConfigManager.getInstance().getMusicStatusConfigBean().getRouterInitFromMMKV();
                // The stored value counts as true when the key is absent, so a cloud true with no
                // key writes nothing. Only a cloud false, or a change from a stored false,
                // triggers a write.
                if (routerUseMMKV != config.getBoolean("RouterUseMMKV", true)) {
                    config.putBoolean("RouterUseMMKV", routerUseMMKV);
                }

                //  是否启用初始化优化
                boolean enableProfile = MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableInitOptimize();
                if (enableProfile != config.getBoolean("enable_init_optimize", true)){
                    config.putBoolean("enable_init_optimize", enableProfile);
                }

                //  网络超时设置, 包括connect,read,write超时
                applyNetworkTimeout();

                //  启动profile服务
                if (!PackageUtils2.isDefaultReqFrom() && MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableProfileService()) {
                    //  启动页面时长统计服务
                    ProfileDaemon.init();
                    //  启动播放时长统计服务
                    PlayCostDaemon.init();
                }

                //  启动无障碍检测
                FlowAccessibilityHelper.getInstance().startAccessCheck();
            }
        });
    }

    /**
     * Runs on the worker thread queued by the constructor, right after initCloudConfig registers
     * its listener.
     */
    private void initHippy() {
        if (null == application) {
            return;
        }

        // 初始化Router
        RouterInitializer.initRouter(application);

        // The bundle key is saved only when none is stored yet, so an existing key is kept across
        // starts.
        if (TextUtils.isEmpty(HippyReportHelper.getHttpBundleKey())) {
            HippyReportHelper.saveHttpBundleKey();
        }
    }

    /**
     * 获取屏幕分辨率相关配置
     * 先重置配置，再设置云端的配置，最后调用DeviceUtils.applyUiConfig生效
     * @param context 上下文
     */
    public static void initUiConfig(Context context) {
        // Order matters: the screen type is cleared first and the two ratios and context flag are
        // set before classifyScreen, which runs last and classifies the screen with those values.
        DeviceUtils.resetScreenType();
        //  横屏屏幕长宽比
        DeviceUtils.setLongRatio(MusicConfigManager.getInstance().getUiConfigBean().getLandLandlongRatio());
        //  竖屏屏幕长宽比
        DeviceUtils.setShortRatio(MusicConfigManager.getInstance().getUiConfigBean().getPortLandRatio());

        //  是否使用mActivity来获取DensityMax
        DeviceUtils.setUseCurrentContext(MusicConfigManager.getInstance().getUiConfigBean().isUseActivityDM());
        DeviceUtils.classifyScreen(context);
    }

    /**
     * 初始化皮肤模块
     */
    private void initSkinLoader() {
        // Runs when the kernel SDK invokes the initSkin callback.
        LogUtils.info("AppInitHelper", "initSkinLoader");
        FlowSkinUpdateManager.getInstance().initSkin2();
        // Driving-restriction set-up is deferred to the skin load listener because
        // DrivingRestrictionInit reads its images and JSON from the current skin package.
        SkinUpdateManager.getInstance().initSkin();

        //等待皮肤加载完成后执行操作
        SkinUpdateManager.getInstance().addSkinLoadListener(() -> {
            initDrivingRestriction();
        });
    }

    /**
     * 初始化禁驶显示模块
     */
    private void initDrivingRestriction() {
        DrivingRestrictionDialogManager.getInstance().init(application, new DrivingRestrictionInit(application));
    }

    /**
     * 设置网络超时时间
     */
    private void applyNetworkTimeout() {
        // Entries are taken by position as connect, read and write timeouts, e.g. {10, 20, 30}
        // sets 10, 20 and 30 respectively.
        int[] networkTimeout = MusicConfigManager.getInstance().getMusicStatusConfigBean().getNetworkTimeout();
        LogUtils.info("AppInitHelper", "ConfigInitListener networkTimeout： " + Arrays.toString(networkTimeout));
        // With no array or fewer than three entries, TaaNetworkProxy keeps whatever timeouts it
        // already had; entries past the third are ignored.
        if (networkTimeout == null || networkTimeout.length < 3) {
            return;
        }
        TaaNetworkProxy.setConnectTimeout(networkTimeout[0]);
        TaaNetworkProxy.setReadTimeout(networkTimeout[1]);
        TaaNetworkProxy.setWriteTimeout(networkTimeout[2]);
    }

    /**
     * The context the main activity attaches to. The app follows the system language and keeps no
     * language of its own (initLocalLanguage reads it back), so the base context is used as it is.
     */
    public static Context wrapContext(Context base) {
        return base;
    }

    /** The language the pages are shown in, the system's, as "language-COUNTRY" (e.g. "zh-CN"). */
    public static String getLanguage(Context context) {
        Locale locale = LocaleUtils.resolveLocale(context);
        // A locale with no country gives a trailing dash, e.g. "en-"; only a null locale falls
        // back to CommonParams.
        return locale == null ? CommonParams.getLocalLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    public void initLocalLanguage() {
        LogUtils.error("AppInitHelper", "initLocalLanguage");
        // Needs the constructor to have run, since kernelSdkInit is only set there.
        kernelSdkInit.updateLocalLanguage();
    }

    public void onCreate() {
        LogUtils.error("AppInitHelper", "onCreate");
        kernelSdkInit.startSdk();
    }

    void onLowMemory() {
        LogUtils.error("AppInitHelper", "onLowMemory");
        MusicClientProxy.getInstance().onLowMemory();
    }

    public void onTerminate() {
        LogUtils.error("AppInitHelper", "onTerminate");
        MusicClientProxy.getInstance().onTerminate();
    }

    /**
     * 设置一个异常处理器，打印异常堆栈并休眠一段时间后，
     * 再交给原有的默认异常处理器处理
     */
    protected void installCrashHandler() {
        // The previous default handler is kept so the new one can pass the crash on after logging.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {

                StackTraceElement[] stackTraceElements = throwable.getStackTrace();
                // Each frame is logged as class.method(file:line) under the "AppInitHelper" tag,
                // one log line per frame.
                for (StackTraceElement element : stackTraceElements) {
                    String cls = element.getClassName();
                    String method = element.getMethodName();
                    String file = element.getFileName();
                    int line = element.getLineNumber();
                    Log.e("AppInitHelper", "uncaught exception at: " + cls + "." + method + "(" + file + ":" + line + ")");
                }

                try {
                    // The crashing thread waits 3 seconds before handing over; an interrupt only
                    // cuts the wait short and is logged.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    LogUtils.info("AppInitHelper", e.getMessage());
                }

                defaultExceptionHandler.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * pal连接回调
     */
    private static class PalStateListener implements PALServiceManager.ManagerStateListener {
        @Override
        public void onConnected(PlatformSupportInfo info) {
            LogUtils.error("AppInitHelper", "PALServiceManager.init onConnected  ");
        }

        @Override
        public void onError(int stateCode) {
            LogUtils.error("AppInitHelper", "PALServiceManager.init onError  ");
        }

        @Override
        public void onDisconnected() {
            LogUtils.error("AppInitHelper", "PALServiceManager.init onDisconnected  ");
            // Music playback is stopped outright, while video is only paused; at most one branch
            // runs.
            if (FlowPlayBridge.getInstance().isPlaying()) { //直接停止播放
                GlobalControlManager.getInstance().stop(0L);
            } else if (VideoPlayController.getInstance().isPlaying() ||//如果视频播放直接暂停
                VideoPlayController.getInstance().isVideoPlaying()) {
                VideoPlayController.getInstance().pauseVideo();
            }
            // Audio focus is given up whatever was playing, and the toast is shown on every
            // disconnect.
            AudioFocusGateway.getInstance().abandonFocus(false, null);
            ToastUtils2.showShortToast(ContextHolder2.getContext(), ContextHolder2.getContext().getString(R.string.music_pal_disconnected));
        }
    }

    private static class DrivingRestrictionInit implements DrivingRestrictionDialogManager.ResourcesInterfaceV3, SkinUpdateManager.SkinModeListener {

        private Context context;

        public DrivingRestrictionInit(Context context) {
            // 监听皮肤模式改变
            this.context = context;
            // Registering here means every later skin-mode change reaches onSkinModeChanged for as
            // long as the manager holds this listener.
            SkinUpdateManager.getInstance().addModeListener(this);
        }

        @Override
        public float getDimenScale() {
            return ScreenAdapter2.getInstance().computeWidthScale(ContextHolder2.getContext());
        }

        /**
         * 根据图片名称获取drawable资源
         * @param imageName 图片名称
         */
        @Override
        public Drawable getImageDrawable(String imageName) {
            // Without a current skin package the image comes from ResManager; otherwise it is read
            // from the directory formed by the skin dir path followed directly by the current skin
            // id.
            InputStream is = null;
            try {
                //  没有调用皮肤SDK更新资源,使用ResManager
                if (SkinUpdateManager.getInstance().getCurrentSkinPackage() == null) {
                    is = ResManager.getInstance().readFileStream(imageName);
                } else {
                    //  调用皮肤SDK更新资源后,使用本地文件缓存
                    File file = new File(SkinUpdateManager.getInstance().getSkinDirPath() + SkinUpdateManager.getInstance().getCurrentSkinId(), imageName);
                    is = new FileInputStream(file);
                }
            } catch (Throwable throwable) {
                // Any failure to open the stream is logged and leaves is null, so the method
                // returns null.
                LogUtils.error("DrivingRestrictionInit", "getImageDrawable error: " + throwable.getMessage());
            }

            // The stream is decoded by BitmapDrawable and closed afterwards.
            if (is == null) {
                return null;
            }
            try {
                // The finally block closes the stream whether decoding succeeds or throws.
                return new BitmapDrawable(ContextHolder2.getContext().getResources(), is);
            } finally {
                IOUtils.closeQuietly(is);
            }
        }

        /**
         * 获取当前屏幕驾驶显示相关的配置
         */
        @Override
        public String getJsonObjectString() {
            // Without a skin package, the bundled cloud config file is wrapped in a bean and
            // parsed like a package entry.
            SkinPackage sp = SkinUpdateManager.getInstance().getCurrentSkinPackage();
            // 没有调用皮肤SDK更新资源,使用ConfigManager
            if (sp == null) {
                try {
                    // 对于云端仓信创默认配置文件
                    String configStr = ConfigManager.getInstance().getConfigContentString("drivingrestriction-skin.json");
                    JSONObject config = new JSONObject(configStr);
                    SkinPackage.SkinListBean bean = new SkinPackage.SkinListBean();
                    // Missing fields become "", which parseScreenSkin cannot parse as JSON, so it
                    // returns null.
                    bean.setBundleName(config.optString("bundleName", ""));
                    bean.setSkin(config.optString("skin", ""));

                    return parseScreenSkin(bean);

                } catch (Throwable throwable) {
                    // A read or parse failure is logged and control falls through to the info log
                    // and null.
                    LogUtils.error("DrivingRestrictionInit", "getJsonObjectString error: " + throwable.getMessage());
                }
                LogUtils.info("DrivingRestrictionInit", "parseCurrentScreenSkin maybe error: DrivingRestriction skin config not find.");
                return null;
            } else {
                return findDrivingRestrictionSkin(sp);
            }
        }

        /**
         * 在对应皮肤包中找到禁驶显示的配置文件
         */
        private String findDrivingRestrictionSkin(SkinPackage sp) {
            if (sp != null) {
                List<SkinPackage.SkinListBean> skinList = sp.getSkinList();
                // The first entry whose bundle name is exactly "drivingrestriction" is parsed;
                // later matches are ignored, and an empty list ends in the log and null.
                for (SkinPackage.SkinListBean bean : skinList) {
                    if (bean.getBundleName().equals("drivingrestriction")) {
                        return parseScreenSkin(bean);
                    }
                }
            }
            LogUtils.info("DrivingRestrictionInit", "parseCurrentScreenSkin maybe error: skinPackage is null.");
            return null;
        }

        private String parseScreenSkin(SkinPackage.SkinListBean bean) {
            if(bean != null) {
                try {
                    JSONObject skin = new JSONObject(bean.getSkin());
                    String screenKey = ScreenUtils2.getScreenType(ContextHolder2.getContext());
                    // For the "portrait" key, "portrait" is tried first and "port" second; e.g.
                    // skin {"port":{"w":1}} on a portrait screen returns "{"w":1}". Every other
                    // screen key is looked up under its own name only.
                    JSONObject single = "portrait".equals(screenKey) ?
                            skin.optJSONObject("portrait") != null ? skin.optJSONObject("portrait")
                                    : skin.optJSONObject("port")
                            : skin.optJSONObject(screenKey);
                    // A missing section yields null, as does any JSON error caught below.
                    return single != null ? single.toString() : null;
                }catch (Throwable throwable) {
                    LogUtils.error("DrivingRestrictionInit", "parseCurrentScreenSkin error: " + throwable.getMessage());
                }
            }
            return null;
        }

        /**
         * 皮肤变化回调
         */
        @Override
        public void onSkinModeChanged(String mode, boolean is4K) {
            // 模式改变之后，通知对应的转变
            DrivingRestrictionDialogManager.getInstance().notifyThemeUpdate();
        }
    }
}
