/*
 * Sends an album play-history record to the server each time uploadProgress is called, as one of
 * the ProgressUploadTask variants. The record is built from the playlist's current media and index
 * and from the album held by PlayAlbumManager, not from the bean argument, which, like progress,
 * only reaches the log. The request goes out through RequestUtils with callbacks that only log.
 * Its Disposable is added to the inherited disposables collection. onStart does nothing.
 */
package com.tencent.wecarflow.playback;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.UpdateAlbumHistoryItemBean;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class AlbumPlayUploadTask extends ProgressUploadTask {
    private static final String TAG = "AlbumPlayUploadTask";

    @Override
    void uploadProgress(BaseMediaBean bean, long progress) {
        LogUtils.info(TAG, "startUploadProgress uploadPlayListHistory, bean = " + bean + "  progress = " + progress);

        // Without a current media, nothing is built or sent, whatever bean was passed in.
        BaseMediaBean media = PlayListManager.getInstance().getCurrentMedia();
        if (media != null) {
            List<UpdateAlbumHistoryItemBean> formBeans = new ArrayList<>();
            UpdateAlbumHistoryItemBean updateHistoryItemBean = new UpdateAlbumHistoryItemBean();
            // The album may be null; then albumId stays unset and albumFrom keeps its default
            // below.
            BaseAlbumBean album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
            if (album != null) {
                updateHistoryItemBean.setAlbumId(album.getAlbumId());
            }
            updateHistoryItemBean.setSourceInfo(media.getSourceInfo());
            updateHistoryItemBean.setMusicId(media.getItemId());
            updateHistoryItemBean.setArtist(media.getItemAuthor());
            updateHistoryItemBean.setDuration(media.getItemDuration());
            // Start time is epoch milliseconds as a decimal string: 12345678 ms becomes
            // "12345678", unlike the broadcast task, which sends seconds.
            updateHistoryItemBean.setStarTime(System.currentTimeMillis() + "");
            updateHistoryItemBean.setTitle(media.getItemTitle());
            updateHistoryItemBean.setCurIndex(PlayListManager.getInstance().getCurrentIndex());
            formBeans.add(updateHistoryItemBean);

            LogUtils.info(TAG, " LogI uploadAlbumHistory= " + GsonUtils.convert2String(updateHistoryItemBean));
            // This default source label is replaced only when an album exists and its albumFrom is
            // neither null nor empty.
            String albumFrom = "music_song_list";
            if (album != null && !TextUtils.isEmpty(album.getAlbumFrom())) {
                albumFrom = album.getAlbumFrom();
                LogUtils.info(TAG, " LogI album.getAlbumFrom()  = " + album.getAlbumFrom());
            }
            Disposable subscription =
                    RequestUtils.sendRequest(OnlineRepository.getInstance().addAlbumHistory(
                            AccountProxy.getInstance().getUserId(),
                            albumFrom,
                            media.getSourceInfo(), formBeans), new RequestCallback<BaseResponseBean>() {

                        @Override
                        public void onResult(@NonNull BaseResponseBean response) {
                            LogUtils.info(TAG, "uploadAlbumHistory  OK");
                        }

                        @Override
                        public void onError(@NonNull ServerErrorMessage errorMessage) {

                            LogUtils.error(TAG, "uploadAlbumHistory  error:" + errorMessage.getMsg() + " " + errorMessage.getCode());

                        }
                    });
            // The in-flight request is tracked in the inherited collection alongside the other
            // subscriptions of this task.
            disposables.add(subscription);

        }
    }

    @Override
    void onStart() {

    }

}
