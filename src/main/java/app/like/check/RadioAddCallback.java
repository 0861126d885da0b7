/*
 * Receives the server's answer to an add-radio-like request sent by RadioLikeManager.addLikeRadios
 * and passes it on to FavoriteManager and to the caller's LikeRequestCallback. The constructor
 * keeps the ids, the caller's callback and the four request arguments. When the account is found
 * invalid, a RadioAddRetry can then send the identical request again through the same manager.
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
import com.tencent.wecarflow.utils.ToastUtils2;

class RadioAddCallback implements RequestCallback<BaseResponseBean> {
    final RadioLikeManager manager;
    /**
     * The id string passed to addLikeRadios, used as the key for FavoriteManager updates and
     * handed back to the caller.
     */
    final String ids;
    final ILikeContract.LikeRequestCallback callback;
    /**
     * first to fourth hold playSource, type, refinePlaySource and section in that order;
     * RadioAddRetry passes them back in this order, so it must match the addLikeRadios parameter
     * order.
     */
    final String first;
    final String second;
    final String third;
    final String fourth;

    RadioAddCallback(RadioLikeManager manager, String ids, ILikeContract.LikeRequestCallback callback,
                     String first, String second, String third, String fourth) {
        this.manager = manager;
        this.ids = ids;
        this.callback = callback;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void onResult(@NonNull BaseResponseBean baseResponseBean) {
        LogUtils.info("RadioLikeManager", "addLikeRadios accept: " + baseResponseBean);
        // The favorite config marks the ids as liked before the add is reported as synced (true).
        FavoriteManager.getInstance().updateConfig(ids, true);
        FavoriteManager.getInstance().notifyAddSync(ids, true);
        callback.onFailure(ids);
    }

    @Override
    public void onError(@NonNull ServerErrorMessage throwable) {
        LogUtils.info("RadioLikeManager", "addLikeRadios onError: " + throwable.getMsg());
        // On an invalid account, a retry that resends this request is handed to ForceLoginHelper;
        // either way the steps below still run.
        if (AccountProxy.getInstance().handleAccountInvalid(throwable.getCode(),
                throwable.getServiceId(), true, LoginFrom.LOGIN_MUSIC_LIKE)) {
            LogUtils.info("RadioLikeManager", "addLikeRadios invalid account");
            ForceLoginHelper.getInstance().handleAccount(throwable.getCode(),
                    throwable.getServiceId(), new RadioAddRetry(this));
        }
        FavoriteManager.getInstance().notifyAddSync(ids, false);
        // Only code 13002 shows the server's toast text; for other codes any message is left to
        // the caller's onError.
        if (throwable.getCode() == 13002) {
            ToastUtils2.showToast(throwable.getToastMsg());
        }
        callback.onError(throwable.getCode(), ids);
    }
}
