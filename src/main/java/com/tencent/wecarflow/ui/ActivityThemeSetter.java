/*
 * Applies window-level UI settings from the config's UiConfigBean to activities and dialogs:
 * status-bar visibility and icon colour, immersive mode, the app theme, and matching a dialog's
 * window to its activity's window. applyStatusBar and useImmersiveMode pick the night or day
 * variant and delegate to applyNightStatusBar or applyDayStatusBar. Both variants share one static
 * locked flag, set through setLocked, which turns them into no-ops for every activity until it is
 * cleared. useImmersiveMode and getStatusBarHeight return the status-bar height in pixels.
 * applyTheme is the only instance method and only chooses a style.
 */
package com.tencent.wecarflow.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.skin.util.SkinThemeConfigUtils;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.configcenter.bean.UiConfigBean;
import com.tencent.wecarflow.newui.skin.FlowSkinUpdateManager;
import com.tencent.wecarflow.utils.LogUtils;

public class ActivityThemeSetter {
    private static final String TAG = "ActivityThemeSetter";
    /**
     * Static, so one lock covers all activities; while true, both status-bar variants return
     * before touching the window.
     */
    private static boolean locked = false;

    /**
     * Gives the dialog the activity window's x, y, gravity, width and height, so both cover the
     * same area; does nothing when no UI margin is configured or when the context is not an
     * Activity.
     */
    public static void syncDialogLayout(Context context, Dialog dialog) {
        if (!hasUiMargins()) {
            return;
        }
        if (context instanceof Activity) {
            WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
            // The dialog's attribute object is edited and then passed back through setAttributes,
            // because the window applies changes to its layout params only on that call.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = attributes.x;
            params.y = attributes.y;
            params.gravity = attributes.gravity;
            params.height = attributes.height;
            params.width = attributes.width;
            dialog.getWindow().setAttributes(params);
        }
    }


    /**
     * 获取手机顶部状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // A null context yields a height of 0 instead of a lookup.
        if (context == null) {
            return 0;
        }
        int height = 0;
        // getIdentifier returns 0 when the platform has no such dimen, which leaves height at 0
        // and forces the fallback below.
        int statusBarHeight = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeight > 0) {
            height = context.getResources().getDimensionPixelSize(statusBarHeight);
        }
        // Fallback treats the configured default as dp: it multiplies by density and rounds up,
        // e.g. 24 × 1.5 = 36 px, and 24 × 1.33 = 31.92, which becomes 32.
        if (height <= 0) {
            UiConfigBean uiConfigBean = MusicConfigManager.getInstance().getUiConfigBean();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int defaultHeight = uiConfigBean.getDefaultStatusBarHeight();
            height = (int) (Math.ceil(defaultHeight * metrics.density));
            LogUtils.info(TAG, "set default is:" + defaultHeight + "result height: " + height);
        }
        LogUtils.info(TAG, "getStatusBarHeight height: " + height);
        return height;
    }


    /**
     * Compares the sum of the four margins with zero, so all-zero margins give false and any
     * positive total gives true.
     */
    public static boolean hasUiMargins() {
        return MusicConfigManager.getInstance().getUiConfigBean().getLeftMargin()
                + MusicConfigManager.getInstance().getUiConfigBean().getTopMargin()
                + MusicConfigManager.getInstance().getUiConfigBean().getRightMargin()
                + MusicConfigManager.getInstance().getUiConfigBean().getBottomMargin() > 0;
    }

    public static void setLocked(boolean locked) {
        ActivityThemeSetter.locked = locked;
    }


    /**
     * When the config shows the status bar, makes it visible with the light-bar appearance (dark
     * icons); otherwise only adds full-screen layout flags. Returns early while locked.
     */
    public static void applyDayStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        LogUtils.info(TAG, "setDayThemeTextColor locked: " + locked);
        if (locked) {
            return;
        }
        if (MusicConfigManager.getInstance().getUiConfigBean().isShowStatusBar()) {
            // 显示状态栏
            View decorView = activity.getWindow().getDecorView();
            // On Android R and later the insets controller is used; older releases fall back to
            // window flags and system-UI visibility bits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Fitting system windows keeps content laid out below the visible status bar
                // instead of under it.
                WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), true);
                WindowInsetsControllerCompat windowInsetsController =
                        ViewCompat.getWindowInsetsController(decorView);
                windowInsetsController.show(WindowInsetsCompat.Type.statusBars());
                windowInsetsController.setAppearanceLightStatusBars(true);
            } else {
                // FORCE_NOT_FULLSCREEN overrides any full-screen flag, and
                // DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar; the OR keeps every
                // other visibility bit.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            // 隐藏状态栏
            //全屏
            LogUtils.info(TAG, "FULL_TAG");
            // These flags let the window lay out over the whole screen, past the system-bar
            // bounds.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Chooses the variant from FlowSkinUpdateManager's night state; a null activity does nothing.
     */
    public static void applyStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        if (FlowSkinUpdateManager.getInstance().isNightSkin()) {
            applyNightStatusBar(activity);
        } else {
            applyDayStatusBar(activity);
        }
    }

    /**
     * Mirrors applyDayStatusBar step for step; the only difference is that the light-bar
     * appearance is turned off, giving light icons.
     */
    public static void applyNightStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        LogUtils.info(TAG, "setNightThemeTextColor locked: " + locked);
        if (locked) {
            return;
        }
        if (MusicConfigManager.getInstance().getUiConfigBean().isShowStatusBar()) {
            // 显示状态栏
            View decorView = activity.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), true);
                WindowInsetsControllerCompat windowInsetsController =
                        ViewCompat.getWindowInsetsController(decorView);
                windowInsetsController.show(WindowInsetsCompat.Type.statusBars());
                windowInsetsController.setAppearanceLightStatusBars(false);
            } else {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // AND with the inverted flag clears only the light-status-bar bit and leaves the
                // other bits as they were.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
        } else {
            // 隐藏状态栏
            //全屏
            LogUtils.info(TAG, "FULL_TAG");
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    //Activity使用沉浸模式
    public static int useImmersiveMode(Activity activity) {
        if (activity == null) {
            return 0;
        }
        boolean immersive = MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode();
        LogUtils.info(TAG, "useImmersiveMode immersive: " + immersive);
        if (!immersive) {
            return 0;
        }
        //使用沉浸模式
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor takes effect only with DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // TRANSLUCENT_STATUS cleared, so both flag calls must come before it.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.transparent));//状态栏颜色
            // Night state here comes from SkinThemeConfigUtils, not from FlowSkinUpdateManager as
            // in applyStatusBar, and the locked flag still applies inside the chosen variant.
            if (SkinThemeConfigUtils.isNightThemeCurrent()) {
                applyNightStatusBar(activity);
            } else {
                applyDayStatusBar(activity);
            }
        }
        // The height is returned even if the lock skipped the status-bar step.
        int statusBarHeight = getStatusBarHeight(activity);
        return statusBarHeight;
    }


    /**
     * Uses a with-status-bar style only when showStatusBar is true and immersive is false, e.g.
     * show=true with immersive=true gives the NoStatusBar style. setTheme affects only views
     * inflated after it, so this must run before content is set.
     */
    public void applyTheme(Activity activity) {
        if (activity == null) {
            return;
        }
        UiConfigBean bean = MusicConfigManager.getInstance().getUiConfigBean();
        boolean showStatusBar = bean.isShowStatusBar();
        boolean immersive = bean.isImmersiveMode();
        LogUtils.info(TAG, "setTheme from: " + bean.getFrom() + ", (showStatusBar: " + showStatusBar + ", immersiveMode: " + immersive + "), activity: " + activity);
        if (FlowSkinUpdateManager.getInstance().isNightSkin()) {
            LogUtils.info(TAG, "isNight");
            if (showStatusBar && !immersive) {
                activity.setTheme(R.style.MainAppTheme);
            } else {
                activity.setTheme(R.style.MainAppTheme_NoStatusBar);
            }
        } else {
            LogUtils.info(TAG, "is Day");
            if (showStatusBar && !immersive) {
                activity.setTheme(R.style.MainDayTheme);
            } else {
                activity.setTheme(R.style.MainDayTheme_NoStatusBar);
            }
        }
    }

}
