package app.like.check;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.like.network.LikeRequestManager;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.LikeBroadcastWrapper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.LikeBroadcastResponse;
import com.tencent.wecarflow.response.LikeBroadcastResponseItem;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends add and remove like requests for broadcasts through RequestUtils.sendRequest and keeps a
 * paged list of liked broadcasts in LiveData. Each call first tells the listener onSuccess, then
 * the request outcome reaches AddBroadcastCallback or RemoveBroadcastCallback. On a result, the
 * callback sets LikeManager's like state and notifies success. On an error, it notifies failure,
 * shows a toast for code 13002 and reports the code. If AccountProxy flags the account, it also
 * gives ForceLoginHelper a retry that sends the same request again. updateBroadcastList merges
 * result pages into the LiveData held by the singleton.
 */
public class BroadcastLikeManager {
    private BroadcastLikeManager() {

    }

    /**
     * The holder class defers creating the single instance until the first getInstance call.
     */
    private static class InstanceHolder {
        private static final BroadcastLikeManager INSTANCE = new BroadcastLikeManager();
    }

    public static BroadcastLikeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only assigned here. updateBroadcastList replaces its value with setValue, so that method
     * must run on the main thread.
     */
    private MutableLiveData<LikeBroadcastWrapper> broadcastList = new MutableLiveData<>();

    /**
     * 发送喜欢请求
     */
    public Disposable addLikeBroadcasts(String ids, String token, String type1, String type2, ILikeContract.LikeRequestCallback listener) {
        LogUtils.info("BroadcastLikeManager", "addLikeBroadcasts ids: " + ids);
        listener.onSuccess(ids);
        // The user id is read when the call is made, so a retry after forced login uses the
        // current account.
        return RequestUtils.sendRequest(LikeRequestManager.getInstance().addBroadcast
                (AccountProxy.getInstance().getUserId(), ids, token, type1, type2),
                new AddBroadcastCallback(this, ids, listener, token, type1, type2));
    }

    /**
     * 发送取消喜欢请求
     */
    public Disposable removeLikeBroadcasts(String ids, String token, ILikeContract.LikeRequestCallback listener) {
        LogUtils.info("BroadcastLikeManager", "removeLikeBroadcasts ids: " + ids);
        listener.onSuccess(ids);
        // Removal takes only ids and token. The callback captures them so the same request can be
        // resent.
        return RequestUtils.sendRequest(LikeRequestManager.getInstance().removeBroadcast
                (AccountProxy.getInstance().getUserId(), ids, token),
                new RemoveBroadcastCallback(this, ids, listener, token));
    }

    /**
     * Pages merge by offset. With no stored value, the response list is kept. At offset 0 with a
     * stored list, the list restarts. At any other offset, or with a stored null list, the new
     * page is appended after the stored items: 20 stored plus 10 new at offset 20 give 30.
     */
    public LikeBroadcastWrapper updateBroadcastList(int offset, LikeBroadcastResponse response) {
        LikeBroadcastWrapper listResponse = new LikeBroadcastWrapper();
        List<LikeBroadcastResponseItem> list = new ArrayList<>();
        if (broadcastList.getValue() == null) {
            listResponse.setBroadcastLists(response.getBroadcastList());
        } else {
            List<LikeBroadcastResponseItem> tempList = broadcastList.getValue().getBroadcastLists();
            if (offset == 0 && tempList != null) {
                // Empties the previous wrapper's list in place before the new page replaces it.
                broadcastList.getValue().getBroadcastLists().clear();
                listResponse.setBroadcastLists(response.getBroadcastList());
            } else {
                if (null != tempList) {
                    list.addAll(tempList);
                }
                list.addAll(response.getBroadcastList());
                listResponse.setBroadcastLists(list);
            }
        }
        listResponse.setOffset(offset);
        // The total count is the latest response's total, not a sum over pages.
        listResponse.setTotalCount(response.getTotal());
        broadcastList.setValue(listResponse);
        return listResponse;
    }

    /**
     * Handles the add response and holds everything needed to send it again.
     */
    class AddBroadcastCallback implements RequestCallback<BaseResponseBean> {
        final String bIds;
        final BroadcastLikeManager broadcastManager;
        final ILikeContract.LikeRequestCallback listener;
        /**
         * token1 holds the token, token2 holds type1 and token3 holds type2, in the order
         * addLikeBroadcasts received them. RetryAddBroadcast passes them back in that same order.
         */
        final String token1;
        final String token2;
        final String token3;

        AddBroadcastCallback(BroadcastLikeManager broadcastManager, String ids,
                             ILikeContract.LikeRequestCallback listener, String t1, String t2, String t3) {
            this.broadcastManager = broadcastManager;
            this.bIds = ids;
            this.listener = listener;
            this.token1 = t1;
            this.token2 = t2;
            this.token3 = t3;
        }

        @Override
        public void onResult(@NonNull BaseResponseBean bean) {
            LogUtils.info("BroadcastLikeManager", "addLikeBroadcasts accept: " + bean);
            // No body check is made here: any result sets the like state true for these ids and
            // notifies a completed add.
            LikeManager.getInstance().setLikeStates(bIds, true);
            LikeManager.getInstance().notifyAdd(bIds, true);
            listener.onFailure(bIds);
        }

        @Override
        public void onError(@NonNull ServerErrorMessage errorMessage) {
            LogUtils.info("BroadcastLikeManager", "addLikeBroadcasts onError: " + errorMessage.getMsg());
            // When AccountProxy flags the code and service id as an account problem,
            // ForceLoginHelper gets a retry. The method does not return, so the failure
            // notification, toast check and onError below still run.
            if (AccountProxy.getInstance().handleAccountInvalid(
                    errorMessage.getCode(),
                    errorMessage.getServiceId(),
                    true, LoginFrom.LOGIN_BROADCACT_LIKE)) {
                LogUtils.info("BroadcastLikeManager", "addLikeBroadcasts invalid account");
                ForceLoginHelper.getInstance().handleAccount(errorMessage.getCode(),
                        errorMessage.getServiceId(),
                        new RetryAddBroadcast(this));
            }
            LikeManager.getInstance().notifyAdd(bIds, false);
            // Only code 13002 shows the server's toast text. Other codes are only reported to the
            // listener.
            if (errorMessage.getCode() == 13002) {
                ToastUtils2.showToast(errorMessage.getToastMsg());
            }
            listener.onError(errorMessage.getCode(), bIds);
        }

        /**
         * Sends addLikeBroadcasts again with the captured ids, token, both types and listener.
         */
        class RetryAddBroadcast implements UserActionContinuable {
            AddBroadcastCallback addCallback;

            RetryAddBroadcast(AddBroadcastCallback callback) {
                this.addCallback = callback;
            }

            @Override
            public Disposable continueUserAction() {
                return addCallback.broadcastManager.addLikeBroadcasts(addCallback.bIds, addCallback.token1,
                        addCallback.token2, addCallback.token3, addCallback.listener);
            }
        }
    }

    /**
     * Handles the remove response. It carries a single token because removal takes no type
     * arguments.
     */
    class RemoveBroadcastCallback implements RequestCallback<BaseResponseBean> {
        final BroadcastLikeManager broadcastManager;
        final String bIds;
        final String token;
        final ILikeContract.LikeRequestCallback listener;

        RemoveBroadcastCallback(BroadcastLikeManager broadcastManager, String ids,
                                ILikeContract.LikeRequestCallback listener, String t1) {
            this.broadcastManager = broadcastManager;
            this.bIds = ids;
            this.listener = listener;
            this.token = t1;
        }

        @Override
        public void onResult(@NonNull BaseResponseBean bean) {
            LogUtils.info("BroadcastLikeManager", "removeLikeBroadcasts accept: " + bean);
            // Any result clears the like state for these ids and notifies a completed removal.
            LikeManager.getInstance().setLikeStates(bIds, false);
            LikeManager.getInstance().notifyRemove(bIds, true);
            listener.onFailure(bIds);
        }

        @Override
        public void onError(@NonNull ServerErrorMessage errorMessage) {
            LogUtils.info("BroadcastLikeManager", "removeLikeBroadcasts onError: " + errorMessage.getMsg());
            // Account errors hand a retry to ForceLoginHelper, then fall through to the shared
            // failure notification, toast check and error report.
            if (AccountProxy.getInstance().handleAccountInvalid(
                    errorMessage.getCode(),
                    errorMessage.getServiceId(),
                    true, LoginFrom.LOGIN_BROADCACT_LIKE)) {
                LogUtils.info("BroadcastLikeManager", "removeLikeBroadcasts invalid account");
                ForceLoginHelper.getInstance().handleAccount(errorMessage.getCode(),
                        errorMessage.getServiceId(),
                        new BroadcastLikeManager.RemoveBroadcastCallback.RetryRemoveBroadcast(this));
            }
            LikeManager.getInstance().notifyRemove(bIds, false);
            if (errorMessage.getCode() == 13002) {
                ToastUtils2.showToast(errorMessage.getToastMsg());
            }
            listener.onError(errorMessage.getCode(), bIds);
        }

        /**
         * Sends removeLikeBroadcasts again with the same ids, token and listener.
         */
        class RetryRemoveBroadcast implements UserActionContinuable {
            RemoveBroadcastCallback removeCallback;

            RetryRemoveBroadcast(RemoveBroadcastCallback callback) {
                this.removeCallback = callback;
            }

            @Override
            public Disposable continueUserAction() {
                return removeCallback.broadcastManager.removeLikeBroadcasts(removeCallback.bIds, removeCallback.token,
                        removeCallback.listener);
            }
        }
    }
}
