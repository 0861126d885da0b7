/*
 * Singleton entry point for notifications that ask the user to restart the app. It forwards the
 * title, content and button texts to a replaceable IPostNotification, which is the built-in dialog
 * implementation by default. It always passes its own callback: cancel only logs, while OK
 * schedules an app reboot on a background thread after REBOOT_DELAY milliseconds.
 */
package com.tencent.taes.cloudres.notification;

import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.ThreadUtils;

/**
 * 告诉用户弹窗通知统一管理器
 *
 */
public class PostNotificationManager {

    /**
     * 5 * 1000 = 5000 ms between the OK click and the reboot.
     */
    public static final int REBOOT_DELAY = 5 * 1000;//5s

    private static final String TAG = "PostNotificationManager";

    private IPostNotification mPostNotification = DefaultPostNotificationImpl.getInstance();

    private IPostNotificationCallback mCallback = new IPostNotificationCallback() {
        @Override
        public void onCancelClick() {
            LogUtils.d(TAG, "onCancelClick");
        }

        @Override
        public void onOkClick() {
            LogUtils.d(TAG, "onOkClick, reboot after 5000ms");
            ThreadUtils.runOnBackThread(new Runnable() {
                @Override
                public void run() {
                    ApplicationHelper.rebootApp();
                }
            }, REBOOT_DELAY);
        }
    };

    /**
     * 单例
     * @return PostNotificationManager
     */
    public static PostNotificationManager getInstance() {
        return LazyHolder.sInstance;
    }

    private PostNotificationManager() {

    }

    /**
     * Passing null makes showNotification do nothing; it does not restore the default
     * implementation.
     */
    public void setPostNotification(IPostNotification notification) {
        mPostNotification = notification;
    }

    public void showNotification(String title, String content, String okMsg, String cancelMsg) {
        if (mPostNotification != null) {
            mPostNotification.showNotification(title, content, okMsg, cancelMsg, mCallback);
        }
    }

    private static class LazyHolder {
        private static final PostNotificationManager sInstance = new PostNotificationManager();
    }
}
