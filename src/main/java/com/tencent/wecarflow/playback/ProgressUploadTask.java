package com.tencent.wecarflow.playback;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * 上报播放进度任务
 */
public class ProgressUploadTask extends NoOpUploadTask {
    private static final String TAG = "m";
    /**
     * Upload requests are collected here, and onRelease disposes of them.
     */
    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @SuppressLint("HandlerLeak")
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with what 1 uploads once and then reschedules itself, so uploads repeat
            // until onPause or onRelease removes it.
            if (msg.what == 1) {
                uploadProgress(PlayListManager.getInstance().getCurrentMedia(), PlayProxy
                .getInstance().getCurrentPosition());
                sendEmptyMessageDelayed(1, getUploadInterval());
                LogUtils.debug(TAG, "sendEmptyMessageDelayed time : " + getUploadInterval());
            }
        }
    };

    ProgressUploadTask() {
    }

    // 由子类实现
    void uploadProgress(BaseMediaBean uploadSong, long progress) {
        // Calling this throws a NullPointerException. Subclasses have to override it.
        throw null;
    }

    @Override
    void reportProgress(BaseMediaBean bean, long currentPosition) {
        uploadProgress(bean, currentPosition);
    }

    /**
     * Releasing stops the pending upload loop and disposes of any requests still in flight.
     */
    @Override
    void onRelease() {
        if (null != uploadHandler) {
            uploadHandler.removeMessages(1);
        }

        if (null != disposables) {
            disposables.clear();
        }
    }

    @Override
    void onPause() {
        uploadHandler.removeMessages(1);
    }

    @Override
    void onStart() {
        // The loop starts only when the history-upload config flag is enabled.
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isUploadHistory()) {
            scheduleUpload(getUploadInterval());
        } else {
            LogUtils.warn(TAG, "beginUpload, uploadHistory is close");
        }
    }

    void scheduleUpload(int delay) {
        // Pending messages are removed first, so repeated calls never run two loops side by side.
        uploadHandler.removeMessages(1);
        uploadHandler.sendEmptyMessageDelayed(1, delay);
    }

    int getUploadInterval() {
        // This is the delay in milliseconds, passed to sendEmptyMessageDelayed.
        return 10;
    }
}
