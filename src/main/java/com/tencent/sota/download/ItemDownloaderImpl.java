/*
 * Downloads a single update item. Depending on the item's state, it reports an already valid file,
 * verifies a finished patch file, or resumes an HTTP range download from the offset saved in
 * IProgressStorage. status is the shared state: doStartDownload refuses to start while it is 0 or
 * 1; progress sets it to 1, success to 4, failure to 3 and stopDownload to 5. ItemRangeCallback
 * receives SotaHttpRequestMgr events, saves the byte offset on each percent change, verifies the
 * finished file and applies a patch when the item is a patch. With retry enabled, failures go to
 * SotaDownloadAutoRetryProcessor, whose ItemRetryCallback restarts the same item; otherwise
 * failures go straight to the SotaDownloadCallback.
 */
package com.tencent.sota.download;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.storage.IProgressStorage;
import com.tencent.sota.utils.log.SotaLogUtil;

class ItemDownloaderImpl implements SotaDownloadController {
    /*是否支持自动重试*/
    private final boolean retryEnabled;
    private final Context context;
    private final IProgressStorage storage;
    //断点续传回调
    private final SotaHttpRequestMgr.SotaHttpDownloadListener rangeCallback;
    //自动重试回调
    private final SotaDownloadAutoRetryProcessor.RetryListener retryCallback = new ItemRetryCallback();
    //自动重试Helper
    private final SotaDownloadAutoRetryProcessor retryHelper = new SotaDownloadAutoRetryProcessor(retryCallback);
    //业务回调
    private final SotaDownloadCallback itemCallback;
    //下载目录
    private final String dir;
    /**
     * Set by doStartDownload and read by both callback classes; null until the first start.
     */
    private volatile SotaUpdateItemBean itemBean;//当前下载Item
    private volatile int progress;//当前下载进度
    /**
     * Value 2 is never assigned in this class.
     */
    private volatile int status = -1;//当前下载状态: -1初始, 0启动, 1下载中, 3失败, 4成功, 5停止

    ItemDownloaderImpl(Context ctx, boolean retryEnabled, IProgressStorage st, String dir, SotaDownloadCallback cb) {
        this.retryEnabled = retryEnabled;
        this.storage = st;
        this.itemCallback = cb;
        this.rangeCallback = new ItemRangeCallback();
        this.dir = dir;
        this.context = ctx;
    }

    //决断逻辑,决定走全量,Patch或者断点续传校验
    private void doStartDownload(SotaUpdateItemBean item) {
        // A start while starting or downloading is refused with onError 5030 and the current item
        // stays unchanged. Statuses -1, 3, 4 and 5 all allow a new start.
        if (status == 0 ||
                status == 1) {
            SotaLogUtil.d("SOTA_TAES", "ItemDownload.startDownload: StatusErr: " + status);
            itemCallback.onError(5030,
                    "State Err:" + status);
            return;
        }
        // Assigned before any callback fires, because the range callbacks report against itemBean
        // rather than the argument.
        this.itemBean = item;
        status = 0;
        final String fileName = item.getDownloadFileName();
        //优先走补丁逻辑
        if (item.isPatch()) {
            final boolean complete = item.isDownloadComplete();
            final boolean checkPass = item.isFileIntact();
            final boolean patchMatched = item.isApkSizeMatched();
            final boolean patched = item.isApkVerified();
            //Patch已经能用了,告知上层
            if (patchMatched) {
                if (patched) {
                    status = 4;
                    itemCallback.onSizeUpdate(item, item.patchFileSize);
                    itemCallback.onDownloadProgress(item, item.patchFileSize);
                    return;
                } else { //patch不能用了,删除下载文件重下
                    // After deleting, control falls through to the range download below and
                    // fetches again.
                    item.deleteCurrentDownloadFile();
                }
            } else if (complete) {//PatchFile下载完成了,但是状态标记并没有更新,或者走校验逻辑
                if (checkPass) { //如果校验通过,告知成功
                    rangeCallback.onProgress(fileName, item.patchFileSize);
                    rangeCallback.onSuccess(fileName);
                    return;
                } else {
                    item.deleteCurrentDownloadFile();
                }
            }
        } else {
            final boolean reachedMatched = item.isApkSizeMatched();
            final boolean checked = item.isApkVerified();
            //全量下载完成了, 但是状态标记并没有更新
            if (reachedMatched) {
                if (checked) {
                    // The full-file branch reports fileSize when the file already verifies.
                    status = 4;
                    // The full-file branch uses fileSize in the same order as the patch branch.
                    itemCallback.onSizeUpdate(item, item.fileSize);
                    itemCallback.onDownloadProgress(item, item.fileSize);
                    return;
                } else {
                    item.deleteCurrentDownloadFile();
                }
            }
        }
        //断点续传校验
        long printLength = storage.getLong(fileName);
        // Example: a saved offset of 500 with 300 bytes on disk deletes the file and restarts from
        // 0. With more bytes on disk than saved, the smaller saved offset is used.
        if (item.getDownloadedLength() < printLength) { //完成度太差了, 破坏数据了. 清文件,重新断点续传
            item.deleteCurrentDownloadFile();
            printLength = 0;
        }
        // Reset so the first progress event of this attempt saves an offset.
        progress = 0;
        String url = item.getCurrentUrl();
        // Results arrive at rangeCallback, not as a return value.
        SotaHttpRequestMgr.getInstance().downloadRange(url, printLength, dir, fileName, rangeCallback);
    }

    @Override
    @WorkerThread
    public synchronized void startDownload(SotaUpdateItemBean item) {
        SotaLogUtil.d("SOTA_TAES", "SotaItemDownloaderImpl.startDownload: ");
        if (retryEnabled) {
            retryHelper.stopRetry();
        }
        doStartDownload(item);
    }

    //结束所有下载
    @Override
    public synchronized void stopDownload() {
        // Status 5 lets a later start through the guard in doStartDownload.
        status = 5;
        if (retryEnabled) {
            retryHelper.resumeRetry();
        }
        SotaHttpRequestMgr.stopDownload();
    }

    @Override
    public boolean isDownloading() {
        // True only after a progress event since the last start and before success, failure or
        // stop.
        return status == 1;
    }

    private class ItemRangeCallback implements SotaHttpRequestMgr.SotaHttpDownloadListener {

        //下载成功
        @Override
        public void onSuccess(String fileName) {
            SotaLogUtil.d("SOTA_TAES", "ItemDownloadRange.onDownloadSuccess: " + fileName);
            // The saved offset is removed before verification, so a later attempt after a length
            // or integrity failure starts from 0; the file is also deleted in those branches.
            status = 4;
            //下载完成,删完成度
            storage.remove(fileName);
            if (itemBean.isDownloadComplete()) {
                if (itemBean.isFileIntact()) {
                    if (itemBean.isPatch()) {
                        // Sends 6002 before patching, 6001 on success and 6003 on failure;
                        // applyPatch runs synchronously on the callback's thread.
                        itemCallback.onStopped(itemBean, 6002, "");
                        boolean patchSucc = SotaPatchUtil.applyPatch(context, itemBean);
                        if (patchSucc) {
                            itemCallback.onStopped(itemBean, 6001, "");
                            itemCallback.onSizeUpdate(itemBean, itemBean.patchFileSize);
                            itemCallback.onDownloadProgress(itemBean, itemBean.patchFileSize);
                        } else {
                            itemCallback.onStopped(itemBean, 6003, "");
                            SotaLogUtil.e("SOTA_TAES", "ItemDownloadRange.onDownloadSuccess: PatchErr: Download File");
                            // The patch state is reset before failure code 5037 is reported.
                            itemBean.resetPatchState();//重置Patch标记
                            itemCallback.onFailed(itemBean, 5037,
                                    "Download File PatchErr");//Patch失败了
                        }
                    } else {//全量文件已经校验过了,无需重复验证
                        itemCallback.onSizeUpdate(itemBean, itemBean.fileSize);
                        itemCallback.onDownloadProgress(itemBean, itemBean.fileSize);
                    }
                } else {//校验失败,删除已下载文件,后续重头下载
                    itemBean.deleteCurrentDownloadFile();
                    // 5033 follows a failed integrity check, 5036 a wrong length; both delete the
                    // file first.
                    itemCallback.onFailed(itemBean, 5033, "File Sha Err!");
                }
            } else { //文件长度不对,删除文件重头下载
                itemBean.deleteCurrentDownloadFile();
                itemCallback.onFailed(itemBean, 5036, "File Length Err!");
            }
        }

        //进度回调
        @Override
        public void onProgress(String fileName, long currentLength) {
            // Any progress marks the item as downloading and, with retry enabled, resets the retry
            // helper's count.
            status = 1;
            if (retryEnabled) {
                retryHelper.resetRetryCount();
            }
            itemCallback.onSizeUpdate(itemBean, currentLength);
            // Example: 250 of 1000 bytes gives 25. The offset is saved only when the percent
            // changes, so the saved resume point can lag the real length by just under one
            // percent.
            int currentProgress = (int) (currentLength * 100f / itemBean.getCurrentFileSize());
            //大小不超过100 && 与当前进度不一样
            if (currentProgress <= 100) {
                if (progress != currentProgress) {
                    progress = currentProgress;
                    //控制频次
                    storage.putLong(fileName, currentLength);
                }
            } else {
                SotaLogUtil.e("SOTA_TAES", "ItemDownloadRange.onDownloading: ProgressErr");
            }
        }

        //下载失败了
        @Override
        public void onFailure(String fileName, int errCode, String errMsg) {
            SotaLogUtil.d("SOTA_TAES", "ItemDownloadRange.onDownloadFailed: "
                    + fileName + " errcode: " + errCode + " errmsg: " + errMsg);
            // Status 3 is set before either scheduling a retry or reporting the failure.
            status = 3;
            if (retryEnabled) {
                retryHelper.scheduleRetry(errCode, errMsg);
            } else {
                itemCallback.onFailed(itemBean, errCode, errMsg);
            }
        }

    }

    private class ItemRetryCallback implements SotaDownloadAutoRetryProcessor.RetryListener {

        @Override
        public void onRetry(int retryTime) {
            // A retry reuses the last started item; the null check covers a retry before any
            // start.
            if (itemBean != null) {
                doStartDownload(itemBean);
            } else {
                SotaLogUtil.e("SOTA_TAES", "ItemDownloadRetry.onRetryStart: mItemBean Data Err");
            }
        }

        @Override
        public void onRetryEnd(int errCode, String errMsg) {
            // Forwards the retry helper's final code and message as the item's failure.
            itemCallback.onFailed(itemBean, errCode, errMsg);
        }
    }

}
