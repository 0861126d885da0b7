/*
 * Event payload posted on the default EventBus that carries a reminder event, its external bean
 * and the download flag to subscribers.
 */
package com.tencent.wecarflow.sota;

import androidx.annotation.Keep;

import com.tencent.sota.bean.SotaExternalBean;
import com.tencent.sota.reminder.ISotaReminderEvent;

import java.lang.ref.WeakReference;

@Keep
public class SotaEventWrapper {
    WeakReference<ISotaReminderEvent> mSotaReminderEvent;
    SotaExternalBean mExternalBean;
    boolean mIsDownload;

    public SotaEventWrapper(ISotaReminderEvent sotaReminderEvent, SotaExternalBean externalBean, boolean isDownload) {
        // Held weakly, so subscribers must check get() for null; the bean and flag are held
        // strongly.
        mSotaReminderEvent = new WeakReference<>(sotaReminderEvent);
        mExternalBean = externalBean;
        mIsDownload = isDownload;
    }

    public SotaExternalBean getExternalBean() {
        return mExternalBean;
    }

    public WeakReference<ISotaReminderEvent> getSotaReminderEvent() {
        return mSotaReminderEvent;
    }

    public boolean isDownload() {
        return mIsDownload;
    }
}
