/*
 * Keeps the screen dimensions set through the static setters and converts them to Hippy layout
 * units by dividing pixels by display density times ScreenAdapter2's pixel scale. loadHippyModule
 * checks its inputs, then fills the caller's options map with screen size and type, status bar
 * height, skin, language, and privacy and display flags. It loads the module on the given engine
 * and reports the root view or a failure through ModuleCallback. loadHippyView wraps it with an
 * empty options map and LoadCallback. setScreenHeight and setStatusBarHeight each recompute
 * screenHeightWithoutStatusBar, so either call order leaves that value consistent.
 */
package com.tencent.wecarflow.hippy;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyJsException;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.bean.ServiceInfo;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.response.ServiceInfoResponse;
import com.tencent.wecarflow.skin.SkinPackage;
import com.tencent.wecarflow.skin.SkinUpdateManager;
import com.tencent.wecarflow.speech.VisionManager;
import com.tencent.wecarflow.AppInitHelper;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.DisplayUtils2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;
import java.util.Map;

public class ScreenUtils2 {
    protected static int rawWidth;
    protected static int rawHeight;
    /**
     * Pixels left after the UI config margins in landscape. It is 0 until set, which makes
     * getLayoutSize fall back to the display metrics.
     */
    protected static int screenWidth;
    protected static int screenHeight;
    protected static int statusBarHeight;
    /**
     * Derived as screenHeight minus statusBarHeight by both setters.
     */
    protected static int screenHeightWithoutStatusBar;
    protected static boolean immersiveMode =false;

    /**
     * Divides the pixel status bar height by density times pixel scale and truncates the result.
     * For example, 60 px with density 1.5 and scale 2 gives a ratio of 3 and a result of 20.
     */
    public static int getScaledStatusBarHeight(Context context) {
        DisplayMetrics metrics = ScreenAdapter2.getInstance().getDisplayMetrics(context);
        float a = metrics.density * ScreenAdapter2.getInstance().getPixelScale();
        return (int) (statusBarHeight / a);
    }

    /**
     * The quotient is truncated to int before being widened back to float, so the fraction is
     * always dropped. For example, 1000 px with a ratio of 3 gives 333.0.
     */
    public static float getScaledScreenHeightWithoutStatusBar(Context context) {
        DisplayMetrics metrics = ScreenAdapter2.getInstance().getDisplayMetrics(context);
        float a = metrics.density * ScreenAdapter2.getInstance().getPixelScale();
        return (int) (screenHeightWithoutStatusBar / a);
    }

    /**
     * Reads the JSON under "service_info_key" from MMKV, converts it to ServiceInfoResponse, and
     * pushes one {from, icon, cpId, name} map per entry under "serviceInfo". A missing,
     * unconvertible or empty record leaves the map untouched. Any throwable is logged at info
     * level and swallowed.
     */
    public static void putServiceInfo(@NonNull HippyMap hippyMap) {
        try {
            String serviceInfoStr = MMKV.defaultMMKV().getString("service_info_key", "");
            if (!TextUtils.isEmpty(serviceInfoStr)) {
                LogUtils.info("HippyViewCreator", "serviceInfo in mmkv:" + serviceInfoStr);
                ServiceInfoResponse serviceInfos = GsonUtils.convert2Object(serviceInfoStr, ServiceInfoResponse.class);

                if (serviceInfos != null && serviceInfos.getServiceInfoMap() != null
                        && serviceInfos.getServiceInfoMap().size() > 0) {
                    HippyArray hippyArray = new HippyArray();
                    for (Map.Entry<String, ServiceInfo> entry : serviceInfos.getServiceInfoMap().entrySet()) {
                        HippyMap item = new HippyMap();
                        item.pushString("from", entry.getKey());
                        item.pushString("icon", entry.getValue().getIcon());
                        item.pushInt("cpId", entry.getValue().getCpId());
                        item.pushString("name", entry.getValue().getName());
                        hippyArray.pushMap(item);
                    }
                    hippyMap.pushArray("serviceInfo", hippyArray);
                } else {
                    LogUtils.info("HippyViewCreator", "serviceInfo to bean failed");
                }
            } else {
                LogUtils.info("HippyViewCreator", "no serviceInfo in mmkv");
            }
        } catch (Throwable t) {
            LogUtils.info("HippyViewCreator", t.getMessage());
        }
    }

    public static int getRawHeight() {
        return rawHeight;
    }

    public static int getRawWidth() {
        return rawWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Uses the stored screen size only when both sides are non-zero; otherwise it uses the display
     * metrics. The scaled status bar height is then subtracted from the height in both cases. For
     * example, 1920x720 with a ratio of 2 and a 40 px bar gives a width of 960 and a height of 360
     * - 20 = 340.
     */
    public static Pair<Float, Float> getLayoutSize(Context context) {
        DisplayMetrics metrics = ScreenAdapter2.getInstance().getDisplayMetrics(context);
        float ratio = metrics.density * ScreenAdapter2.getInstance().getPixelScale();
        LogUtils.info("HippyViewCreator", "hippy scale is:" + ScreenAdapter2.getInstance().getPixelScale()
                + " density is:" + metrics.density
                + " screen width is:" + metrics.widthPixels
                + " srceen height is:" + metrics.heightPixels
                + "  gScreenWidth:" + screenWidth
                + "  gScreenHeight:" + screenHeight
                + " hippy ratio is:" + ratio
                + ", screenHeightWithoutStatusBar: " + screenHeightWithoutStatusBar);
        float layoutWidth;
        float layoutHeight;
        if (screenWidth != 0 && screenHeight != 0) {
            layoutWidth = screenWidth / ratio;
            layoutHeight = screenHeight / ratio;
        } else {
            layoutWidth = metrics.widthPixels / ratio;
            layoutHeight = metrics.heightPixels / ratio;
        }
        layoutHeight -= getScaledStatusBarHeight(context);
        return new Pair<Float, Float>(layoutWidth, layoutHeight);
    }

    /**
     * Device screen type 2 gives "land_long" and 1 gives "land"; every other value gives
     * "portrait".
     */
    public static String getScreenType(Context context) {
        int type = DeviceUtils.getScreenType();
        if (type == 2) {
            return "land_long";
        } else if (type == 1) {
            return "land";
        } else {
            return "portrait";
        }
    }

    /**
     * Returns without calling back when moduleName is empty, when both params and jsFilePath are
     * empty, or when callback, context or engine is null, so the caller gets no failure in those
     * cases. The options map itself becomes jsParams and receives every value pushed below. params
     * is used as the JS assets path.
     */
    public static void loadHippyModule(Context context,
                                          String moduleName,
                                          String params,
                                          String jsFilePath,
                                          HippyEngine engine,
                                          final ModuleCallback callback,
                                          @NonNull HippyMap options) {
        if (TextUtils.isEmpty(moduleName) || (TextUtils.isEmpty(params) && TextUtils.isEmpty(jsFilePath))
                || callback == null || context == null || engine == null) {
            return;
        }
        HippyEngine.ModuleLoadParams loadParams = new HippyEngine.ModuleLoadParams();
        loadParams.context = context;
        loadParams.componentName = moduleName;
        loadParams.jsAssetsPath = params;
        loadParams.jsFilePath = jsFilePath;
        loadParams.jsParams = options;
        String screenType = getScreenType(context);
        Pair<Float, Float> sizes = getLayoutSize(context);
        float screen_width = sizes.first;
        float screen_height = sizes.second;
        loadParams.jsParams.pushDouble("screen_width", screen_width);
        loadParams.jsParams.pushDouble("screen_height", screen_height);
        loadParams.jsParams.pushString("screen_type", screenType);
        loadParams.jsParams.pushInt("status_bar_height", getScaledStatusBarHeight(context));
        loadParams.jsParams.pushBoolean("immersive_mode", immersiveMode);
        loadParams.jsParams.pushDouble("screen_height_without_status_bar", getScaledScreenHeightWithoutStatusBar(context));
        String channel = TAESPalHelper.getInstance().getChannelString();
        loadParams.jsParams.pushString("channel", channel);
        boolean isNightMode = SkinUpdateManager.getInstance().isSkinModeEnabled();
        loadParams.jsParams.pushBoolean("isNightMode", isNightMode);
        String language = com.tencent.wecarflow.network.CommonParams.getLocalLanguage();
        loadParams.jsParams.pushString("language", language);

        boolean isShow = VisionManager.getInstance().getVisionStatus();
        loadParams.jsParams.pushBoolean("isSpeechShow", isShow);
        int displayId = DisplayUtils2.getDisplayId(context);
        // Only display id 0 counts as the primary screen.
        boolean primaryScreen = displayId == 0;
        loadParams.jsParams.pushBoolean("isPrimary", primaryScreen);
        loadParams.jsParams.pushBoolean("dataCollectionStatus", PermissionPrivacyManager.INSTANCE.currentDataCollectionStatus());
        loadParams.jsParams.pushBoolean("individuationStatus", PermissionPrivacyManager.INSTANCE.currentIndividuationStatus());
        loadParams.jsParams.pushString("skin", getSkinForBundle(moduleName));
        loadParams.jsParams.pushString("skinId", SkinUpdateManager.getInstance().getCurrentSkinId());
        loadParams.jsParams.pushInt("leftAdjust",
                MusicConfigManager.getInstance().getUiConfigBean().getHippyLeftAdjust());
        // This log shows the raw pixel status bar height, while JS receives the scaled value.
        // page_type can only come from the caller's options.
        LogUtils.info("HippyViewCreator", "pass TO HippyView params:[screen_typ:" + screenType +
                "], [channel:" + channel +
                "], [isNightMode:" + isNightMode +
                "], [isPrimary:" + primaryScreen +
                "], [language:" + language +
                "], [screen_width:" + ((int) screen_width) +
                "], [screen_height:" + ((int) screen_height) +
                "], [page_type: " + loadParams.jsParams.getInt("page_type") +
                "], [status_bar_height: " + getStatusBarHeight() +
                "], [leftAdjust is: " + MusicConfigManager.getInstance().getUiConfigBean().getHippyLeftAdjust() +
                "]");
        // A JS exception is logged and sent to onFailed, and is reported as handled by returning
        // true. A completed load counts as success only with STATUS_OK and a non-null root view;
        // anything else passes msg to onFailed.
        engine.loadModule(loadParams, new HippyEngine.ModuleListener() {
            @Override
            public boolean onJsException(HippyJsException exception) {
                LogUtils.error("HippyViewCreator", "onJsException:" + exception.getMessage());
                String errorCode = "onJsException:" + exception.getMessage();
                callback.onFailed(errorCode);
                return true;
            }

            @Override
            public void onLoadCompleted(HippyEngine.ModuleLoadStatus status, String msg, HippyRootView rootView) {
                if (status == HippyEngine.ModuleLoadStatus.STATUS_OK && rootView != null) {
                    callback.onLoaded(rootView);
                } else {
                    callback.onFailed(msg);
                }
            }
        });
    }

    /**
     * Returns the skin of the first entry in the current skin package whose bundle name equals the
     * module name. It returns "" when the name is empty, when there is no package or list, or when
     * nothing matches.
     */
    private static String getSkinForBundle(String po) {
        SkinPackage pkg = SkinUpdateManager.getInstance().getCurrentSkinPackage();
        if (!TextUtils.isEmpty(po) && pkg != null) {
            List<SkinPackage.SkinListBean> list = pkg.getSkinList();
            if (list != null && !list.isEmpty()) {
                for (SkinPackage.SkinListBean bean : list) {
                    if (bean.getBundleName().equals(po)) {
                        return bean.getSkin();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Receives the outcome of loadHippyModule; it is never called when loadHippyModule rejects its
     * inputs up front.
     */
    public interface ModuleCallback {
        /**
         * 加载完成展示
         * @param view 加载成功展示的视图
         */
        void onLoaded(HippyRootView view);

        /**
         * 加载失败
         * @param msg 失败信息
         */
        void onFailed(String msg);
    }

    /**
     * Raw pixels, unlike getScaledStatusBarHeight.
     */
    public static int getStatusBarHeight () {
        return statusBarHeight;
    }

    /** The top offset in pixels that the agreement page pads under the status bar. */
    public static int getOffset() {
        return statusBarHeight;
    }

    /** Loads a module with no page options of its own; the callback gets the root view or the failure. */
    public static void loadHippyView(Context context, String moduleName, String jsAssetsPath, String jsFilePath,
                                     HippyEngine engine, final LoadCallback callback) {
        loadHippyModule(context, moduleName, jsAssetsPath, jsFilePath, engine, new ModuleCallback() {
            @Override
            public void onLoaded(HippyRootView view) {
                callback.onLoadSuccess(view);
            }

            @Override
            public void onFailed(String msg) {
                callback.onLoadFailed(msg);
            }
        }, new HippyMap());
    }

    /**
     * Same outcome as ModuleCallback under other method names, used by loadHippyView.
     */
    public interface LoadCallback {
        void onLoadSuccess(HippyRootView rootView);

        void onLoadFailed(String msg);
    }

    public static void setRawWidth(final int width) {
        rawWidth = width;
    }

    public static void setRawHeight(final int height) {
        rawHeight = height;
    }

    /**
     * In landscape the UI config's left and right margins are removed. For example, a width of
     * 1920 with margins of 100 and 20 gives 1800.
     */
    public static void setScreenWidth(final int width, boolean isLandScreen) {
        if (isLandScreen) {
            screenWidth = width - MusicConfigManager.getInstance().getUiConfigBean().getLeftMargin() - MusicConfigManager.getInstance().getUiConfigBean().getRightMargin();
        } else {
            screenWidth = width;
        }
    }

    /**
     * In landscape the top and bottom margins are removed, then the status bar is subtracted again
     * for the derived height. For example, 720 with margins of 40 and 0 gives 680, and a 40 px bar
     * leaves 640.
     */
    public static void setScreenHeight(final int height, boolean isLandScreen) {
        if (isLandScreen) {
            screenHeight = height - MusicConfigManager.getInstance().getUiConfigBean().getTopMargin() - MusicConfigManager.getInstance().getUiConfigBean().getBottomMargin();
        } else {
            screenHeight = height;
        }
        screenHeightWithoutStatusBar = screenHeight - statusBarHeight;
    }

    public static void setImmersiveMode(boolean isImmersiveMode) {
        immersiveMode = isImmersiveMode;
    }

    /**
     * Uses the current screenHeight. If this runs before setScreenHeight, the derived height is
     * negative (0 minus height) until setScreenHeight runs.
     */
    public static void setStatusBarHeight(final int height) {
        statusBarHeight = height;
        screenHeightWithoutStatusBar = screenHeight - height;
    }
}
