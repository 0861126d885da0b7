/*
 * Hosts a Hippy JavaScript page inside an AndroidX fragment. onCreate starts recreateEngine, which
 * takes a pre-warmed engine or builds a new one. A new engine's vendor script comes from a
 * hot-updated copy in the runtime directory or from the packaged asset. On success,
 * createHippyView loads the page bundle into a root view, preferring a developer path, then a hot
 * bundle, then the asset. A failure involving a hot-updated or developer file rolls back cloud
 * resources and retries under two counters capped by MAX_RETRY_COUNT. Lifecycle, visibility and
 * skin changes reach JavaScript as events through the shared engine field, and subclasses supply
 * the bundle and module names, the loading view and the ready and error hooks.
 */
package com.tencent.wecarflow.hippy.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.hippy.CloudResUtils;
import com.tencent.wecarflow.hippy.HippyBundles;
import com.tencent.wecarflow.hippy.HippyEngineHolder;
import com.tencent.wecarflow.hippy.HippyReport;
import com.tencent.wecarflow.hippy.HippyReportHelper;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.hippy.dynamicshow.TestDynamicShowHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.profile.pagevisit.ProfileDaemon;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.skin.SkinPackage;
import com.tencent.wecarflow.skin.SkinUpdateManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.WindowViewHelper;
import app.resources.SkinManager;
import app.skin.util.SkinThemeConfigUtils;

import java.io.File;
import java.util.List;

/**
 * hippy容器
 */
public abstract class HippyContainerFragment<T extends HippyPageCallback> extends ReportAndroidXFragment implements
        SkinManager.SkinResourcesObserver {

    private static final String TAG = "JsBaseContainerFragment";

    protected static final String ENGINE_TAG = HippyBundles.viewDirectory;

    /**
     * Built once at class load from the application context; if the external files dir is not
     * available then, the path is empty and no vendor config is found.
     */
    protected final static String VENDOR_CONFIG_PATH = vendorConfigPath();

    private static String vendorConfigPath() {
        File dir = ContextHolder2.getContext().getExternalFilesDir(null);
        return dir == null ? "" : new File(dir, "acmecar.cfg").getAbsolutePath();
    }

    // 热更新失败后的最大重试次数
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Counts engine rebuilds after a failed hot vendor bundle; recreateEngine proceeds for counts
     * 0, 1 and 2 and stops at 3, so at most three engine builds come from hot failures.
     */
    protected int engineRetryCount = 0;
    /**
     * Counts page reloads after a failed file-path bundle; createHippyView gives up once this
     * passes MAX_RETRY_COUNT. Neither counter is reset in this class.
     */
    protected int viewRetryCount = 0;
    /**
     * Number of one-second waits for a non-zero screen size; after five, createHippyView loads
     * anyway.
     */
    protected int sizeWaitCount = 0;

    /**
     * Joins the bundle directory and the bundle name, e.g. a name of "home" gives "home/home";
     * null when there is no bundle name.
     */
    private String getBundleFileName() {
        if (TextUtils.isEmpty(getBundleDir())) {
            return null;
        }
        return getBundleDir() + getBundleName();
    }

    /**
     * Returns the page bundle path under the cloud runtime directory only if the file exists and
     * CloudResUtils accepts its version; otherwise null, which makes callers fall back to the
     * packaged asset.
     */
    private String findBundleFile() {
        String runtimePath = CloudResUtils.getRuntimeDir();
        String jsFilePath = runtimePath + getBundleFileName();
        if (new File(jsFilePath).isFile()) {
            // 版本管理，判断热更新是否满足时下要求的版本
            if (CloudResUtils.checkLaunchBundle(getBundleName(), runtimePath)) {
                return jsFilePath;
            }
            LogUtils.error(TAG, "bundle version error");
        }
        return null;
    }

    /**
     * Same existence and version check for the shared vendor.android.js in the bundle's runtime
     * directory; a null result makes recreateEngine use the asset copy.
     */
    private String findVendorBundle() {
        String runtimePath = CloudResUtils.getRuntimeDir();
        String jsFilePath = runtimePath + getBundleDir() + "vendor.android.js";
        if (new File(jsFilePath).isFile()) {
            // 版本管理，判断热更新是否满足时下要求的版本
            if (CloudResUtils.checkLaunchBundle(getBundleName(), runtimePath)) {
                return jsFilePath;
            }
            LogUtils.error(TAG, "vendor version error");
        }
        return null;
    }

    /**
     * Returns the skin string of the first entry in the current skin package whose bundle name
     * equals the given bundle, or "" when the bundle is empty, there is no package or list, or
     * nothing matches.
     */
    private String getSkinForBundle(String bundle) {
        SkinPackage skinPackage = SkinUpdateManager.getInstance().getCurrentSkinPackage();
        if (TextUtils.isEmpty(bundle) || skinPackage == null) {
            return "";
        }
        List<SkinPackage.SkinListBean> skinListBeans = skinPackage.getSkinList();
        if (skinListBeans == null || skinListBeans.isEmpty()) {
            return "";
        }
        for (SkinPackage.SkinListBean skinListBean : skinListBeans) {
            if (skinListBean.getBundleName().equals(bundle)) {
                return skinListBean.getSkin();
            }
        }
        return "";
    }

    /**
     * Main-thread handler for the screen-size wait, the loading-view retry and the deferred engine
     * destruction; each runnable posted here checks isAdded() or null before acting.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected String pageName;

    /**
     * Shared by every method that talks to JavaScript; null until recreateEngine assigns it, and
     * events sent while it is null are dropped.
     */
    protected HippyEngine engine;
    /**
     * Set when the page module finishes loading; onResume sends its resume event only once this is
     * non-null.
     */
    protected HippyRootView rootView;
    /**
     * Null after a lookup means the page comes from a file path (hot update or developer path)
     * rather than assets; the load callbacks use this to choose between rollback and plain failure
     * reporting.
     */
    protected String bundleName;
    protected String bundlePath;

    /**
     * Activity-level container for click feedback views, resolved and cached on the first
     * addAnimationView call.
     */
    protected ViewGroup rootContainer;


    protected boolean visibilityFlag = false;

    protected DelayVisibleImageView loadingView;

    protected T pageListener;

    /**
     * True between onResume or onWillShow and onPause or onWillHide; read through isPageResumed.
     */
    private boolean resumed = false;

    private boolean keepEngine = true;

    /**
     * Optional parameters passed to the module on load; an empty map is used when unset, so
     * setInitParams must run before createHippyView to take effect.
     */
    private HippyMap initParams;



    protected String engineKey;

    /**
     * Lazily builds a key from a random value below Short.MAX_VALUE (32767) and the
     * elapsed-realtime nanos, then reuses it, so the prepared-engine binding and engine creation
     * share one key for this fragment.
     */
    public String getEngineKey() {
        if(engineKey == null){
            engineKey = String.valueOf(Math.random() * Short.MAX_VALUE) + SystemClock.elapsedRealtimeNanos();
        }
        return engineKey;
    }

    /**
     * Returns the bundle name plus a separator, e.g. "home" gives "home/"; empty when there is no
     * bundle name, which also makes getBundleFileName return null.
     */
    protected String getBundleDir() {
        if (TextUtils.isEmpty(getBundleName())) {
            return "";
        }
        return getBundleName() + File.separator;
    }

    /**
     * 预加载引擎
     */
    protected void preCacheEngine() {
        // Warms an engine for this bundle's vendor file only when the remote config enables it;
        // uses the application context when the fragment has no context yet.
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isUsePreCachedHippyEngine()) {
            Context context = getContext();
            HippyBundles.preCacheEngine(context == null ? ContextHolder2.getContext() : context,
                    getBundleDir() + "vendor.android.js");
        }
    }

    /**
     * 重新创建Hippy引擎的实例
     */
    protected void recreateEngine() {
        // 清理掉旧的模块和引擎
        if(engine != null && rootView != null){
            // The old module is destroyed first, while its engine still exists.
            engine.destroyModule(rootView);
        }
        // Taken before the old engine is destroyed, so a pre-warmed engine is preferred over
        // building one; taking it clears the static slot, so only one fragment can receive it.
        HippyEngine preparedEngine = takePreparedEngine();
        if(engine != null) {
            engine.destroyEngine();
            // The shared holder is reset only when an existing engine is being replaced by a
            // prepared one.
            if(preparedEngine != null){
                HippyEngineHolder.resetInstance();
            }
        }
        // Checked after cleanup, so on the attempt with count 3 the old engine is still destroyed
        // but no new one is built.
        if (engineRetryCount > MAX_RETRY_COUNT) {
            LogUtils.error(TAG, "jsbase engine retry safeguard!");
            return;
        }
        // The same lookup is repeated in createHippyView; a found hot bundle nulls bundleName to
        // mark a file-path load.
        bundleName = getBundleName();
        bundlePath = findBundleFile();
        if (!TextUtils.isEmpty(bundlePath) && new File(bundlePath).isFile()) {
            bundleName = null;
        }
        if (preparedEngine != null) {
            engine = preparedEngine;
            // 重新创建hippyview
            createHippyView();
        } else {
            // Exactly one of the two vendor paths passed on is non-null: the hot-updated file when
            // it passes the version check, otherwise the packaged asset path.
            final String assetBundle = getBundleDir() + "vendor.android.js";
            final String hotBundle = findVendorBundle();
            final String realVendorBundlePath;
            final String realVendorAssetPath;
            if (!TextUtils.isEmpty(hotBundle)) {
                realVendorBundlePath = hotBundle;
                realVendorAssetPath = null;
            } else {
                realVendorBundlePath = null;
                realVendorAssetPath = assetBundle;
            }

            // Start time for the engine-init report; e.g. a callback 350 ms later reports the
            // string "350".
            final long startTime = SystemClock.elapsedRealtime();
            // engine is assigned right away, before onInitialized fires, so later calls see it
            // while init is still running.
            engine = HippyBundles.createEngine(getContext(), new HippyEngine.EngineListener() {
                @Override
                public void onInitialized(HippyEngine.EngineInitStatus statusCode, String msg) {
                    if (statusCode == HippyEngine.EngineInitStatus.STATUS_OK) {
                        long elapsedRealtime = SystemClock.elapsedRealtime() - startTime;
                        // hotBundle tells which vendor source was used, so the report names the
                        // right file and only a hot load counts as an upgrade success.
                        if (hotBundle != null) {
                            HippyReport.setInfo(elapsedRealtime + "", "",
                                    HippyReportHelper.getReportVersion(), hotBundle);
                            HippyReport.report("jsbundle_launch_hot_upgrade_success");
                            HippyReport.report("jsbundle_launch_engine_time");
                        } else {
                            HippyReport.setInfo(elapsedRealtime + "", "",
                                    HippyReportHelper.getReportVersion(), assetBundle);
                            HippyReport.report("jsbundle_launch_engine_time");
                        }
                        ProfileDaemon.sendEvent("TYPE_PAGE_ENGINE_CREATE");
                        // 重新创建hippyview
                        createHippyView();
                    } else {
                        LogUtils.error(TAG, "hippy engine init failed:" + statusCode + " msg:" + msg);
                        onLoadError(msg);
                        // Only a hot vendor failure is retried: resources are rolled back, the
                        // counter grows and recreateEngine runs again, re-running findVendorBundle
                        // on the rolled-back runtime directory.
                        if (hotBundle != null) {
                            LogUtils.error(TAG, "will rollback, problem js is:" + bundlePath + "   " + hotBundle);
                            HippyReport.setInfo(msg, "", HippyReportHelper.getReportVersion(), hotBundle);
                            HippyReport.report("jsbundle_launch_hot_upgrade_failed");
                            // 回滚资源
                            CloudResUtils.rollback();
                            HippyReport.report("jsbundle_launch_hot_rollback");
                            ++engineRetryCount;
                            LogUtils.info(TAG, "js base hot engine failed, retry: " + engineRetryCount);
                            recreateEngine();
                        } else {
                            // A packaged-asset failure is final: loading is hidden and no retry
                            // happens.
                            hideLoading();
                            HippyReport.setInfo(msg, "", HippyReportHelper.getReportVersion(), assetBundle);
                            HippyReport.report("jsbundle_launch_assets_failed");
                        }
                    }

                }
            }, realVendorAssetPath, realVendorBundlePath, getEngineKey(), false);
        }
    }

    /**
     * Both send helpers silently drop the event when no engine exists yet or the event name is
     * empty.
     */
    public void sendArrayEvent(HippyArray hippyArray, String eventName) {
        if (engine == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        engine.sendEvent(eventName, hippyArray);
    }

    public void sendMapEvent(HippyMap hippyMap, String eventName) {
        if (engine == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        engine.sendEvent(eventName, hippyMap);
    }

    protected void sendResumeEvent() {
        sendPageStatusEvent("public_common_hippy_event_resume");
    }

    /**
     * Wraps a status marker such as resume or pause, together with the current report page, into
     * one "event_page_status" map event.
     */
    protected void sendPageStatusEvent(String eventType) {
        HippyMap eventMap = new HippyMap();
        eventMap.pushString("pageStatus", eventType);
        eventMap.pushString("currPage", CommonReportParams.getCurPage());
        sendMapEvent(eventMap, "event_page_status");
    }

    protected abstract String getModuleName();

    /**
     * Subclasses may return a developer bundle path; it is used only if it names an existing file,
     * and a path set for the module in TestDynamicShowHelper overrides it.
     */
    protected String getDefaultBundlePath() {
        return "";
    }


    /**
     * Hands over the statically prepared engine at most once: it binds the holder to this
     * fragment's key, then clears both static fields so the next caller gets null.
     */
    protected HippyEngine takePreparedEngine() {
        HippyEngine reuse = null;
        if (HippyBundles.preparedEngine != null) {
            LogUtils.info(TAG, "will use preparedEngine");
            HippyBundles.preparedEngineHolder.bindEngineKey(getEngineKey());
            reuse = HippyBundles.preparedEngine;
            HippyBundles.preparedEngine = null;
            HippyBundles.preparedEngineHolder = null;
        }
        return reuse;
    }

    protected void createHippyView() {
        // Waits for a non-zero screen size by re-posting itself every second, up to five times,
        // and only while the fragment is still added; after that it loads anyway.
        if ((ScreenUtils2.getScreenWidth() == 0 || ScreenUtils2.getScreenHeight() == 0) && sizeWaitCount < 5) {
            LogUtils.info(TAG, "Mainactivity width && height not ready, delay create");
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        createHippyView();
                    }
                }
            }, 1000);
            sizeWaitCount++;
        } else {
            // A view failure increments viewRetryCount and rebuilds the engine, which calls back
            // here; once the count reaches 3 the load is abandoned.
            if (viewRetryCount > MAX_RETRY_COUNT) {
                LogUtils.error(TAG, "jsbase view retry safeguard!");
                return;
            }
            // Source priority is developer path, then hot bundle, then packaged asset; a null
            // bundleName marks either of the first two.
            bundleName = getBundleName();
            bundlePath = findBundleFile();
            if (!TextUtils.isEmpty(bundlePath) && new File(bundlePath).isFile()) {
                bundleName = null;
            }
            // 开发者模式的相关处理
            String devPath = getDefaultBundlePath();
            String moduleName = getModuleName();
            String devBundlePath =
                    TestDynamicShowHelper.getInstance(getContext()).getJsFilePath(moduleName);
            if (!TextUtils.isEmpty(devBundlePath)) {
                devPath = devBundlePath;
            }
            Log.d(TAG, "createHippyPage:" + devPath);
            if (!TextUtils.isEmpty(devPath) && new File(devPath).isFile()) {
                bundlePath = devPath;
                bundleName = null;
                Log.d(TAG, "createHippyPage use sdcard resource：" + devPath);
            }

            long startTime = SystemClock.elapsedRealtime();
            // The asset file name is passed only for an asset load; for file loads that argument
            // is null and bundlePath is used, and initParams falls back to an empty map.
            ScreenUtils2.loadHippyModule(getContext(), getModuleName(), bundleName != null ? getBundleFileName() : null,
                    bundlePath, engine, new ScreenUtils2.ModuleCallback() {
                        @Override
                        public void onLoaded(HippyRootView hippyRootView) {
                            ProfileDaemon.sendEvent("TYPE_PAGE_ENGINE_BUNDLE_LOAD");
                            long elapsedRealtime = SystemClock.elapsedRealtime() - startTime;
                            // rootView is set before onPageReady so subclasses and later onResume
                            // calls can rely on it; the finished load sends the first resume event
                            // itself.
                            rootView = hippyRootView;
                            onPageReady();
                            hideLoading();
                            sendResumeEvent();
                            if (bundleName == null) {
                                HippyReport.setInfo(elapsedRealtime + "", "",
                                        HippyReportHelper.getReportVersion(), bundlePath);
                                HippyReport.report("jsbundle_launch_hot_upgrade_success");
                                HippyReport.report("jsbundle_launch_view_time");
                            } else {
                                HippyReport.setInfo(elapsedRealtime + "", "",
                                        HippyReportHelper.getReportVersion(), bundleName);
                                HippyReport.report("jsbundle_launch_view_time");
                            }

                        }

                        @Override
                        public void onFailed(String msg) {
                            onLoadError(msg);
                            // File-path failure: roll back, bump the view counter, detach the old
                            // root view if any, and rebuild the engine, which reloads the page.
                            if (bundleName == null) {
                                LogUtils.error(TAG, "will rollback, problem js is:" + bundlePath);
                                HippyReport.setInfo(msg, "", HippyReportHelper.getReportVersion(), bundlePath);
                                HippyReport.report("jsbundle_launch_hot_upgrade_failed");
                                // 回滚
                                CloudResUtils.rollback();
                                HippyReport.report("jsbundle_launch_hot_rollback");
                                ++viewRetryCount;
                                LogUtils.info(TAG, "hot view failed, retry: " + viewRetryCount);
                                // Removal is wrapped because the root view's parent may be
                                // missing; any error is only logged.
                                if (null != rootView) {
                                    try{
                                        ((ViewGroup)rootView.getParent()).removeView(rootView);
                                    }catch (Throwable throwable){
                                        LogUtils.error(TAG, throwable.getMessage());
                                    }
                                }
                                recreateEngine();
                            } else {
                                // An asset load failure is final: loading is hidden and no retry
                                // happens.
                                hideLoading();
                                HippyReport.setInfo(msg, "", HippyReportHelper.getReportVersion(), bundleName);
                                HippyReport.report("jsbundle_launch_assets_failed");
                            }
                        }
                    }, initParams == null ? new HippyMap() : initParams);

        }

    }

    /**
     * Called right after rootView is set, before loading is hidden and the resume event is sent.
     */
    protected abstract void onPageReady();

    /**
     * Called for both engine-init and module-load failures, before any rollback or retry.
     */
    protected abstract void onLoadError(String msg);

    /**
     * Drives the bundle, vendor and skin lookups; an empty name gives an empty bundle directory.
     */
    protected abstract String getBundleName();

    protected void setInitParams(HippyMap hippyMap) {
        initParams = hippyMap;
    }

    public void setVisibilityFlag(boolean visible) {
        visibilityFlag = visible;
    }

    public boolean getVisibilityFlag() {
        return visibilityFlag;
    }

    /**
     * Looks up the loading view lazily through getLoadingView and caches it; does nothing if the
     * subclass returns null.
     */
    public void showLoading() {
        if (loadingView != null) {
            showLoadingView();
        } else {
            loadingView = getLoadingView();
            if (loadingView != null) {
                showLoadingView();
            }
        }
    }

    /**
     * If the loading view is not available yet, retries once after one second while the fragment
     * is still added, so a load that finishes before the view exists still hides it.
     */
    public void hideLoading() {
        if (loadingView != null) {
            hideLoadingView();
        } else {
            loadingView = getLoadingView();
            if (loadingView != null) {
                hideLoadingView();
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            loadingView = getLoadingView();
                            if (null != loadingView) {
                                hideLoadingView();
                            }
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Assumes loadingView is non-null; showLoading and hideLoading check it before calling either
     * of these.
     */
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Places a one-shot click feedback animation of w by h at (x, y). The target is the cached
     * activity container, or the last window view when WindowViewHelper reports more than one;
     * either way it steps into the content's first child when that is a ConstraintLayout.
     */
    public void addAnimationView(int x, int y, int w, int h, String name) {
        ViewGroup content = null;
        List<View> list = WindowViewHelper.getWindowViews();
        // Resolved once and cached; any failure, such as a missing activity, is only logged and
        // leaves the container null.
        if (rootContainer == null) {
            try {
                View view = getActivity().getWindow().getDecorView();
                if (view instanceof ViewGroup) {
                    rootContainer = (ViewGroup) view;
                    ViewGroup windowView = rootContainer.findViewById(android.R.id.content);
                    if(windowView.getChildAt(0) instanceof ConstraintLayout){
                        rootContainer = (ViewGroup)windowView.getChildAt(0);
                    }
                }
            }catch (Throwable throwable){
                LogUtils.error(TAG, throwable.getMessage());
            }
        }
        if (null != rootContainer) {
            content = rootContainer;
        }
        // The float-window container is recomputed on each call and not cached.
        final boolean isFloatWindow = list.size() > 1;
        if (isFloatWindow) {
            try {
                View windowView = list.get(list.size() - 1);
                if (windowView instanceof ViewGroup) {
                    content = (ViewGroup) windowView;
                    ViewGroup conentView = content.findViewById(android.R.id.content);
                    if(conentView.getChildAt(0) instanceof ConstraintLayout){
                        content = (ViewGroup)conentView.getChildAt(0);
                    }
                }
            } catch (Throwable throwable) {
                LogUtils.error(TAG, throwable.getMessage());
            }
        }
        // For example x = 700 becomes 12, and x = 100 becomes -588, which then takes the
        // negative-offset branches below.
        if (new File(VENDOR_CONFIG_PATH).isFile()) {
            // 存在车机配置文件时修正横向偏移
            x -= 688;
        }
        if (null != content) {
            final ImageView imageView = createClickFeedbackView(name);
            // FrameLayout takes plain left and top margins; a container that is neither
            // FrameLayout nor ConstraintLayout gets nothing added.
            if (content instanceof FrameLayout) {
                ViewGroup.LayoutParams windowParams = new FrameLayout.LayoutParams(w, h);
                ((FrameLayout.LayoutParams) windowParams).leftMargin = x;
                ((FrameLayout.LayoutParams) windowParams).topMargin = y;
                content.addView(imageView, windowParams);
            } else if( content instanceof ConstraintLayout){
                ConstraintLayout.LayoutParams windowParams;
                // Non-negative offsets become margins from the parent's start and top.
                if (x >= 0 && y >= 0) {
                    windowParams = new ConstraintLayout.LayoutParams(w, h);
                    windowParams.startToStart = content.getId();
                    windowParams.topToTop = content.getId();
                    windowParams.leftMargin = x;
                    windowParams.topMargin = y;
                    content.addView(imageView, windowParams);
                }else {
                    // Negative offsets are not set as margins here; instead zero-size Space views
                    // with generated ids are anchored outside the parent's top or left edge,
                    // pushed out by the offset's magnitude, and the image is constrained to them.
                    Space headSpace = new Space(getActivity());
                    headSpace.setId(View.generateViewId());
                    ConstraintLayout.LayoutParams headParams = new ConstraintLayout.LayoutParams(0, 0);
                    // Both offsets negative: one Space above the parent and one to its left, with
                    // the image attached to both.
                    if (x < 0 && y<0) {
                        headParams.bottomToTop = content.getId();
                        headParams.leftToLeft = content.getId();
                        headParams.rightToRight = content.getId();
                        headParams.bottomMargin = -y;
                        content.addView(headSpace, headParams);
                        Space leftSpace = new Space(getActivity());
                        leftSpace.setId(View.generateViewId());
                        ConstraintLayout.LayoutParams leftParams = new ConstraintLayout.LayoutParams(0, 0);
                        leftParams.topToTop = content.getId();
                        leftParams.rightToLeft = content.getId();
                        leftParams.bottomToBottom = content.getId();
                        leftParams.rightMargin = -x;
                        content.addView(leftSpace, leftParams);
                        windowParams = new ConstraintLayout.LayoutParams(w, h);
                        windowParams.topToBottom = headSpace.getId();
                        windowParams.leftToLeft = leftSpace.getId();
                        content.addView(imageView, windowParams);
                    } else if (y < 0) {
                        headParams.bottomToTop = content.getId();
                        headParams.leftToLeft = content.getId();
                        headParams.rightToRight = content.getId();
                        headParams.bottomMargin = -y;
                        content.addView(headSpace, headParams);
                        windowParams = new ConstraintLayout.LayoutParams(w, h);
                        windowParams.topToBottom = headSpace.getId();
                        windowParams.leftToLeft = content.getId();
                        windowParams.leftMargin = x;
                        content.addView(imageView, windowParams);
                    }else {
                        headParams.topToTop = content.getId();
                        headParams.rightToLeft = content.getId();
                        headParams.bottomToBottom = content.getId();
                        headParams.rightMargin = -x;
                        content.addView(headSpace, headParams);
                        windowParams = new ConstraintLayout.LayoutParams(w, h);
                        windowParams.topToTop = content.getId();
                        windowParams.leftToLeft = headSpace.getId();
                        windowParams.topMargin = y;
                        content.addView(imageView, windowParams);
                    }
                }
            }
        }
    }

    /**
     * Builds an ImageView whose background is a one-shot frame animation of seven 50 ms frames
     * (350 ms in all); when it ends the view removes itself from its parent. Drawable errors are
     * logged and the view is still returned, possibly without its animation.
     */
    private ImageView createClickFeedbackView(String theme) {
        final ImageView imageView = new ImageView(getActivity());
        SpeechAnimationDrawable animatedVectorDrawableCompat = new SpeechAnimationDrawable(
                new SpeechAnimationDrawable.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        try {
                            ((ViewGroup) imageView.getParent()).removeView(imageView);
                        } catch (Throwable throwable) {
                            LogUtils.error(TAG, throwable.getMessage());
                        }
                    }
                });
        try {
            animatedVectorDrawableCompat.setOneShot(true);
            animatedVectorDrawableCompat.addFrame(ContextCompat.getDrawable(getActivity(), R.drawable.click1),
                    50);
            animatedVectorDrawableCompat.addFrame(ContextCompat.getDrawable(getActivity(), R.drawable.click2),
                    50);
            animatedVectorDrawableCompat.addFrame(ContextCompat.getDrawable(getActivity(), R.drawable.click3),
                    50);
            animatedVectorDrawableCompat.addFrame(ContextCompat.getDrawable(getActivity(), R.drawable.click4),
                    50);
            animatedVectorDrawableCompat.addFrame(ContextCompat.getDrawable(getActivity(), R.drawable.click5),
                    50);
            animatedVectorDrawableCompat.addFrame(ContextCompat.getDrawable(getActivity(), R.drawable.click6),
                    50);
            animatedVectorDrawableCompat.addFrame(ContextCompat.getDrawable(getActivity(), R.drawable.click8),
                    50);
            imageView.setBackground(animatedVectorDrawableCompat);
            animatedVectorDrawableCompat.start();
        } catch (Throwable throwable) {
            LogUtils.error(TAG, throwable.getMessage());
        }
        return imageView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Applied before super.onCreate, so the adapted density is in place before the fragment's
        // own creation runs.
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        ScreenAdapter2.getInstance().applyActivityDensity(getActivity());

        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            // The "page" argument names this page for routing; without arguments pageName stays
            // null and is still set as the current page.
            pageName = getArguments().getString("page");
        }
        FlowRouter.getInstance().setCurrentPageId(pageName);
        ProfileDaemon.sendEvent("TYPE_PAGE_FRAGMENT_CREATE");
        // Registered before the engine exists; onSkinResourcesChange logs and skips while engine
        // is null.
        SkinManager.getInstance().addObserver(this);

        // Starts the asynchronous chain of engine creation followed by page loading.
        recreateEngine();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // isKeepEngine returns true unless a subclass overrides it.
        if(isKeepEngine()) {
            ForceLoginHelper.getInstance().destroyAll();
        }
        PlayListManager.getInstance().cancelRequest();
        SkinManager.getInstance().removeObserver(this);
        // Nothing more to release when no engine was created.
        if(engine == null){
            return;
        }
        if(rootView != null) {
            engine.destroyModule(rootView);
        }
        // The engine is destroyed two seconds later rather than at once; the runnable reads the
        // field when it runs, so it destroys whichever engine is assigned at that moment.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (engine != null) {
                    engine.destroyEngine();
                }
            }
        }, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        FlowRouter.getInstance().setCurrentPageId(pageName);
        // On pages reported as only-whitelisted, visibility is decided by getUserVisibleHint;
        // otherwise the fragment must be the top one in the router stack.
        if(RouterPageStackHelper.isOnlyWhitelistedPages(getActivity())) {
            if(getUserVisibleHint()) {
                // Resume is sent only once the root view exists, since the load callback sends its
                // own resume event when it finishes.
                if (rootView != null) {
                    sendPageStatusEvent("public_common_hippy_event_resume");
                }
                ProfileDaemon.sendEvent("TYPE_PAGE_FRAGMENT_SHOW");
            }
        }else if(RouterPageStackHelper.isTopFragment(getActivity(), this)) {
            if (rootView != null) {
                sendPageStatusEvent("public_common_hippy_event_resume");
            }
            ProfileDaemon.sendEvent("TYPE_PAGE_FRAGMENT_SHOW");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Sent even before the page has loaded; sendMapEvent drops it if no engine exists.
        sendPageStatusEvent("public_common_hippy_event_pause");
    }


    @Override
    public void onSkinResourcesChange(Resources newResources) {
        // Pushes night mode, layout size, the scaled status bar height, this bundle's skin (""
        // when none matches) and the current skin id to JavaScript as one
        // "hippy_event_skin_change" event.
        Context hostContext = getContext();
        if (engine != null && hostContext != null) {
            Pair<Float, Float> screenSize = ScreenUtils2.getLayoutSize(hostContext);
            HippyMap skinMap = new HippyMap();
            skinMap.pushBoolean("isNightMode", SkinThemeConfigUtils.isNightThemeCurrent());// 深浅模式
            skinMap.pushDouble("screen_width", screenSize.first);
            skinMap.pushDouble("screen_height", screenSize.second);
            skinMap.pushInt("status_bar_height", ScreenUtils2.getScaledStatusBarHeight(hostContext));
            skinMap.pushString("skin", getSkinForBundle(getBundleName()));
            skinMap.pushString("skinId", SkinUpdateManager.getInstance().getCurrentSkinId());
            engine.sendEvent("hippy_event_skin_change", skinMap);
        } else {
            LogUtils.error(TAG, "onSkinResourcesChange: mHippyEngine==null");
        }
    }

    protected abstract DelayVisibleImageView getLoadingView();

    public boolean isPageResumed() {
        return resumed;
    }

    /** True for the pages shown as tabs of the home page. */
    public boolean isHomePage() {
        return false;
    }

    public boolean isKeepEngine() {
        return keepEngine;
    }


    // 可见性
    public void onWillHide() {
        // Marks the page not resumed and tells JavaScript it will hide; onWillShow sets resumed
        // back to true.
        resumed = false;
        sendPageStatusEvent("public_common_hippy_event_will_hide");
        LogUtils.info(TAG, "onFragmentWillHide in baseContainer");
    }
    public void onWillShow() {
        // Also notifies pageListener, if set, before sending the will-show event.
        FlowRouter.getInstance().setCurrentPageId(pageName);
        if (pageListener != null) {
            pageListener.onShow();
        }
        resumed = true;
        sendPageStatusEvent("public_common_hippy_event_will_show");
        LogUtils.info(TAG, "onFragmentWillShow in baseContainer");
        ProfileDaemon.sendEvent("TYPE_PAGE_FRAGMENT_SHOW");
    }
}
