/*
 * Base for the app's dialogs that lets them appear from any context and, through
 * SotaDialogManager, dismisses the dialog shown before when a new one is shown. For an Application
 * context, which has no activity window, checkPermission picks a window type from the overlay
 * app-op and the SDK level. show() and dismiss() skip dialogs whose context is missing or whose
 * activity is finishing or destroyed, and report each show and dismiss to the manager.
 */
package com.tencent.wecarflow.sota;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.CallSuper;

import com.tencent.wecar.skin.base.SkinDialog;
import com.tencent.wecarflow.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseDialog2 extends SkinDialog {
    protected Context context;

    public BaseDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    /**
     * Calls AppOpsManager.checkOp through reflection with the overlay op, the calling uid and this
     * package, and returns true only for MODE_ALLOWED. A missing service, a null result or any of
     * the three caught reflection errors gives false; other runtime exceptions reach the caller.
     */
    public static boolean hasOverlayPermission(Context context) {
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class localClass = object.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            Method method = localClass.getMethod("checkOp", arrayOfClass);
            Object[] arrayOfObject = new Object[3];
            // 24 is the app-op code for drawing over other apps
            arrayOfObject[0] = 24;
            // Outside a binder call this is the app's own uid.
            arrayOfObject[1] = Binder.getCallingUid();
            arrayOfObject[2] = context.getPackageName();
            Object result = method.invoke(object, arrayOfObject);
            if (result == null) {
                return false;
            }
            return (Integer) result == AppOpsManager.MODE_ALLOWED;
        } catch (NoSuchMethodException e) {
            LogUtils.error("BaseDialog", e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtils.error("BaseDialog", e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtils.error("BaseDialog", e.getMessage());
        }
        return false;
    }


    protected void checkPermission(Context context) {
        LogUtils.debug("BaseDialog", "checkPermission context = " + context);
        // Activity contexts keep the default type; a dialog on an Application context has no
        // activity token and needs one of the types below.
        if (context instanceof Application) {
            LogUtils.debug("BaseDialog", "checkPermission context instanceof Application");
            if (hasOverlayPermission(context)) {
                LogUtils.debug("BaseDialog", "checkPermission setType TYPE_SYSTEM_ERROR");

                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            } else {
                int version = Build.VERSION.SDK_INT;
                LogUtils.debug("BaseDialog", "Permission denied, TYPE_PHONE, version:" + version);
                if (version >= Build.VERSION_CODES.N_MR1) {
                    LogUtils.debug("BaseDialog", "checkPermission setType TYPE_PHONE");

                    getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
                } else {
                    LogUtils.debug("BaseDialog", "checkPermission setType TYPE_TOAST");

                    getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Skips dismissing when there is no context. In that case the manager is not told,
        // and its current dialog stays set.
        if (context == null) {
            return;
        }
        SotaDialogManager.getInstance().onDialogDismissed();
        // A destroyed activity has already removed its windows; removing this one again throws.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        super.dismiss();
    }

    @CallSuper
    @Override
    public void show() {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // The window is added as not focusable and the flag is cleared right after super.show(),
        // so it can take focus from then on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Reported before super.show(), so the manager dismisses the previous dialog before this
        // one appears.
        SotaDialogManager.getInstance().onDialogShown(this);
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
