/*
 * Keeps app-wide UI state and launches the app's screens. Static flags record which pages, bars
 * and dialogs are visible. Pages write these flags through setters, and other code reads them back
 * through getters. Weak references hold the main-screen and second-screen activities. Launch
 * helpers build intents for the launcher activity, the web view, and the bind and login flows,
 * then send them through startActivityOnDisplay or startActivityWithDisplay to pick a display.
 * Sometimes the main activity isn't resumed, or the app is in the background. In that case login
 * and bind requests relaunch the launcher activity after 2200 ms, with extras that describe the
 * request.
 */
package com.tencent.wecarflow.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.wecar.base.ActivityLifecycleHelper2;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.atomicability.AtomicEvent;
import com.tencent.wecarflow.binding.BindRequestState;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.speech.VisionManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members. Every flag lasts for the process and isn't saved, except the resumed
 * state, which setMainActivityResumed also writes to SharedPreferences.
 */
public class ActivityUtils {

    /**
     * Weak, so storing an activity here doesn't keep it alive after it is destroyed; readers get
     * null once it has been collected.
     */
    private static WeakReference<Activity> sMainActivityRef;
    private static WeakReference<Activity> sSecondActivityRef;

    /**
     * The visibility flags below are plain static fields with no synchronization. They start false
     * and change only through their setters.
     */
    private static boolean qualitySelectPageShown;
    private static boolean fullscreenShown;
    private static boolean controlShow;
    private static boolean miniBarShow;
    private static boolean playerShow;
    private static boolean lyricViewShow;
    private static boolean playListShow;
    private static boolean secondaryShow;
    private static boolean settingShow;
    /**
     * A tab id matters only while the matching list flag is true; isHistoryListTabShown and
     * isLikeListTabShown compare against it.
     */
    private static int historyListTabId;
    private static int likeListTabId;
    private static boolean historyListShown;
    private static boolean likeListShown;
    private static boolean albumViewShow;
    private static boolean dialogShown;
    private static boolean bindGuideShow;

    // 主界面在栈顶
    private static boolean mainActivityResumed;
    private static boolean userActivityResumed;

    /**
     * Returns ContextHolder2.enabled, the same value as isAppForeground; the userActivityResumed
     * field, set by the user page, is only logged.
     */
    public static boolean isUserActivityResumed() {
        LogUtils.info("ActivityUtils", "isUserActivityResumed resumed: " + userActivityResumed);
        return ContextHolder2.enabled;
    }

    public static void setUserActivityResumed(boolean resumed) {
        userActivityResumed = resumed;
    }

    /**
     * Saves the flag to SharedPreferences before updating the in-memory field. isActivityRunning
     * can therefore report the last value after a process restart, while isMainActivityResumed
     * reflects only the current process.
     */
    public static void setMainActivityResumed(boolean resume) {
        LogUtils.info("ActivityUtils", "setMainActivityResumed resumed: " + resume);
        saveActivityRunning(resume);
        mainActivityResumed = resume;
    }
    
    public static boolean isMainActivityResumed() {
        LogUtils.info("ActivityUtils", "isMainActivityResumed resumed: " + mainActivityResumed);
        return mainActivityResumed;
    }

    public static boolean isQualitySelectPageShown() {
        return qualitySelectPageShown;
    }

    public static void setQualitySelectPageShown(boolean show) {
        qualitySelectPageShown = show;
    }

    public static boolean isDialogShown() {
        return dialogShown;
    }

    public static void setDialogShown(boolean show) {
        dialogShown = show;
    }

    public static boolean isFullscreenShown() {
        return fullscreenShown;
    }

    public static void setFullscreenShown(boolean fullscreenShown) {
        ActivityUtils.fullscreenShown = fullscreenShown;
    }

    /**
     * Counts root views held by the window manager, but ignores the count while the secondary page
     * is showing. With 3 window views and secondaryShow false it returns true; with secondaryShow
     * true it returns false at any count.
     */
    public static boolean hasMultipleWindows() {
        return getWindowViews().size() > 1 && !isSecondaryShow();
    }

    public static boolean hasActivityOrTask() {
        // Also counts keys tracked as pressed, so a held key makes this true even with a single
        // window.
        return hasMultipleWindows() || PressedKeyTracker.getPressedKeyCount() > 0;
    }

    public static void setControlShow(boolean show) {
        controlShow = show;
    }

    public static boolean isControlShow() {
        return controlShow;
    }

    public static void setMiniBarShow(boolean show) {
        LogUtils.info("ActivityUtils", "setMiniBarShow = " + show);
        // Skipping an unchanged value keeps the "minibar" vision view from being added twice or
        // removed when it is absent.
        if (show == miniBarShow) {
            return;
        }
        if (!show) {
            VisionManager.getInstance().removeSingleVisionView("minibar");
        } else {
            // Registers a clickable vision view under the key "minibar", the same key
            // removeSingleVisionView uses to drop it.
            VisionManager.getInstance().addSingleVisionView(VisionManager.getInstance().createClickView(
                    "播放详情", "minibar"));
        }

        miniBarShow = show;
    }

    public static boolean isMiniBarShow() {
        return miniBarShow;
    }

    public static void setPlayerShow(boolean show) {
        LogUtils.info("ActivityUtils", "xxxxxxxxx setPlayerShow " + show);
        playerShow = show;
    }

    public static boolean isPlayerShow() {
        return playerShow;
    }

    public static void setLyricViewShow(boolean show) {
        LogUtils.info("ActivityUtils", "xxxxxxxxx setLyricViewShow " + show);
        lyricViewShow = show;
    }

    public static boolean isLyricViewShow() {
        return lyricViewShow;
    }

    public static void setPlayListShow(boolean show) {
        LogUtils.info("ActivityUtils", "xxxxxxxxx setPlayListShow " + show);
        playListShow = show;
    }

    public static boolean isPlaylistShow() {
        return playListShow;
    }

    /**
     * Scans up to 20 running tasks and returns true as soon as one has a top activity in the
     * com.tencent.wecarflow package other than MainActivity. Tasks of other packages never make it
     * true, and an empty list gives false.
     */
    public static boolean isOtherAppOnTop(Context context) {
        List<ActivityManager.RunningTaskInfo> taskList = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(20);
        for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
            String pkgName = taskInfo.topActivity.getPackageName();
            String activityName = taskInfo.topActivity.getClassName();
            LogUtils.info("ActivityUtils", " topActivity, pkgName: " + pkgName + " ,activityName:" + activityName);
            if ("com.tencent.wecarflow".equals(pkgName)
                    && !"com.tencent.wecarflow.MainActivity".equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the flag that setMainActivityResumed stores through saveActivityRunning; it is false
     * when the flag was never written.
     */
    public static boolean isActivityRunning() {
        SharedPreferences preferences = ContextHolder2.getContext().getSharedPreferences("player_record",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("activity_running", false);
    }

    public static void saveActivityRunning(Boolean isFront) {
        SharedPreferences pref = ContextHolder2.getContext().getSharedPreferences("player_record",
                Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once but writes to disk asynchronously.
        pref.edit().putBoolean("activity_running", isFront).apply();
    }

    /**
     * Foreground state comes entirely from ContextHolder2.enabled. isUserActivityResumed,
     * isPlayPageForeground and isBackground all derive from this same flag.
     */
    public static boolean isAppForeground() {
        LogUtils.info("ActivityUtils", "isAppForeground : " + ContextHolder2.enabled);
        return ContextHolder2.enabled;
    }

    public static void closeApp() {
        // Finishes the main activity if one is still referenced, then calls
        // ApplicationHelper.exitApp in either case.
        if (getMainActivity() != null) {
            getMainActivity().finish();
        }
        LogUtils.info("ActivityUtils", "closeApp");
        ApplicationHelper.exitApp();
    }

    /**
     * Sends the same local broadcast as sendCloseActivityBroadcast. Only receivers registered with
     * LocalBroadcastManager in this process get it.
     */
    public static void closeActivityAndPause(Context context) {
        LogUtils.info("ActivityUtils", "closeActivityAndPause");
        Intent intent = new Intent("com.tencent.wecarflow.action_close_activity");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendCloseActivityBroadcast(Context context) {
        Intent intent = new Intent("com.tencent.wecarflow.action_close_activity");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Gets the root views of all windows by reflecting on the platform's window-manager singleton.
     * It uses WindowManagerImpl.getDefault on API 14 to 16 and WindowManagerGlobal.getInstance
     * from API 17. Below API 14, or on any reflection failure, it returns the empty list instead
     * of throwing.
     */
    public static List<View> getWindowViews() {
        List<View> windowViewList = new ArrayList<>();
        try {
            Class<?> globalClass = null;
            Object windowManager = null;
            Method getInstanceMethod;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                globalClass = Class.forName("android.view.WindowManagerImpl");
                getInstanceMethod = globalClass.getMethod("getDefault");
                windowManager = getInstanceMethod.invoke(null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                globalClass = Class.forName("android.view.WindowManagerGlobal");
                getInstanceMethod = globalClass.getMethod("getInstance");
                windowManager = getInstanceMethod.invoke(null);
            }
            if (globalClass != null) {
                windowViewList = collectWindowViews(globalClass, windowManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return windowViewList;
    }

    /**
     * The mViews field may hold either a List or a View[], so both are handled, and any other type
     * yields an empty list. The List case returns the field's own object, not a copy, and
     * Arrays.asList wraps the array without copying it.
     */
    private static List<View> collectWindowViews(Class<?> globalClass, Object windowManager) throws Exception {
        Field viewsField = globalClass.getDeclaredField("mViews");
        viewsField.setAccessible(true);
        Object views = viewsField.get(windowManager);
        if (views instanceof List) {
            return (List<View>) viewsField.get(windowManager);
        } else if (views instanceof View[]) {
            return Arrays.asList((View[]) viewsField.get(windowManager));
        }
        return new ArrayList<>();
    }

    public static boolean isSettingShow() {
        return ActivityUtils.settingShow;
    }

    public static void setSettingShow(boolean settingShow) {
        ActivityUtils.settingShow = settingShow;
    }

    public static void setHistoryListShown(boolean shown) {
        historyListShown = shown;
    }

    public static void setHistoryListTabId(int tabId) {
        historyListTabId = tabId;
    }

    public static void setLikeListShown(boolean shown) {
        likeListShown = shown;
    }

    public static void setLikeListTabId(int tabId) {
        likeListTabId = tabId;
    }

    public static boolean isSecondaryShow() {
        return secondaryShow;
    }

    public static void setSecondaryShow(boolean secondaryShow) {
        ActivityUtils.secondaryShow = secondaryShow;
    }

    public static boolean isHistoryListShown() {
        return isHistoryListTabShown(-1);
    }

    /**
     * Passing -1 matches any tab, so the check reduces to whether the history list is shown.
     */
    public static boolean isHistoryListTabShown(int tabId) {
        // Suppose historyListShown is true and historyListTabId is 2: tab 2 or -1 gives true, and
        // tab 3 gives false. While historyListShown is false, every id gives false.
        return historyListShown && (tabId == -1 || historyListTabId == tabId);
    }

    public static boolean isLikeListShown() {
        return isLikeListTabShown(-1);
    }

    /**
     * Passing -1 matches any tab, so the check reduces to whether the like list is shown.
     */
    public static boolean isLikeListTabShown(int tabId) {
        return likeListShown && (tabId == -1 || likeListTabId == tabId);
    }

    /**
     * True for the six listed sources only; any other LoginFrom, including LOGIN_DEFAULT or null,
     * gives false.
     */
    public static boolean isLoginFromSdk(LoginFrom from) {
        return (from == LoginFrom.LOGIN_CONTROLSDK
                || from == LoginFrom.LOGIN_BIND_ACTIVITY
                || from == LoginFrom.LOGIN_MUSIC_LIKE
                || from == LoginFrom.MUSIC_VIP_QUERY
                || from == LoginFrom.LOGIN_DINGDANG
                || from == LoginFrom.LOGIN_SUIXINTINGTING
        );
    }

    public static void setAlbumViewShow(boolean albumViewShow) {
        ActivityUtils.albumViewShow = albumViewShow;
    }

    public static void startLoginActivity(Context context) {
        startLoginActivityFrom(context, LoginFrom.LOGIN_DEFAULT);
    }

    public static void launchHomeActivity(Context context) {
        // Uses the package's own launch intent, and nothing starts if there is none. A display id
        // of -1 from DisplayUtils2 makes startActivityWithDisplay launch without display options.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            startActivityWithDisplay(context, DisplayUtils2.getDisplayId(context), intent);
        }
    }

    @Deprecated
    public static void startBindActivity(Context context, BindRequestState requestState) {
        LogUtils.info("ActivityUtils",
                "startBindActivity params: " + requestState + ", gisSplashActivityResumed: " + ActivityLifecycleHelper2.isSplashActivityResumed());
        // If the main activity isn't resumed, the whole request is deferred to a relaunch of the
        // launcher activity carrying the service id. The fragment id isn't checked on that path.
        if (!isMainActivityResumed()) {
            launchMainBindDelayed(context, requestState);
            return;
        }
        // A fragment id of zero or less opens nothing.
        if (requestState.getFragmentId() <= 0) {
            return;
        }
        boolean isBindShow = BindingManager.getInstance().isBindingVisible();
        // Fragment id 1 opens the full guide. Any other positive id opens the single-service page,
        // unless a binding screen is already visible; then the guide opens and the visibility flag
        // is reset. For example, fragment id 2 with no binding visible calls openSingleBinding
        // with the service id and an empty source.
        boolean isBindAll = (requestState.getFragmentId() == 1) ? true : false;
        if (!isBindShow && !isBindAll) {
            openSingleBinding(context, requestState.getServiceId(), "");
        } else {
            openServiceBindingGuide(context);
            BindingManager.getInstance().setBindingVisible(false);
        }
    }

    private static void launchMainBindDelayed(final Context context, final BindRequestState bindState) {
        LogUtils.info("ActivityUtils", "launchMainBind");
        // Posted on the main looper with a 2200 ms delay. The context and request state are held
        // until then, and the launcher class is resolved only when the task runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.info("ActivityUtils", "launchMainBind RUN");
                final Intent intent = new Intent();
                String pkgName = context.getPackageName();
                String launchClass = queryLauncherActivity(context, pkgName);
                if (!TextUtils.isEmpty(launchClass)) {
                    intent.setClassName(pkgName, launchClass);
                    // The where value 7 and the service id, passed as the semantic string, carry
                    // the bind request to the launched activity.
                    intent.putExtra("where", 7);
                    intent.putExtra("semantic", String.valueOf(bindState.getServiceId()));
                    // CLEAR_TOP clears any activities above an existing instance instead of
                    // stacking a new one. NEW_TASK allows starting from a context that isn't an
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityOnDisplay(context, intent);
                }
            }
        }, 2200);
    }

    /**
     * Returns the class name of the first MAIN/LAUNCHER activity the package exposes, or null when
     * the package info can't be found.
     */
    private static String queryLauncherActivity(Context context, String pkgName) {
        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo == null) {
            return null;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packInfo.packageName);
        ResolveInfo resolveinfo = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0).iterator().next();
        String className = null;
        if (resolveinfo != null) {
            className = resolveinfo.activityInfo.name;
        }
        return className;
    }

    private static void launchMainLoginDelayed(final Context context, final LoginFrom loginFrom) {
        LogUtils.info("ActivityUtils", "launchMainLogin");
        // Same delayed relaunch as launchMainBindDelayed, but with where 5 and an empty JSON
        // semantic. Here the LoginFrom is stored as a Serializable enum value, whereas
        // launchMainActivity stores its ordinal as an int.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.info("ActivityUtils", "launchMainLogin RUN");
                final Intent intent = new Intent();
                String pkgName = context.getPackageName();
                String launchClass = queryLauncherActivity(context, pkgName);
                if (!TextUtils.isEmpty(launchClass)) {
                    intent.setClassName(pkgName, launchClass);
                    intent.putExtra("where", 5);
                    intent.putExtra("semantic", "{}");
                    intent.putExtra("login_from", loginFrom);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityOnDisplay(context, intent);
                }
            }
        }, 2200);
    }

    public static void startWebViewActivity(Context context, String url, String gcpid, String supplier,
                                            String pageUrl, String page) {
        LogUtils.info("ActivityUtils", "startWebViewActivity");
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("activityId", gcpid);
        intent.putExtra("sourceInfo", supplier);
        intent.putExtra("sourceType", pageUrl);
        intent.putExtra("page", page);
        String pkgName = context.getPackageName();
        // The target class name is built from the package name. NEW_TASK lets a context that isn't
        // an activity start it.
        intent.setClassName(pkgName, pkgName + ".ui.webview.WebViewActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityOnDisplay(context, intent);
    }

    /**
     * 启动某个Activity
     *
     * @param context      上下文
     * @param taskId       语义对应id
     * @param semantic     语义字符串
     * @param where        来源位置
     * @param loginFrom   登录事件触发源
     */
    public static void launchMainActivity(Context context, long taskId, String semantic, int where,LoginFrom loginFrom) {
        LogUtils.info("ActivityUtils", "launchMain taskId: " + taskId + ", where: " + where +
                "  semantic: " + semantic);
        Intent intent = new Intent();
        String pkgName = context.getPackageName();
        // 1. 确认是否存在
        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo == null) {
            return;
        }
        // Resolves the package's launcher activities. Every match is logged, but only the first
        // one is used as the target.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packInfo.packageName);
        List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
        while (iterator.hasNext()) {
            LogUtils.info("ActivityUtils", "resolveInfo:" + iterator.next());
        }

        ResolveInfo resolveinfo = resolveInfoList.iterator().next();
        String className = null;
        if (resolveinfo != null) {
            className = resolveinfo.activityInfo.name;
        }
        // 避免为isEmpty的className和ClassName导致crash
        if (!TextUtils.isEmpty(className)) {
            intent.setClassName(pkgName, className);

            intent.putExtra("taskId", taskId);
            intent.putExtra("where", where);
            intent.putExtra("semantic", semantic);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Stored as the ordinal int, unlike launchMainLoginDelayed. loginFrom must not be null
            // here, or ordinal() throws.
            intent.putExtra("login_from",loginFrom.ordinal());
            startActivityOnDisplay(context, intent);
        }
    }

    /**
     * 启动界面，但默认不带任何参数
     *
     * @param context 上下文
     */
    public static void launchMainDefault(Context context) {
        // Same as taskId 0, an empty semantic, where 0 and LOGIN_DEFAULT.
        launchMainWithTask(context, 0, "", 0);
    }

    /**
     * 启动界面，带任务参数
     *
     * @param context 上下文
     */
    public static void launchMainWithTask(Context context, long taskId, String semantic, int where) {
        launchMainActivity(context, taskId, semantic, where, LoginFrom.LOGIN_DEFAULT);
    }

    /**
     * Both binding pages are opened by route name through FlowRouter with an empty sourceInfo.
     */
    public static void openServiceBindingSetting(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("sourceInfo", "");
        FlowRouter.getInstance().navigate(context, "qflow_service_binding_setting", params);
    }

    public static void openServiceBindingGuide(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("sourceInfo", "");
        FlowRouter.getInstance().navigate(context, "qflow_service_binding_guide", params);
    }

    public static void openSingleBinding(Context context, int cpId, String sourceInfo) {
        openSingleBindingWithData(context, cpId, sourceInfo, "", "");
    }

    /**
     * All four values go as a map to the single-binding route. openSingleBinding passes empty
     * strings for the JSON and openFrom.
     */
    public static void openSingleBindingWithData(Context context, int cpId, String sourceInfo, String serviceDataJson,
                                                 String openFrom) {
        Map<String, Object> params = new HashMap<>();
        params.put("cpId", cpId);
        params.put("sourceInfo", sourceInfo);
        params.put("serviceDataJson", serviceDataJson);
        params.put("openFrom", openFrom);
        FlowRouter.getInstance().navigate(context, "qflow_service_binding_single", params);
    }

    public static void openGalaxySoundPage(Context context) {
        FlowRouter.getInstance().navigate(context, "qflow_page_galaxysound");
    }

    /**
     * Targets the PLAY_FAVOR action but restricts the intent to this package. It uses
     * startService, not the foreground variant in ForegroundServiceUtils.
     */
    public static void startPlayFavorService(Context context, long taskId, String semantic, int where) {
        Intent intent = new Intent();
        String pkgName = context.getPackageName();
        intent.setAction("com.tencent.wecarflow.action.PLAY_FAVOR");
        intent.setPackage(pkgName);
        intent.putExtra("taskId", taskId);
        intent.putExtra("where", where);
        intent.putExtra("semantic", semantic);
        context.startService(intent);
    }

    /**
     * Same extras and package restriction as startPlayFavorService, for the SEARCH_SERVICE action.
     */
    public static void startSearchService(Context context, long taskId, String semantic, int where) {
        Intent intent = new Intent();
        String pkgName = context.getPackageName();
        intent.setAction("com.tencent.wecarflow.action.SEARCH_SERVICE");
        intent.setPackage(pkgName);
        intent.putExtra("taskId", taskId);
        intent.putExtra("where", where);
        intent.putExtra("semantic", semantic);
        context.startService(intent);
    }

    /**
     * 记录主屏activity及其状态
     *
     * @param activity
     * @param state
     */
    public static void setActivityState(Activity activity, int state) {
        // A non-null activity with any state other than 6 becomes the main activity, and state 6
        // or a null activity clears the reference. The reference is replaced only when the
        // activity differs, so repeat calls with the same activity keep the existing
        // WeakReference.
        if (activity != null && state != 6) {
            Activity mainActivity = sMainActivityRef != null ? sMainActivityRef.get() : null;
            if (!activity.equals(mainActivity)) {
                sMainActivityRef = new WeakReference<>(activity);
            }
        } else {
            sMainActivityRef = null;
        }
        LogUtils.info("ActivityUtils", "setActivityState. state:" + state + ", sMainActivityRef:" + sMainActivityRef);
    }

    /**
     * 设置第二屏的activity
     *
     * @param activity
     */
    public static void setSecondActivity(Activity activity) {
        if (activity == null) {
            sSecondActivityRef = null;
        } else {
            Activity secondActivity = sSecondActivityRef != null ? sSecondActivityRef.get() : null;
            // Same rule as setActivityState but without a state: null clears the reference, and a
            // different activity replaces it.
            if (!activity.equals(secondActivity)) {
                sSecondActivityRef = new WeakReference<>(activity);
            }
        }
    }

    /**
     * 得到第一屏的activity
     *
     * @return
     */
    public static Activity getMainActivity() {
        // Null when nothing was recorded, the reference was cleared, or the activity has been
        // collected.
        return sMainActivityRef != null ? sMainActivityRef.get() : null;
    }

    /**
     * 得到第二屏的activity
     *
     * @return
     */
    public static Activity getSecondActivity() {
        return sSecondActivityRef != null ? sSecondActivityRef.get() : null;
    }

    public static boolean isBindGuideShow() {
        return bindGuideShow;
    }

    public static void setBindGuideShow(boolean bindGuideShow) {
        ActivityUtils.bindGuideShow = bindGuideShow;
    }

    /**
     * 退出Flow中的所有activity，保留MainActivity
     */
    public static void exitAllActivities() {
        // The window count is taken once, before any dialog is closed, and later bounds the pop
        // loop.
        int windowSize = getWindowViews().size();
        // The login dialog and the bind guide are closed first; the bind guide closes through an
        // AtomicEvent of type 6 posted on the default EventBus.
        if (AccountProxy.getInstance().isLoginPageOpen()) {
            AccountProxy.getInstance().dismissAccountDialog();
        }
        if (ActivityUtils.isBindGuideShow()) {
            AtomicEvent atomicEvent = new AtomicEvent();
            atomicEvent.setEventType(6);
            EventBus.getDefault().post(atomicEvent);
        }
        // Stops after at most count minus one pops, even if the live window count doesn't drop.
        // For example, 4 windows allow 3 pops, and the loop ends earlier once hasMultipleWindows
        // turns false.
        while (ActivityUtils.hasMultipleWindows() && windowSize > 1) {
            windowSize--;
            FlowRouter.getInstance().pop();
        }
        // If keys are still tracked as pressed, an AtomicEvent of type 5 is posted after the
        // popping.
        if (PressedKeyTracker.getPressedKeyCount() > 0) {
            AtomicEvent atomicEvent = new AtomicEvent();
            atomicEvent.setEventType(5);
            EventBus.getDefault().post(atomicEvent);
        }
    }

    /**
     * 唤起登录页面
     *
     * @param context 上下文
     * @param from 登录事件触发源
     */
    public static void startLoginActivityFrom(Context context, LoginFrom from) {
        LogUtils.info("ActivityUtils", "startLoginActivity from: " + from);
        // Opens login in place only when the app is in the foreground and the splash activity
        // isn't resumed. Otherwise the launcher activity is relaunched after 2200 ms with the
        // source passed along.
        if (isAppForeground() && !ActivityLifecycleHelper2.isSplashActivityResumed()) {
            openLoginOrRefresh(context, from);
        } else {
            launchMainLoginDelayed(context, from);
        }
    }

    /**
     * 显示刷新二维码
     *
     * @param context 上下文
     * @param loginFrom 登录事件触发源
     */
    public static void showRefreshCodeDialog(Context context, LoginFrom loginFrom) {
        LogUtils.info("ActivityUtils", "openRefreshCodeDialog");
        if (isAppForeground() && !ActivityLifecycleHelper2.isSplashActivityResumed()) {
            AccountProxy.getInstance().openRefreshCodeDialog();
        } else {
            // The background path drops the passed loginFrom and relaunches with LOGIN_DEFAULT.
            launchMainLoginDelayed(context, LoginFrom.LOGIN_DEFAULT);
        }
    }

    /**
     * An expired account goes through showRefreshCodeDialog, which opens the refresh-code dialog
     * when in the foreground.
     */
    private static void openLoginOrRefresh(Context context, LoginFrom from) {
        if (AccountProxy.getInstance().isExpired()) {
            ActivityUtils.showRefreshCodeDialog(context, from);
        } else {
            AccountProxy.getInstance().login(context);
        }
    }

    /**
     * -1 means no preferred display, and the activity starts normally. From API 23 the intent goes
     * with ActivityOptions, which carry the display id only from API 26; below API 23 the id is
     * ignored. It returns false only when the options launch throws ActivityNotFoundException or
     * SecurityException. Exceptions from the plain launches aren't caught.
     */
    public static boolean startActivityWithDisplay(Context context, int displayId, Intent intent) {
        LogUtils.info("ActivityUtils","displayId:" + displayId);
        if (displayId == -1) {
            context.startActivity(intent);
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                ActivityOptions options = ActivityOptions.makeBasic();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LogUtils.info("ActivityUtils", "launch with display id:" + displayId);
                    options.setLaunchDisplayId(displayId);
                }

                context.startActivity(intent, options.toBundle());
                return true;

            } catch (ActivityNotFoundException | SecurityException e) {
                LogUtils.info("ActivityUtils", "launch with error display id:" + displayId);
            }
        } else {
            LogUtils.info("ActivityUtils", "launch without display id");
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static void startActivityOnDisplay(final Context context, final Intent intent) {
        // Picks one of three launch paths. The first is the secondary-display config. The second
        // is a plain start when the source id differs from the fixed value. For that source id, an
        // activity context starts the activity directly, and any other context goes through
        // SpeechSwitchScreenHelper.
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isSecondaryDisplay()) {
            LogUtils.info("ActivityUtils", "show activity at secondary display!");
            try {
                ActivityOptions options = null;
                Bundle optsBundle = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    options = ActivityOptions.makeBasic();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 设置app启动的display id
                    DisplayManager mDisplayManager =
                            (DisplayManager) ContextHolder2.getContext()
                                    .getSystemService(Context.DISPLAY_SERVICE);
                    // A single display sends the launch to display 0, and two or more send it to
                    // display 1. options isn't null here because API 26 implies API 23.
                    Display[] displays = mDisplayManager.getDisplays();
                    if (displays.length == 1) {
                        LogUtils.info("ActivityUtils", "show activity at 0");
                        options.setLaunchDisplayId(0);
                    } else {
                        LogUtils.info("ActivityUtils", "show activity at 1");
                        options.setLaunchDisplayId(1);
                    }
                }
                // Below API 23 no options exist, so the intent starts plainly. Any exception in
                // this branch is printed and swallowed, so a failed launch gives no error to the
                // caller.
                if (options != null) {
                    optsBundle = options.toBundle();
                }
                if (optsBundle != null) {
                    LogUtils.info("ActivityUtils", "show activity with optsBundle!");
                    context.startActivity(intent, optsBundle);
                } else {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.info("ActivityUtils", "startLoginActivity display: " + Build.VERSION.SDK_INT);
        } else if (!"10002503203".equals(PackageUtils2.getSourceId())) {
            context.startActivity(intent);
        } else {
            if (context instanceof Activity) {
                LogUtils.info("ActivityUtils","displayId:" + DisplayUtils2.getDisplayId(context));
                context.startActivity(intent);
            } else {
                SpeechSwitchScreenHelper.startActivityOnDisplay(context, intent);
            }
        }
    }

    /**
     * True only when the app is in the foreground and the player page flag is set.
     */
    public static boolean isPlayPageForeground() { return isAppForeground() && isPlayerShow(); }

    public static boolean isBackground() { return !isAppForeground(); }

    public static void closeAllPages(Context context) { exitAllActivities(); }

    public static void jumpToAppSettings(Context context) {
        // Opens the system app-details screen for this package; NEW_TASK lets a context that isn't
        // an activity start it.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
