/*
 * Uploads a listening-history record for an item in a mixed flow, taking every field from the bean
 * passed to uploadProgress. A null bean sends nothing. The single-entry list goes through
 * RequestUtils with callbacks that only log, and the returned Disposable is added to the inherited
 * disposables collection. Progress appears only in the log, and onStart does nothing.
 */
package com.tencent.wecarflow.playback;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.UpdateMixedFlowMusicHistoryitemBean;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class MixedFlowMusicPlayUploadTask extends ProgressUploadTask {
    private static final String TAG = "MixedFlowMusicPlayUploadTask";

    @Override
    void uploadProgress(BaseMediaBean bean, long progress) {
        if (bean != null) {
            LogUtils.info(TAG, "startUploadProgress uploadMixedFlowMusicHistory, bean = " + bean + "  progress = " + progress + " listeningType = " + bean.getListeningType());
            List<UpdateMixedFlowMusicHistoryitemBean> formBeans = new ArrayList<>();
            UpdateMixedFlowMusicHistoryitemBean updateHistoryItemBean = new UpdateMixedFlowMusicHistoryitemBean();
            updateHistoryItemBean.setItemId(bean.getItemId());
            updateHistoryItemBean.setItemAuthor(bean.getItemAuthor());
            // Start time here is a numeric epoch millisecond value, not a string as in the music
            // and album tasks.
            updateHistoryItemBean.setStartTime(System.currentTimeMillis());
            updateHistoryItemBean.setItemTitle(bean.getItemTitle());
            // The item's container id is sent as the mixed id, and its listening type as the mixed
            // type.
            updateHistoryItemBean.setMixedId(bean.getItemContainerId());
            updateHistoryItemBean.setMixedType(bean.getListeningType());
            updateHistoryItemBean.setItemType(bean.getItemType());
            // Total time is the item duration exactly as the bean reports it.
            updateHistoryItemBean.setItemTotalTime(bean.getItemDuration());

            formBeans.add(updateHistoryItemBean);
            LogUtils.info(TAG, " LogI uploadMusicHistory = " + GsonUtils.convert2String(updateHistoryItemBean));
            // The second argument is fixed to an empty string, where the album and music tasks
            // pass a source label.
            Disposable subscription =
                    RequestUtils.sendRequest(OnlineRepository.getInstance().addMixedFlowMusicHistory(
                            AccountProxy.getInstance().getUserId(),
                            "",
                            bean.getSourceInfo(), formBeans), new RequestCallback<BaseResponseBean>() {

                        @Override
                        public void onResult(@NonNull BaseResponseBean response) {

                            LogUtils.info(TAG, "uploadMix ok");
                        }

                        @Override
                        public void onError(@NonNull ServerErrorMessage errorMessage) {

                            LogUtils.error(TAG, "uploadMix error:" + errorMessage.getMsg() + " " + errorMessage.getCode());

                        }
                    });
            // The subscription is kept in the inherited collection like the other upload tasks do.
            disposables.add(subscription);
        }
    }

    @Override
    void onStart() {

    }

}
