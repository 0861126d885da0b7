/*
 * Contract for collecting update events and uploading them: init supplies client identity and the
 * build type, addEvent and addEvents queue events by item stat tag, and flush resends whatever is
 * still queued.
 */
package com.tencent.sota.eventupload;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tencent.sota.Destroyable;
import com.tencent.sota.bean.SotaUpdateItemBean;

import java.util.List;

public interface SotaEventUploader extends Destroyable {
    void init(@NonNull Application app, boolean isShipping, @NonNull String channel,
                 @NonNull String wecarId, @NonNull String deviceId, @NonNull String userId);

    void addEvent(SotaUpdateItemBean itemBean, String sotaEvents);

    void addEvents(List<SotaUpdateItemBean> beanList, String sotaEvents);

    void flush();
}
