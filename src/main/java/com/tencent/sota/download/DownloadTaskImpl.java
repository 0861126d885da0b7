/*
 * Downloads a batch of update items one at a time and turns per-item callbacks into batch-level
 * notifications. startBatch copies the items, computes the total size and schedules the first item
 * through ThreadUtil. ItemDownloaderImpl reports back through the inner ItemCallback. ItemCallback
 * adds each finished item's size to downloadedSum and turns running bytes into an overall percent.
 * After each item finishes, it picks the next item whose apk size does not yet match.
 * downloadedSum, totalSize, currentItem and progressPercent are written by startBatch and then
 * read and updated by the callbacks.
 */
package com.tencent.sota.download;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.sota.SotaUpdateManager;
import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.storage.IProgressStorage;
import com.tencent.sota.storage.SotaProgressStorage;
import com.tencent.sota.utils.SotaUpdateUtil;
import com.tencent.sota.utils.ThreadUtil;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTaskImpl implements SotaBatchDownloadController {
    private final List<SotaUpdateItemBean> items;
    private final SotaDownloadController itemDownloader;
    /**
     * Reset to 0 for each batch; after a failed patch it is recomputed from the items' incomplete
     * size instead of being accumulated.
     */
    private volatile long downloadedSum; //已经下载完成的文件大小,用于总进度计算
    private volatile SotaUpdateItemBean currentItem;//当前下载Item
    private volatile long totalSize; //待下载的文件总大小
    private final SotaDownloadNotifier listener;
    private volatile int progressPercent;
    private final boolean spaceCheckEnabled;

    /**
     * One ItemDownloaderImpl serves every item of every batch, using the manager's directory and a
     * progress store built on the given context.
     */
    public DownloadTaskImpl(Context context, boolean spaceCheckEnabled, boolean retryEnabled, SotaDownloadNotifier listener) {
        this.spaceCheckEnabled = spaceCheckEnabled;
        this.listener = listener;
        this.items = new CopyOnWriteArrayList<>();
        //初始参数
        String dir = SotaUpdateManager.getInstance().getDir();
        IProgressStorage storage = new SotaProgressStorage(context);
        this.itemDownloader = new ItemDownloaderImpl(context, retryEnabled, storage, dir, new ItemCallback());
    }

    /**
     * Reads currentItem when the task runs, so currentItem must be assigned before
     * scheduleDownload is called.
     */
    private void startCurrentItem() {
        itemDownloader.startDownload(currentItem);
    }

    //调度单个资源下载
    private void scheduleDownload() {
        // The item starts on a ThreadUtil task, so startBatch and the callbacks return before the
        // download begins.
        ThreadUtil.execute(this::startCurrentItem);
    }

    @Override
    public synchronized void startBatch(@NonNull List<SotaUpdateItemBean> items) {
        if (items.isEmpty()) {
            listener.onFailed(5030, "DownloadTask Data Empty!");
            return;
        }
        // Only runs when enabled at construction; a true result from hasEnoughSpace stops the
        // batch with 5031 before anything is queued.
        if (spaceCheckEnabled) {
            if (SotaUpdateUtil.hasEnoughSpace(items)) {
                listener.onFailed(5031, "SDCard Not Enough Space");
                return;
            }
        }
        // Copies the entries into the CopyOnWriteArrayList, so the callbacks can iterate while a
        // new batch replaces the contents.
        this.items.clear();
        this.items.addAll(items);
        this.downloadedSum = 0;
        this.totalSize = SotaUpdateUtil.totalSize(this.items);
        // Always starts at index 0; ItemDownloaderImpl reports an already finished first item at
        // once, without network.
        this.currentItem = this.items.get(0);
        scheduleDownload();
    }

    @Override
    public boolean isBatchRunning() {
        // True only while the item downloader's status is 1, so it reads false between items and
        // during the pre-download checks.
        return itemDownloader.isDownloading();
    }

    @Override
    public void stopAll() {
        itemDownloader.stopDownload();
    }

    private class ItemCallback implements SotaDownloadCallback {
        //下载任务发生未知错误
        @Override
        public void onError(int code, @NonNull String msg) {
            listener.onFailed(code, msg);
        }

        //Item下载失败了
        @Override
        public void onFailed(@NonNull SotaUpdateItemBean item, int errCode, @NonNull String errMsg) {
            // A failed item is forwarded to listener.onError and no next item is scheduled, so the
            // batch halts at that item.
            listener.onError(item, errCode, errMsg);
        }

        /*中间状态提示,比如Patch*/
        @Override
        public void onStopped(@NonNull SotaUpdateItemBean item, int subCode, @NonNull String subMsg) {
            // ItemDownloaderImpl sends 6003 when applying a patch fails, so both totals are
            // rebuilt from the item list before later percents are computed.
            if (subCode == 6003) {
                totalSize = SotaUpdateUtil.totalSize(items);
                downloadedSum = SotaUpdateUtil.totalSizeIncomplete(items);
            }
            // Every sub-status, including 6001 and 6002 from the patch step, reaches
            // listener.onProgress with its code.
            listener.onProgress(item, subCode);
        }

        //该子资源下载完成了
        @Override
        public void onDownloadProgress(@NonNull SotaUpdateItemBean item, long totalDownloadSize) {
            SotaLogUtil.d("SOTA_TAES", "ItemCallBack.onDownloadItemSuccess: " + totalDownloadSize);
            // Example: items of 40 and 60 bytes give downloadedSum 40 after the first finishes,
            // and the second item's bytes are then counted on top of it.
            downloadedSum += totalDownloadSize;
            listener.onFinish(item);
            //是否还有未下载完成的
            for (SotaUpdateItemBean i : items) {
                if (!i.isApkSizeMatched()) {
                    currentItem = i;
                    scheduleDownload();
                    return;
                }
            }
            // Reached only when every item's apk size matches.
            listener.onStart();
        }

        /*任务下载进度*/
        @Override
        public void onSizeUpdate(@NonNull SotaUpdateItemBean item, long currentFileSize) {
            // Example: totalSize 100, downloadedSum 40 and currentFileSize 30 give 70. If
            // totalSize is 0, the float division gives infinity or NaN, and the cast yields
            // Integer.MAX_VALUE (logged below) or 0.
            long downSize = downloadedSum + currentFileSize;
            int currentDownProgress = (int) (downSize * 100f / totalSize);
            //进度 <=100  &&  进度与当前显示进度不一样
            if (currentDownProgress <= 100) {
                // Only a changed percent is sent, so listeners see at most one call per percent
                // step.
                if (progressPercent != currentDownProgress) {
                    SotaLogUtil.d("SOTA_TAES", "ItemCallBack.onDownloadProgress: "
                            + item.getDownloadFileName() + " Length: " + currentDownProgress);
                    progressPercent = currentDownProgress;
                    listener.onRetry(item, currentDownProgress);
                }
            } else {
                SotaLogUtil.e("SOTA_TAES", "Item.onDownloadProgress: ProgressErr: "
                        + "downloadedSum\uff1a " + downSize + " downSize: " + totalSize);
            }
        }
    }
}
