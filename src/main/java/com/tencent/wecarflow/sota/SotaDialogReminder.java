/*
 * Turns SOTA reminder callbacks into an EventBus event while the app is in the foreground, leaving
 * the UI to whichever subscriber handles SotaEventWrapper.
 */
package com.tencent.wecarflow.sota;

import android.app.Activity;
import android.content.Context;

import com.tencent.sota.bean.SotaExternalBean;
import com.tencent.sota.reminder.ISotaReminderEvent;
import com.tencent.sota.reminder.SotaReminder;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class SotaDialogReminder extends SotaReminder {
    /**
     * Weak, so the reminder does not keep the activity alive; it reads null once the activity is
     * collected.
     */
    private final WeakReference<Activity> activityRef;

    public SotaDialogReminder(Activity activity) {
        super(activity);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onShowReminderData(ISotaReminderEvent iSotaReminderEvent, Context context, boolean isDownload, SotaExternalBean sotaExternalBean) {
        Activity activity = activityRef.get();
        LogUtils.info("SotaDialogReminder", " MainActivity " + ActivityUtils.isAppForeground() +
                " UserActivity " + ActivityUtils.isUserActivityResumed());
        // If the app is in the background or the activity is gone, the reminder is dropped, not
        // queued. The resumed state of the user activity is only logged.
        if (ActivityUtils.isAppForeground() && activity != null) {
            LogUtils.info("SotaDialogReminder", " updateDialog show ");

            EventBus.getDefault()
                    .post(new
                            SotaEventWrapper(iSotaReminderEvent, sotaExternalBean, isDownload));
            LogUtils.info("SotaDialogReminder", " updateDialog show end ");
        }
    }
}
