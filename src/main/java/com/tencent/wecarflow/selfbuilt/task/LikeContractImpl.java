/*
 * Fetches one page of the user's self-built song list through LikeSongListRepository and sorts
 * each reply into success or error for the caller's callback. The request runs on
 * RequestUtils.fixedThreadPool, and both consumers run on the Android main thread. Three kinds of
 * reply go to NetworkErrorDealer: a null reply, a reply that AccountProxy rejects, and a reply
 * whose isSuccess is false. Only a rejected reply also gives ForceLoginHelper a LikeRetryAction,
 * which runs the same page request again. The AtomicAsyncCallback passed to setAtomicAsyncCallback
 * is only stored and returned; the request path never uses it.
 */
package com.tencent.wecarflow.selfbuilt.task;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.atomicability.AtomicAsyncCallback;
import com.tencent.wecarflow.bean.LikeSongListWrapper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.LikeSongListResponse;
import com.tencent.wecarflow.selfbuilt.ISelfBuiltContract;
import com.tencent.wecarflow.selfbuilt.api.LikeSongListRepository;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

/**
 * 自建歌单相关接口实现
 */
@Deprecated
public class LikeContractImpl implements ISelfBuiltContract {
    /**
     * Holds whatever setAtomicAsyncCallback last stored and is null until then. Inside
     * getSelfBuiltSongLists the callback parameter shadows this field, so the request path never
     * reads it.
     */
    private AtomicAsyncCallback callback;
    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public AtomicAsyncCallback getAtomicAsyncCallback() {
        return callback;
    }

    /**
     * Builds and subscribes the request at once. The returned Disposable is the caller's handle
     * for cancelling it, and once it is disposed neither consumer runs. The user id is read from
     * AccountProxy at call time, so a retry uses whatever account is current when it runs.
     */
    @Override
    public Disposable getSelfBuiltSongLists(
            int pageIndex,
            int pageSize,
            boolean retryOnError,
            OnSelfBuiltListCallback callback) {
        LogUtils.info("LikeContractImpI", "getSelfBuiltSongLists pageIndex: "
                + pageIndex + ", pageSize: " + pageSize);
        // subscribeOn moves the network call off the caller's thread, and observeOn makes both
        // consumers below run on the Android main thread.
        return LikeSongListRepository.getInstance()
                .getLikeSongList(
                        AccountProxy.getInstance().getUserId(),
                        pageIndex,
                        pageSize)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LikeSongListResponse>() {
                    @Override
                    public void accept(LikeSongListResponse response) throws Exception {
                        LogUtils.info("LikeContractImpI",
                                "getLikeSongList accept: "
                                        + pageIndex + ", pageSize: "
                                        + pageSize + ", response: " + response);
                        // A null reply has no fields to read, so it is reported with the fixed
                        // code 20002 and no server message.
                        if (null == response) {
                            NetworkErrorDealer.dealResponseError(
                                    20002,
                                    callback,
                                    null,
                                    pageIndex,
                                    retryOnError);
                        } else if (AccountProxy.getInstance().handleResponseInvalid(
                                response, true,
                                LoginFrom.LOGIN_MUSIC_LIKE)) {
                            // Reached when handleResponseInvalid returns true for this reply. Its
                            // error fields are wrapped into a ServerErrorMessage and reported with
                            // the fixed code 20004 instead of the server's errcode.
                            ServerErrorMessage message;
                            message = new ServerErrorMessage(
                                    response.getErrcode(),
                                    response.getErrMsg(),
                                    response.getToastType(),
                                    response.getToast());
                            NetworkErrorDealer.dealResponseError(
                                    20004,
                                    callback,
                                    message,
                                    pageIndex,
                                    retryOnError);

                            // After the error is reported, the server errcode and bind service id
                            // go to ForceLoginHelper. A LikeRetryAction goes with them, holding
                            // this call's page, size, flag and callback, so the identical request
                            // can be run again.
                            ForceLoginHelper.getInstance().handleAccount(
                                    response.getErrcode(),
                                    response.getBindServiceId(),
                                    new LikeRetryAction(
                                            callback, pageIndex, pageSize, retryOnError));
                        } else {
                            // A reply that passed the account check reaches onRequestSuccess only
                            // when isSuccess is true. Otherwise the server's own errcode is the
                            // code passed on.
                            if (response.isSuccess()) {
                                callback.onRequestSuccess(response);
                            } else {
                                NetworkErrorDealer.dealResponseError(
                                        response.getErrcode(),
                                        callback,
                                        new ServerErrorMessage(
                                                response.getErrcode(),
                                                response.getErrMsg(),
                                                response.getToastType(),
                                                response.getToast()),
                                        pageIndex,
                                        retryOnError);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.info("LikeContractImpI", "getLikeSongList onError: " + throwable.getMessage());
                        // Transport and parsing failures arrive here instead of in the first
                        // consumer. Only the page index and the retry flag are passed on, not
                        // pageSize.
                        NetworkErrorDealer
                                .dealThrowable(
                                        throwable,
                                        callback,
                                        pageIndex,
                                        retryOnError);
                    }
                });
    }


    /**
     * Non-static, so continueUserAction can call the enclosing instance's getSelfBuiltSongLists.
     * It captures every argument of the failed call, so the retry asks for exactly the same page.
     * Each continueUserAction call starts a new, independent request and returns that request's
     * Disposable.
     */
    private class LikeRetryAction implements UserActionContinuable {
        private final ISelfBuiltContract.OnSelfBuiltListCallback<LikeSongListWrapper> callback;
        private final int pageIndex;
        private final int pageSize;
        private final boolean retryOnError;

        public LikeRetryAction(
                ISelfBuiltContract.OnSelfBuiltListCallback<LikeSongListWrapper> callback,
                int pageIndex,
                int pageSize,
                boolean retryOnError) {
            this.callback = callback;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.retryOnError = retryOnError;
        }

        @Override
        public Disposable continueUserAction() {
            return getSelfBuiltSongLists(pageIndex, pageSize, retryOnError, callback);
        }
    }

    /**
     * Only stores the reference, which getAtomicAsyncCallback then returns; a later call replaces
     * it.
     */
    @Override
    public void setAtomicAsyncCallback(AtomicAsyncCallback atomicAsyncCallback) {
        callback = atomicAsyncCallback;
    }
}
