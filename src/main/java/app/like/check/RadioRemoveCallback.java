/*
 * Receives the server's answer to a remove-radio-like request from
 * RadioLikeManager.removeLikeRadios and passes it to FavoriteManager and the caller's callback. On
 * an invalid account it hands ForceLoginHelper a RadioRemoveRetry that resends the same request.
 */
package app.like.check;

import androidx.annotation.NonNull;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.LogUtils;

class RadioRemoveCallback implements RequestCallback<BaseResponseBean> {
    final RadioLikeManager manager;
    final String ids;
    final ILikeContract.LikeRequestCallback callback;
    /**
     * Holds the playSource passed to removeLikeRadios; RadioRemoveRetry passes it back as that
     * argument.
     */
    final String type;

    RadioRemoveCallback(RadioLikeManager manager, String ids, ILikeContract.LikeRequestCallback callback, String type) {
        this.manager = manager;
        this.ids = ids;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onResult(@NonNull BaseResponseBean baseResponseBean) {
        LogUtils.info("RadioLikeManager", "removeLikeRadios accept: " + baseResponseBean);
        // Marks the ids as no longer liked in the favorite config before reporting the removal as
        // synced.
        FavoriteManager.getInstance().updateConfig(ids, false);
        FavoriteManager.getInstance().notifyRemoveSync(ids, true);
        callback.onFailure(ids);
    }

    @Override
    public void onError(@NonNull ServerErrorMessage serverErrorMessage) {
        LogUtils.info("RadioLikeManager", "removeLikeRadios onError: " + serverErrorMessage.getMsg());
        // A login retry is queued only when the account check reports an invalid account; the sync
        // failure and the caller's onError below run for every error.
        if (AccountProxy.getInstance().handleAccountInvalid(serverErrorMessage.getCode(),
                serverErrorMessage.getServiceId(), true, LoginFrom.LOGIN_MUSIC_LIKE)) {
            LogUtils.info("RadioLikeManager", "removeLikeRadios invalid account");
            ForceLoginHelper.getInstance().handleAccount(serverErrorMessage.getCode(),
                    serverErrorMessage.getServiceId(), new RadioRemoveRetry(this));
        }
        FavoriteManager.getInstance().notifyRemoveSync(ids, false);
        callback.onError(serverErrorMessage.getCode(), ids);
    }
}
