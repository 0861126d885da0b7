/*
 * Base dialog that sizes its window full-width and either MATCH_PARENT tall or screen height minus
 * status bar, mirrors system UI visibility from the activity DrivingRestrictionDialogManager
 * reports as shown, and logs rather than throws when show or dismiss fail. show() hides the
 * keyboard, makes the window non-focusable, sizes it, copies the system bar flags, calls
 * super.show(), then restores focusability and sizes it again. setLayoutUseScreenHeight must be
 * called before show() to affect the height.
 */
package com.tencent.drivingrestriction.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.drivingrestriction.DrivingRestrictionDialogManager;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;

@Keep
public class BaseDialog extends ReportDialog {
    private static final String TAG = "BaseDialog";
    private boolean mIsLayoutUseScreenHeight = false;

    protected View mRootView;

    @Override
    public void dismiss() {
        // Any exception from super.dismiss() is logged and swallowed, so a failing dismiss never
        // propagates to the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 使dialog的系统栏状态与当前显示的Activity保持一致
     */
    public void handleSystemBar() {
        // Does nothing if no activity is currently shown, so the dialog still appears.
        if (DrivingRestrictionDialogManager.getInstance().getCurrentShowActivity() == null) {
            return;
        }
        // The activity's decor view flags are copied verbatim, so a status or navigation bar
        // hidden in the activity stays hidden while the dialog is up.
        int uiOptions = DrivingRestrictionDialogManager.getInstance().getCurrentShowActivity()
                .getWindow().getDecorView().getSystemUiVisibility();
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display size, including areas under system bars, not
        // just the app-usable size.
        getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int heightPixels = dm.heightPixels;
        Log.d(TAG, "getScreenHeight heightPixels = " + heightPixels);
        return heightPixels;
    }

    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looked up by name in the platform resources; if it is not found the height stays 0 and
        // the dialog takes the full real screen height.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        Log.d(TAG, "getStatusBarHeight height = " + result);
        return result;
    }

    /**
     * Dialog的高度
     */
    private int getLayoutHeight() {
        // Example: a real height of 1920 px and a 72 px status bar give a 1848 px tall window;
        // with the flag off the height is MATCH_PARENT.
        if (mIsLayoutUseScreenHeight) {
            // 使用屏幕高度减去状态栏高度作为dialog的高度
            return getScreenHeight() - getStatusBarHeight(getContext());
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    public void setLayoutUseScreenHeight(boolean isLayoutUseScreenHeight) {
        mIsLayoutUseScreenHeight = isLayoutUseScreenHeight;
    }

    @Override
    public void show() {
        try {
            Window window = getWindow();
            hideKeyboard(window.getDecorView());
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getLayoutHeight());

            handleSystemBar();

            super.show();

            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // The size is applied again once the window is shown, recomputing getLayoutHeight
            // against the attached window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getLayoutHeight());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void hideKeyboard(View view) {
        // Hides the soft keyboard for the window that view belongs to; if the input method service
        // is not available nothing happens.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
