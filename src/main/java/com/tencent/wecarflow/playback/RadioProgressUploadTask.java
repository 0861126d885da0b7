/*
 * Uploads radio listening progress to the server as a one-item history list, using the repeating
 * upload loop it inherits. The interval comes from remote config. Each call builds the item from
 * the media bean and the given position, sends it through RequestUtils and tracks the request so
 * it can be cancelled on release. Positions of 0 or 1 and null beans are skipped.
 */
package com.tencent.wecarflow.playback;

import androidx.annotation.NonNull;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.UpdateRadioHistoryItemBean;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 上报电台播放进度任务
 */
public class RadioProgressUploadTask extends ProgressUploadTask {
    private static final String TAG = "RadioProgressUploadTask";

    @Override
    int getUploadInterval() {
        // The value is used as the Handler delay for each rescheduled upload, so it is in
        // milliseconds.
        return MusicConfigManager.getInstance().getMusicStatusConfigBean()
                .getUploadRadioHistoryInterval();
    }

    @Override
    void uploadProgress(BaseMediaBean uploadBean, long currentPosition) {
        LogUtils.debug(TAG, "startUploadProgress uploadRadioHistory, bean = "
                + uploadBean
                + "  progress = "
                + currentPosition);
        if (uploadBean == null) {
            return;
        }

        List<UpdateRadioHistoryItemBean> list = new ArrayList<>();
        UpdateRadioHistoryItemBean updateItem = new UpdateRadioHistoryItemBean();
        updateItem.setAlbumId(uploadBean.getItemContainerId());
        updateItem.setTitle(uploadBean.getItemContainerTitle());
        updateItem.setTrackId(uploadBean.getItemId());
        // The start time is the wall-clock time of this upload, in milliseconds, as a string.
        updateItem.setStarTime(System.currentTimeMillis() + "");
        updateItem.setDuration(uploadBean.getItemDuration());
        LogUtils.debug(TAG, " updateProgress getCurrent = " + FlowPlayBridge.getInstance().getPosition());

        // Positions of 0 or 1 (e.g. just after playback starts) are not uploaded, and nothing is
        // sent for them.
        if (currentPosition <= 1) {
            return;
        }
        updateItem.setAudioTime(currentPosition + "");
        updateItem.setArtist(uploadBean.getItemAuthor());
        updateItem.setTrackTitle(uploadBean.getItemTitle());
        updateItem.setCurIndex(uploadBean.getUploadIndex());
        updateItem.setSourceInfo(uploadBean.getSourceInfo());
        updateItem.setCover(uploadBean.getItemImageUrl());
        list.add(updateItem);
        // Sends the user id, type "radio" and the bean's source info with the list. Both callbacks
        // only log, so a failed upload is not retried until the next scheduled tick.
        Disposable disposable = RequestUtils.sendRequest(OnlineRepository.getInstance()
                        .addRadioHistory(AccountProxy.getInstance().getUserId(), "radio",
                                uploadBean.getSourceInfo(), list),
                new RequestCallback<BaseResponseBean>() {
                    @Override
                    public void onResult(@NonNull BaseResponseBean bean) {
                        LogUtils.debug(TAG, "Radio Upload OK");
                    }

                    @Override
                    public void onError(@NonNull ServerErrorMessage serverErrorMessage) {
                        LogUtils.debug(TAG, "Radio Upload error:"
                                + serverErrorMessage.getMsg() + " " + serverErrorMessage.getCode());
                    }
                });
        // The request is tracked so that onRelease can cancel it.
        disposables.add(disposable);
    }
}
