/*
 * Singleton default IPostNotification that shows notifications as DefaultNotificationDialog
 * popups. showNotification stores the texts and callback in shared fields, then on the UI thread
 * picks an activity: the one given to setNotificationProperty if it is still alive, otherwise the
 * manager's current activity. If that activity is usable the dialog is shown on it. Otherwise,
 * when background popping is enabled, DialogActivity is started, and it calls
 * showCurrentNotification with itself and reads the same stored fields.
 */
package com.tencent.taes.cloudres.notification;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Keep;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.taes.cloudres.CloudResManager;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.ThreadPool;

import java.lang.ref.WeakReference;

/**
 * 默认的内部提供的通知方式: dialog弹窗的方式, 提供一些基本的辅助函数; 如下;
 */
@Keep
public class DefaultPostNotificationImpl implements IPostNotification {

    /**
     * Most recent dialog built by showCurrentNotification; each call replaces it.
     */
    private DefaultNotificationDialog mDefaultNotificationDialog;
    private String title = "";
    private String content = "";
    private String okMsg = "";
    private String cancelMsg = "";

    /**
     * When true and no usable activity is found, showNotification launches DialogActivity to host
     * the dialog.
     */
    private boolean isBackgroundPop = false;
    /**
     * Weak, so holding the host activity does not keep it alive; get() may return null once it has
     * been collected.
     */
    private WeakReference<Activity> mActivity;
    private IPostNotificationCallback callback = null;
    private IGetNotificationPropertyCallBack mPropertyCallBack;

    public static DefaultPostNotificationImpl getInstance() {
        return LazyHolder.sInstance;
    }

    /**
     * Resets the texts and callback and drops the held activity; isBackgroundPop, the property
     * callback and the last dialog are left unchanged.
     */
    public void clear() {
        title = "";
        content = "";
        okMsg = "";
        cancelMsg = "";
        callback = null;
        if (mActivity != null) {
            mActivity.clear();
            mActivity = null;
        }
    }

    /**
     * A null act keeps any previously stored activity rather than clearing it.
     */
    public void setNotificationProperty(Activity act, boolean bg_pop, IGetNotificationPropertyCallBack gpc) {
        isBackgroundPop = bg_pop;
        mPropertyCallBack = gpc;
        if (act != null) {
            mActivity = new WeakReference<Activity>(act);
        }
    }

    /**
     * Builds a dialog from the currently stored fields and shows it on act, which must be
     * non-null. The style is looked up by name in act's package; if BaseDialogStyle is not found,
     * getIdentifier returns 0, which Dialog treats as its default theme.
     */
    public void showCurrentNotification(Activity act) {
        boolean bDaySkin = (mPropertyCallBack != null)? mPropertyCallBack.isDaySkin() : false;
        // Captured now, so a later showNotification that replaces callback does not redirect this
        // dialog's clicks.
        final IPostNotificationCallback cb = callback;
        // A one-element array lets the listeners, which are created before the constructor
        // returns, reach the dialog once it has been assigned.
        final DefaultNotificationDialog[] dialog = new DefaultNotificationDialog[1];
        mDefaultNotificationDialog = dialog[0] = new DefaultNotificationDialog(act, act.getResources().getIdentifier("BaseDialogStyle","style", act.getPackageName()),
                bDaySkin, title, content, okMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (cb != null) {
                    cb.onOkClick();
                }
                // Both buttons run the callback first and then dismiss. The dialog and callback
                // are captured at creation, so they refer to the dialog that was clicked.
                dialog[0].dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        }, cancelMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (cb != null) {
                    cb.onCancelClick();
                }
                dialog[0].dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        mDefaultNotificationDialog.show();
    }

    @Override
    public void showNotification(String title, String content, String okMsg, String cancelMsg, IPostNotificationCallback callback) {
        this.title = title;
        this.content = content;
        this.okMsg = okMsg;
        this.cancelMsg = cancelMsg;
        this.callback = callback;

        // Dialog views must be created on the main thread, so choosing the activity and showing
        // the dialog both happen in a UI task.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                Activity act = (mActivity != null && mActivity.get() != null)? mActivity.get() : null;
                if (act == null) {
                    act = CloudResManager.getInstance().getCurrentActivity();
                }

                // An exception while showing is printed and falls through to the background path
                // below; a successful show returns early.
                try {
                    if (act != null && !act.isFinishing() && !act.isDestroyed()) {
                        showCurrentNotification(act);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK; when isBackgroundPop is false, nothing is shown.
                if (isBackgroundPop) {
                    Intent popFullIntent = new Intent(ApplicationHelper.getContext(),
                            DialogActivity.class);
                    popFullIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationHelper.getContext().startActivity(popFullIntent);
                }
            }
        });
    }

    @Keep
    public interface IGetNotificationPropertyCallBack {
        /**
         * 是否是白天模式;
         */
        boolean isDaySkin();
    }

    private DefaultPostNotificationImpl() {

    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * ensures it is built only once.
     */
    private static class LazyHolder {
        private static final DefaultPostNotificationImpl sInstance = new DefaultPostNotificationImpl();
    }
}
