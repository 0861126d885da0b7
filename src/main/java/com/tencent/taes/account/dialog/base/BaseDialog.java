/*
 * Base dialog that sizes, styles and shows its window from cloud configuration values and keeps
 * its system bars in step with the activity on screen. show reads the account UI config to pick
 * the window height and status bar look, registers the dialog on the event bus, copies the current
 * activity's system UI flags, shows the window, then applies padding from a second config. While
 * the dialog is shown, a matching app event reapplies the system bar flags. dismiss unregisters
 * from the bus, so each show should be paired with a dismiss.
 */
package com.tencent.taes.account.dialog.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.taes.Log;
import com.tencent.taes.cloudres.config.JsonConfig;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.framework.R;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.eventbus.TAESEventBusCenter;
import com.tencent.taes.local.event.app.AppEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Keep
public class BaseDialog extends ReportDialog {
    private static final String TAG = "BaseDialog";
    protected View mRootView;
    /**
     * Overwritten from config at the start of every show, so a value set through
     * setLayoutUseScreenHeight is replaced before it is used.
     */
    private boolean mIsLayoutUseScreenHeight;


    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * With the flag on, the height is the real screen height minus the status bar, for example
     * 1080 - 48 = 1032 pixels; otherwise MATCH_PARENT lets the window fill its parent.
     */
    private int getLayoutHeight() {
        if (mIsLayoutUseScreenHeight) {
            return getScreenHeight() - getStatusBarHeight(getContext());
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics counts the full display, including system decoration areas, which is why
        // the status bar height is subtracted afterwards.
        getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        Log.d(TAG, "getScreenHeight heightPixels = " + displayMetrics.heightPixels);
        return displayMetrics.heightPixels;
    }

    private int getStatusBarHeight(Context context) {
        int height = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The identifier is 0 when the platform has no such dimen; the height then stays 0, and
        // getLayoutHeight falls back to the full screen height.
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        Log.d(TAG, "getStatusBarHeight height = " + height);
        return height;
    }


    /**
     * 隐藏虚拟键盘
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 applies no HIDE_IMPLICIT_ONLY limit, so a keyboard that was shown explicitly
            // is hidden too.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the register call in show; without it the bus would keep delivering events to
        // a dismissed dialog.
        TAESEventBusCenter.unregister(this);
    }

    public void handleSystemBar() {
        // Does nothing if no activity is currently shown, so the dialog still appears.
        if (TAESFrameworkManager.getInstance().getCurrentShowActivity() == null) {
            return;
        }
        // Copying the activity decor's visibility flags makes the dialog hide or show the status
        // and navigation bars the same way the activity does.
        getWindow().getDecorView().setSystemUiVisibility(TAESFrameworkManager.getInstance()
                .getCurrentShowActivity().getWindow().getDecorView().getSystemUiVisibility());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By default both a touch outside and the back key cancel the dialog; subclasses may
        // change this after calling super.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    /**
     * 收到对应的应用事件时，同步当前 Activity 的系统栏状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeEvent(AppEvent appEvent) {
        // Only this one event id triggers the resync; every other app event is ignored.
        if (appEvent.getEventId() == 71385435551L) {
            handleSystemBar();
        }
    }

    public void setLayoutUseScreenHeight(boolean layoutUseScreenHeight) {
        mIsLayoutUseScreenHeight = layoutUseScreenHeight;
    }

    @Override
    public void show() {
        // Any exception in this block is logged by its message only, and if it comes before
        // super.show the dialog is never displayed.
        try {
            mIsLayoutUseScreenHeight = ConfigManager.getInstance().getConfigValue("account_ui_config.json",
                    "layoutUseScreenHeight", Boolean.class, false);

            // 注册 onResume 事件，处理 Dialog 弹出时渲染带虚拟按键导航栏
            TAESEventBusCenter.register(this);
            Window window = getWindow();
            hideKeyboard(window.getDecorView()); // 防止输入框键盘弹起
            /** 禁止焦点 获取， 避免虚拟键盘继续上浮 */
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // windowSetLayout defaults to true, so the window is sized unless the config turns
            // this off.
            if (ConfigManager.getInstance().getConfigValue("account_ui_config.json",
                    "windowSetLayout", Boolean.class, true)) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getLayoutHeight());
            }

            // The LOLLIPOP check is needed because setStatusBarColor and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from that API level.
            if (ConfigManager.getInstance().getConfigValue("account_ui_config.json",
                    "transparentStatusBar", Boolean.class, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // 设置状态栏颜色
                getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.translucent_background));

            }

            handleSystemBar();

            super.show();
            // Focus is restored only after super.show has put the window on screen; clearing the
            // flag earlier would let the keyboard rise while the dialog appears.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            try {
                JsonConfig jsonConfig = ConfigManager.getInstance().getConfig("configuration.json");
                if (null == jsonConfig) {
                    // A missing configuration.json leaves the default decor padding untouched.
                    return;
                }
                JSONObject dialogPadding = jsonConfig.getConfig("dialogPadding", JSONObject.class, null);
                if (null != dialogPadding) {
                    // Each side missing from dialogPadding defaults to 0; for example, only
                    // paddingBottom 20 gives padding 0, 0, 0, 20 in left, top, right, bottom
                    // order.
                    int paddingLeft = dialogPadding.optInt("paddingLeft", 0);
                    int paddingRight = dialogPadding.optInt("paddingRight", 0);
                    int paddingBottom = dialogPadding.optInt("paddingBottom", 0);
                    int paddingTop = dialogPadding.optInt("paddingTop", 0);
                    ((ViewGroup) window.getDecorView()).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            } catch (Exception e) {
                // Failures while reading or applying padding are contained here, so the dialog
                // that is already shown stays up.
                try {
                    e.printStackTrace();
                } catch (Exception exception) {
                    Log.e(TAG, exception.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
