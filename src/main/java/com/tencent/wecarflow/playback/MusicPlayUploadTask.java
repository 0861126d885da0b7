/*
 * Uploads a single-song play-history record for the bean passed to uploadProgress, including the
 * playback progress, under the fixed label "single_music". Song fields come from the bean, and the
 * album id is added when PlayAlbumManager holds an album. The request is sent with RequestUtils,
 * both callbacks only log at info level, and the Disposable goes into the inherited disposables
 * collection. A null bean sends nothing, and onStart is empty.
 */
package com.tencent.wecarflow.playback;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.UpdateMusicHistoryItemBean;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class MusicPlayUploadTask extends ProgressUploadTask {
    private static final String TAG = "MusicPlayUploadTask";

    @Override
    void uploadProgress(BaseMediaBean bean, long progress) {
        LogUtils.info(TAG, "startUploadProgress uploadMusicHistory, bean = " + bean + "  progress = " + progress);
        if (bean != null) {
            List<UpdateMusicHistoryItemBean> formBeans = new ArrayList<>();
            UpdateMusicHistoryItemBean updateHistoryItemBean = new UpdateMusicHistoryItemBean();
            updateHistoryItemBean.setMusicId(bean.getItemId());
            updateHistoryItemBean.setArtist(bean.getItemAuthor());
            updateHistoryItemBean.setDuration(bean.getItemDuration());
            // Start time is epoch milliseconds as a string: 12345678 ms becomes "12345678".
            updateHistoryItemBean.setStarTime(System.currentTimeMillis() + "");
            updateHistoryItemBean.setTitle(bean.getItemTitle());
            updateHistoryItemBean.setSourceInfo(bean.getSourceInfo());
            // Unlike the album, broadcast and mixed-flow tasks, this record carries the progress
            // value that was passed in.
            updateHistoryItemBean.setProgress(progress);

            // The album is optional; with none, albumId stays unset. Its albumFrom is only logged
            // and does not change the fixed "single_music" label.
            BaseAlbumBean album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
            if (album != null) {
                updateHistoryItemBean.setAlbumId(album.getAlbumId());
                LogUtils.info(TAG, " LogI uploadMusicHistory getAlbumFrom = " + album.getAlbumFrom());
            }

            formBeans.add(updateHistoryItemBean);
            LogUtils.info(TAG, " LogI uploadMusicHistory = " + GsonUtils.convert2String(updateHistoryItemBean));
            Disposable subscription =
                    RequestUtils.sendRequest(OnlineRepository.getInstance().addMusicHistory(
                            AccountProxy.getInstance().getUserId(),
                            "single_music",
                            bean.getSourceInfo(), formBeans), new RequestCallback<BaseResponseBean>() {

                        @Override
                        public void onResult(@NonNull BaseResponseBean response) {
                            LogUtils.info(TAG, " uploadMusicHistory OK");
                        }

                        @Override
                        public void onError(@NonNull ServerErrorMessage errorMessage) {

                            LogUtils.info(TAG, " uploadMusicHistory error:" + errorMessage.getMsg() + " " + errorMessage.getCode());

                        }
                    });
            disposables.add(subscription);
        }

    }


    @Override
    void onStart() {

    }

}
