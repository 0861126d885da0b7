/*
 * Schedules delayed retries of a failed download and tells its listener either to retry, with the
 * attempt number, or that retrying has ended with the last error. scheduleRetry records the error
 * and posts a task through ThreadUtil that runs after 3000 ms. The task either increments the
 * attempt count and calls onRetry, or resets the count and calls onRetryEnd. Scheduling and the
 * task both check the stopped flag first, and while it is false they end retrying at once.
 * stopRetry and resumeRetry flip that flag and cancel any pending task.
 */
package com.tencent.sota.download;

import androidx.annotation.NonNull;

import com.tencent.sota.utils.ThreadUtil;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.util.ArrayList;
import java.util.List;

class SotaDownloadAutoRetryProcessor {
    interface RetryListener {
        void onRetry(int current);
        void onRetryEnd(int errCode, String errMsg);
    }

    private class RetryTask implements Runnable {
        @Override
        public void run() {
            if (refreshRetryState(errorCode,
                    errorMessage)) {
                return;
            }
            // Three tries are allowed: retryCount goes 1, 2, 3 and, on the fourth failure, moves
            // to the branches below.
            //对应状态都不需要继续重试
            boolean noRetry = SotaDownloadErrStatus.DOWNLOAD_FAILED_FILE_PATCH_ERR == errorCode
                || SotaDownloadErrStatus.DOWNLOAD_FAILED_STOP_DOWNLOAD == errorCode
                || SotaDownloadErrStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SPACE == errorCode
                || SotaDownloadErrStatus.DOWNLOAD_FAILED_SHA_DATA_ERR == errorCode;
            boolean reTry = !noRetry && DOWNLOAD_RETRY_COUNT > retryCount;
            if (reTry) {
                retryCount += 1;
                SotaLogUtil.d("SOTA_TAES", "SotaDownloadAutoRetryProcessor.retry: "
                        + "Current: " + retryCount);
                for (RetryListener listener : listeners) {
                    listener.onRetry(retryCount);
                }
            }
            // For these codes, as after the last try, retrying ends and the end event is sent.
            else{
                SotaLogUtil.e("SOTA_TAES", "SotaDownloadAutoRetryProcessor.retry: End");
                retryCount = 0;
                for (RetryListener listener : listeners) {
                    listener.onRetryEnd(errorCode,errorMessage);
                }
            }
        }
    }

    //可重试次数，每次重试的时间间隔(ms)
    private static final int DOWNLOAD_RETRY_COUNT = 3;
    private static final long DOWNLOAD_RETRY_INTERNAL = 3000;

    private final List<RetryListener> listeners;
    private final RetryTask           retryTask;
    /**
     * These fields are volatile so that the posted task, which is not synchronized, sees values
     * written by the synchronized methods.
     */
    private volatile int              retryCount   = 0;
    private volatile boolean          stopped      = false;
    /**
     * They start as a stop error, so calling resumeRetry before any failure reports
     * DOWNLOAD_FAILED_STOP_DOWNLOAD with "Stop Download".
     */
    private volatile int              errorCode = SotaDownloadErrStatus.DOWNLOAD_FAILED_STOP_DOWNLOAD;
    private volatile String           errorMessage ="Stop Download";

    SotaDownloadAutoRetryProcessor(@NonNull RetryListener listener) {
        listeners =new ArrayList<>(2);
        listeners.add(listener);
        retryTask = new RetryTask();
    }

    /**
     * Callers must return at once on true. By then the count is zero and onRetryEnd has already
     * gone out with the code passed in, not with the stored one.
     */
    private boolean refreshRetryState(int errorCode, String errorMessage) {
        //stopped 为 false 时不再重试，直接通知重试结束
        if (!stopped) {
            SotaLogUtil.d("SOTA_TAES",
                "SotaDownloadAutoRetryProcessor.refreshReTryState: StopReTry");
            retryCount = 0;
            for (RetryListener listener : listeners) {
                listener.onRetryEnd(errorCode,errorMessage);
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * Clears only the attempt count. A task that is already posted still runs.
     */
    synchronized void resetRetryCount(){
        retryCount = 0;
    }

    /**
     * 延迟 DOWNLOAD_RETRY_INTERNAL 毫秒后执行重试
     */
    synchronized void scheduleRetry(int errorCode, String errorMessage) {
        // The check runs on the new error before it is stored, so an ended retry reports this
        // failure. Code and message are saved for the task only when retrying continues.
        if (refreshRetryState(errorCode,
                errorMessage)) {
            return;
        }
        this.errorCode = errorCode;
        this.errorMessage =errorMessage;
        // Posting the same Runnable instance each time lets stopRetry and resumeRetry cancel it by
        // reference.
        ThreadUtil.postDelayed(retryTask, DOWNLOAD_RETRY_INTERNAL);
    }

    synchronized void stopRetry() {
        // With stopped true, later scheduleRetry calls and the task both go on to the retry
        // decision.
        stopped = true;
        ThreadUtil.removeCallback(retryTask);
    }

    synchronized void resumeRetry() {
        stopped = false;
        ThreadUtil.removeCallback(retryTask);
        // Because stopped is now false, this cancels any pending task and then always resets the
        // count and sends onRetryEnd. It reports the last stored error, or the initial stop error
        // if none was stored.
        refreshRetryState(errorCode,errorMessage);

    }

}
