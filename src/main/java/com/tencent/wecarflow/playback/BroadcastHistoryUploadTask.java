/*
 * Uploads a broadcast listening-history record when the played bean is a broadcast item, building
 * the record from the current album in PlayAlbumManager. Items of any other type send nothing, and
 * neither do albums whose type is not "broadcast". The record is posted with RequestUtils, and
 * both callbacks only log. The Disposable joins the inherited disposables collection, and progress
 * is only logged.
 */
package com.tencent.wecarflow.playback;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.UpdateBroadcastHistoryItemBean;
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

public class BroadcastHistoryUploadTask extends ProgressUploadTask{
    private static final String TAG = "BroadcastHistoryUploadTask";

    @Override
    void uploadProgress(BaseMediaBean bean, long progress) {
        LogUtils.info(TAG, "startUploadProgress uploadBroadcastHistory, bean = " + bean + "  progress = " + progress);
        // A null bean, or any item type other than "broadcast", ends the call with no request.
        if (bean != null && "broadcast".equals(bean.getItemType())) {
            List<UpdateBroadcastHistoryItemBean> formBeans = new ArrayList<>();
            UpdateBroadcastHistoryItemBean updateHistoryItemBean = new UpdateBroadcastHistoryItemBean();
            BaseAlbumBean album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
            // With no album, the record is never added to formBeans, so the request below goes out
            // with an empty list.
            if (album != null) {
                if (!"broadcast".equals(album.getAlbumType())) {
                    return;
                }
                updateHistoryItemBean.setAlbumId(album.getAlbumId());
                updateHistoryItemBean.setName(album.getAlbumName());
                // Start time is in whole seconds as a string: 12345678 ms divided by 1000
                // truncates to "12345".
                updateHistoryItemBean.setStartTime(System.currentTimeMillis()/1000+"");
                updateHistoryItemBean.setCover(album.getAlbumImage());
                // Source info comes from the bean, while the name, cover and id come from the
                // album.
                updateHistoryItemBean.setSourceInfo(bean.getSourceInfo());

                formBeans.add(updateHistoryItemBean);
            }

            LogUtils.info(TAG, " uploadBroadcastHistory = " + GsonUtils.convert2String(updateHistoryItemBean));
            // Source info is passed twice: inside the record and as a separate request argument.
            Disposable subscription =
                    RequestUtils.sendRequest(OnlineRepository.getInstance().updateBroadcastHistory(
                            AccountProxy.getInstance().getUserId(),
                            bean.getSourceInfo(), formBeans), new RequestCallback<BaseResponseBean>() {

                        @Override
                        public void onResult(@NonNull BaseResponseBean response) {
                            LogUtils.info(TAG, "upload broadcast ok");
                        }

                        @Override
                        public void onError(@NonNull ServerErrorMessage errorMessage) {

                            LogUtils. info(TAG, "upload broadcast error:" + errorMessage.getMsg() + " " + errorMessage.getCode());

                        }
                    });
            disposables.add(subscription);
        }
    }

    @Override
    void onStart() {

    }

}
