/*
 * Singleton that adjusts display density so pages scale to a configured design size.
 * computeWidthScale divides the usable screen size by the UiConfigBean design dimension for the
 * current screen type. applyConfigDensity writes either that scale or a fixed configured density
 * into the activity's DisplayMetrics, keeping the first density it sees in originDensity, and
 * restoreOriginDensity writes it back. applyActivityDensity copies the current density into
 * adaptDensity and SkinResources, and scaleSize then uses it. Separate methods set Hippy's
 * PixelUtil scale.
 */
package com.tencent.wecarflow.adapt;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import app.resources.SkinResources;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.configcenter.bean.UiConfigBean;
import com.tencent.mtt.hippy.utils.PixelUtil;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * 车机横竖屏适配
 */

public class ScreenAdapter2 {
    private float adaptDensity = 0f;        // 记录当前页面的density
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ScreenAdapter2 instance;
    /**
     * Zero until the first applyConfigDensity call that gets past its early returns; after that it
     * is never changed.
     */
    private float originDensity;            // 记录首次适配前原始density的数值

    private ScreenAdapter2() {
    }

    public static ScreenAdapter2 getInstance() {
        if (instance == null) {
            synchronized (ScreenAdapter2.class) {
                if (instance == null) {
                    instance = new ScreenAdapter2();
                }
            }
        }
        return instance;
    }

    /**
     * 获得适配后的缩放比例（适配值 / 系统density）
     */
    private float computeScaleFactor(Activity activity) {
        DisplayMetrics metrics = getDisplayMetrics(activity);
        float screenDensity = metrics.density;
        float widthScale = computeWidthScale(activity);
        // PixelUtil takes a factor relative to the system density: a width scale of 1.5 on a
        // density of 2.0 gives 0.75.
        float scaleFactor = widthScale / screenDensity;
        return scaleFactor;
    }

    /**
     * 按屏幕类型计算缩放比例
     */
    public float computeWidthScale(Context context) {
        if (context == null) {
            context = ContextHolder2.getContext();
        }
        float screenWidth = ScreenUtils2.getScreenWidth();
        // The height excludes the status bar. If ScreenUtils2 reports zero for either side, the
        // full DisplayMetrics size is used instead, without that subtraction.
        float screenHeight = ScreenUtils2.getScreenHeight() - ScreenUtils2.getStatusBarHeight();
        if (screenWidth == 0f || screenHeight == 0f) {
            DisplayMetrics metrics = getDisplayMetrics(context);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        float widthScale;
        String orientation = ScreenUtils2.getScreenType(context);
        UiConfigBean uiConfigBean = MusicConfigManager.getInstance().getUiConfigBean();
        // land_long scales by height and portrait by width; land and any unknown type scale by
        // width against the landscape design width. For example, a 1920-wide screen with a design
        // width of 1280 gives 1.5.
        switch (orientation) {
            case "land_long":
                widthScale = screenHeight / uiConfigBean.getLandlongHeight();
                break;
            case "portrait":
                widthScale = screenWidth / uiConfigBean.getPortWidth();
                break;
            case "land":
            default:
                widthScale = screenWidth / uiConfigBean.getLandWidth();
                break;
        }
        return widthScale;
    }

    /**
     * 获得系统的displayMetrics
     */
    public DisplayMetrics getDisplayMetrics(Context context) {
        return DeviceUtils.getDisplayMetrics(context);
    }

    /**
     * 记录当前页面的density
     */
    public void applyActivityDensity(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The chained assignment sets both SkinResources.skinDensity and adaptDensity to the
        // activity's current density.
        SkinResources.skinDensity = adaptDensity = metrics.density;
        // SkinResources.defaultDensity is only set once an original density has been recorded.
        if (originDensity > 0) {
            SkinResources.defaultDensity = originDensity;
        }
    }

    /**
     * 应用配置文件过来的density
     */
    public void applyConfigDensity(Activity activity) {
        float nativePageAdaptDensity = MusicConfigManager.getInstance().getUiConfigBean().getNativePageAdaptDensity();
        LogUtils.info("ScreenAdapter", "config : " + nativePageAdaptDensity);
        // A configured value of -1 turns off both adaptation and restoring.
        if (nativePageAdaptDensity == -1.0f) {
            return;
        }
        if (activity == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The original value is recorded before it is overwritten; without this, a later restore
        // would write back an adapted value.
        if (originDensity == 0) {
            originDensity = metrics.density;
        }
        LogUtils.info("ScreenAdapter", "originDensity : " + originDensity);
        // A value of 0 means compute the scale from the screen, and a positive value is used
        // directly; other negative values are logged and the density is left unchanged.
        if (nativePageAdaptDensity == 0f) {
            metrics.density = computeWidthScale(activity);
        } else if (nativePageAdaptDensity > 0f) {
            metrics.density = nativePageAdaptDensity;
        } else {
            // -1 is close config, and < -1 is config param error
            LogUtils.info("ScreenAdapter", "config param error");
        }
        LogUtils.info("ScreenAdapter", "adapt density : " + activity.getClass().getSimpleName() + metrics.density);
    }

    /**
     * 恢复原始density
     */
    public void restoreOriginDensity(Activity activity) {
        float nativePageAdaptDensity = MusicConfigManager.getInstance().getUiConfigBean().getNativePageAdaptDensity();
        LogUtils.info("ScreenAdapter", "config : " + nativePageAdaptDensity);
        if (nativePageAdaptDensity == -1.0f) {
            return;
        }
        if (activity == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // If applyConfigDensity never recorded an original value, the density is left as it is.
        if (originDensity != 0) {
            metrics.density = originDensity;
        } else {
            LogUtils.error("ScreenAdapter", "error, this activity has not adapt");
        }
        LogUtils.info("ScreenAdapter", "adapt density : " + activity.getClass().getSimpleName() + metrics.density);
    }

    /**
     * 依据记录的density（未记录时按计算的比例）进行size转换
     */
    public int scaleSize(int size) {
        // With adaptDensity at 1.5, size 20 becomes 30. With no recorded density, a computed scale
        // of 1.33 turns 20 into Math.round(26.6), which is 27.
        if (adaptDensity > 0) {
            return Math.round(size * adaptDensity);
        } else {
            // Passing null makes computeWidthScale fall back to the ContextHolder2 context.
            return Math.round(size * computeWidthScale(null));
        }
    }

    public void resetScale() {
        // Setting this to zero makes scaleSize compute the scale again until applyActivityDensity
        // runs.
        adaptDensity = 0f;
        SkinResources.skinDensity = 0f;
        if (originDensity > 0f) {
            SkinResources.defaultDensity = originDensity;
        }
    }

    // 下面是hippy-core中的PixelUtil的相关方法
    public void applyPixelScale(Activity activity) {
        PixelUtil.setScale(computeScaleFactor(activity));
    }

    public float getPixelScale() {
        return PixelUtil.getScale();
    }

    public void resetPixelScale() {
        // A scale of 1.0 returns Hippy pixel conversion to its unscaled value.
        PixelUtil.setScale(1.0f);
    }
}
