/*
 * Receives the server's answer to a remove-song-list-like request from
 * SongListLikeManager.removeLikeSongList. On success it calls the manager's notifyLikeRemove only
 * when notify is set. On error it queues a SongListRemoveRetry with ForceLoginHelper if the
 * account is reported invalid, then reports the error code and ids to the caller in every case.
 */
package app.like.check;

import androidx.annotation.NonNull;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.LogUtils;

class SongListRemoveCallback implements RequestCallback<BaseResponseBean> {
    final SongListLikeManager manager;
    /**
     * canFeedbackLikeStatus from removeLikeSongList; the retry passes it back so a resent request
     * notifies listeners the same way.
     */
    final boolean notify;
    final String ids;
    final ILikeContract.LikeRequestCallback callback;
    final String type;

    SongListRemoveCallback(SongListLikeManager manager, boolean notify, String ids, ILikeContract.LikeRequestCallback callback, String type) {
        this.manager = manager;
        this.notify = notify;
        this.ids = ids;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onResult(@NonNull BaseResponseBean baseResponseBean) {
        if (notify) {
            manager.notifyLikeRemove(ids);
        }
        callback.onFailure(ids);
    }

    @Override
    public void onError(@NonNull ServerErrorMessage serverErrorMessage) {
        LogUtils.info("SongListLikeManager", "removeLikeSongList onError: " + serverErrorMessage.getMsg());
        if (AccountProxy.getInstance().handleAccountInvalid(serverErrorMessage.getCode(),
                serverErrorMessage.getServiceId(), true, LoginFrom.LOGIN_MUSIC_LIKE)) {
            LogUtils.info("SongListLikeManager", "removeLikeSongList invalid account");
            ForceLoginHelper.getInstance().handleAccount(serverErrorMessage.getCode(),
                    serverErrorMessage.getServiceId(), new SongListRemoveRetry(this));
        }
        callback.onError(serverErrorMessage.getCode(), ids);
    }
}
