/*
 * Default display that fans one show request out to every registered reminder. The constructor
 * keeps references to the display style, update items, reminder list and cancel callback. Each
 * show call builds a single SotaExternalBean from the style and items, then hands that same bean,
 * the two flags and the shared cancel callback to each reminder in list order.
 */
package com.tencent.sota.reminder;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tencent.sota.bean.SotaDisplayStyleBean;
import com.tencent.sota.bean.SotaExternalBean;
import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.util.List;

/**
 * 默认提醒弹窗显示
 */
public class SotaInnerReminder implements ISotaReminderDisplay {

    final ISotaReminderCancelCallback cancelCallback;
    final Application application;
    final List<SotaUpdateItemBean> updateItems;
    final SotaDisplayStyleBean displayStyle;
    final List<ISotaReminder> reminders;

    /**
     * 构造一个内部提醒类
     *
     * @param application    应用程序
     * @param displayStyle   升级显示样式
     * @param updateItems    升级Item
     * @param reminders      提醒弹窗列表
     * @param cancelCallback 升级取消事件回调接口
     */
    public SotaInnerReminder(@NonNull Application application
            , @NonNull SotaDisplayStyleBean displayStyle
            , @NonNull List<SotaUpdateItemBean> updateItems
            , @NonNull List<ISotaReminder> reminders
            , @NonNull ISotaReminderCancelCallback cancelCallback) {
        this.application = application;
        this.updateItems = updateItems;
        this.displayStyle = displayStyle;
        this.reminders = reminders;
        this.cancelCallback = cancelCallback;
    }

    @Override
    public void show(boolean isFromSafeChecker, boolean isDownload) {
        SotaLogUtil.d("SOTA_TAES", "SotaInnerReminder.show: " + isFromSafeChecker);
        // The bean is rebuilt on every call from whatever updateItems holds at that moment, so
        // list changes show up in the next bean. With an empty reminders list nothing is
        // displayed.
        SotaExternalBean sotaExternalBean = SotaExternalBean.createBean(this.displayStyle, this.updateItems);
        // 遍历所有的提醒弹窗去展示
        for (ISotaReminder sotaReminder : this.reminders) {
            sotaReminder.onShowReminder(isDownload, sotaExternalBean, isFromSafeChecker, this.cancelCallback);
        }
    }

}
