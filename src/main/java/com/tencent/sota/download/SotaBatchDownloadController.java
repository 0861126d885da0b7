/*
 * Contract for running a batch of update-item downloads: start a list, stop all, and ask whether a
 * batch is running. It also extends Destroyable.
 */
package com.tencent.sota.download;

import androidx.annotation.NonNull;

import com.tencent.sota.Destroyable;
import com.tencent.sota.bean.SotaUpdateItemBean;

import java.util.List;

/*
负责批量文件下载相关的管理功能
 */
public interface SotaBatchDownloadController extends Destroyable {

    void startBatch(@NonNull List<SotaUpdateItemBean> beans);

    void stopAll();

    boolean isBatchRunning();
}
