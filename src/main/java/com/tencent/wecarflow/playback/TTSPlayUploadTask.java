/*
 * Uploads the playback position of a book item to the server's book history, using the interval
 * set in the music status config. reportProgress first records the item's sync key from its extras
 * and then calls uploadProgress. That method works out the position, sends the request and keeps
 * the returned Disposable in the inherited disposables collection.
 */
package com.tencent.wecarflow.playback;

import androidx.annotation.NonNull;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.UpdateBookProgressResponseBean;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.disposables.Disposable;

/**
 * TTS 播放进度上报
 */
public class TTSPlayUploadTask extends ProgressUploadTask {

    private static final String TAG = "TTSPlayUploadTask";

    /**
     * Sync key from the last non-null bean, sent with every upload; it starts at 0 and keeps its
     * old value when a null bean is reported.
     */
    private long lastSyncKey = 0;

    @Override
    void reportProgress(BaseMediaBean bean, long progess) {
        if (bean != null) {
            lastSyncKey = bean.getExtras().getLong("synckey");
        } else {
            LogUtils.warn(TAG, "beginUpload bean is null");
        }
        uploadProgress(bean, progess);
    }

    @Override
    int getUploadInterval() {
        return
                MusicConfigManager.getInstance().getMusicStatusConfigBean().getUploadBookHistoryInterval();
    }

    @Override
    void uploadProgress(BaseMediaBean bean, long progess) {
        LogUtils.info(TAG, "startUploadProgress uploadTTSHistory, bean = " + bean + "  progess = " + progess);
        if (bean instanceof BaseBookItemBean) {
            BaseBookItemBean itemBaike = (BaseBookItemBean) bean;
            // The player's position is used first. If it is 0 or less and the extras hold a
            // positive "offset", that offset is used; for example, position 0 with offset 1200
            // uploads 1200.
            int position = (int) PlayProxy.getInstance().getUploadPosition();
            if (position <= 0 && bean.getExtras().getInt("offset") > 0) {
                position = bean.getExtras().getInt("offset");
                LogUtils.info(TAG, "positon is 0, get offset from bean :" + position);
            }
            LogUtils.info(TAG, "getUploadPosition：" + position);
            // A progress of 0 always uploads position 0, overriding both the player position and
            // the offset.
            if (progess == 0) {
                position = 0;
            }
            LogUtils.info(TAG, " updateProgress getItemId = " + itemBaike.getItemId() + " postion " + position
                    + " getItemIndex = " + itemBaike.getItemIndex());

            String sourceInfo = bean.getSourceInfo();
            Disposable disposable0 = RequestUtils.sendRequest(
                    OnlineRepository.getInstance().addBookHistory(
                            AccountProxy.getInstance().getUserId(),
                            itemBaike.getItemContainerId(),
                            Integer.parseInt(itemBaike.getItemId()),
                            itemBaike.getItemIndex(),
                            position,
                            lastSyncKey,
                            "",
                            sourceInfo
                    ),
                    new RequestCallback<UpdateBookProgressResponseBean>() {
                        @Override
                        public void onResult(@NonNull UpdateBookProgressResponseBean result) {
                            LogUtils.info(TAG, "upload bookprogress OK");
                        }

                        @Override
                        public void onError(@NonNull ServerErrorMessage errorMessage) {
                            LogUtils.error(TAG, "upload bookprogress error:" + errorMessage.getMsg() +
                                    " " + errorMessage.getCode());
                        }
                    });
            // Each request's Disposable is added to the inherited collection rather than disposed
            // here.
            disposables.add(disposable0);
        }
    }
}
