/*
 * Requests audiobook and radio-program details and last-play info from OnlineRepository for the
 * user id held by AccountProxy. Each method taking a DetailsCallback wraps it in a
 * DetailsRequestCallback, subscribes on RequestUtils.fixedThreadPool, observes on the Android main
 * thread, and sends every response through ResponseConsumer and every throwable through
 * ErrorConsumer, which hand failures to NetworkErrorDealer. For a user-initiated request whose
 * account is reported invalid, ForceLoginHelper takes over and the wrapper's onLoginCallback runs
 * the same method again with the same arguments. The two RequestCallback overloads bypass these
 * consumers and the login path.
 */
package com.tencent.wecarflow.details.impl;

import android.util.Log;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.details.interfaces.IDetailsContract;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorException;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.AudioBookSecondDetailResponseBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.LastPlayInfoResponseBean;
import com.tencent.wecarflow.response.RadioProgramResponseBean;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DetailsContractImpl implements IDetailsContract
{
    /**
     * Logs the throwable and lets NetworkErrorDealer turn it into an error on the callback. byUser
     * is forwarded unchanged, and the callers in this class pass either their showToast value or
     * false for it.
     */
    protected static class ErrorConsumer<B> implements Consumer<Throwable>
    {
        DetailsRequestCallback<B> callback;
        boolean byUser;

        ErrorConsumer (boolean byUser, DetailsRequestCallback<B> callback)
        {
            this.byUser = byUser;
            this.callback = callback;
        }

        @Override
        public void accept (Throwable throwable) throws Exception
        {
            LogUtils.info("DetailsContractImpI", "onError " + throwable.getMessage()
                    + ","
                    + throwable.getClass ());
            NetworkErrorDealer.dealThrowable(throwable, callback, 0, byUser);
        }
    }

    /**
     * Turns one emitted response into at most one callback call. A null response becomes error
     * 32001. A BaseResponseBean is checked first for an invalid account and then for success. A
     * non-null response that is not a BaseResponseBean reaches no callback at all.
     */
    protected static class ResponseConsumer<B> implements Consumer<B>
    {
        DetailsRequestCallback<B> callback;
        /**
         * Handed back as the second argument of onLoadSuccess; the detail requests put their
         * orientation here, and the info requests put 0.
         */
        int                       index;
        boolean                   showToast;

        ResponseConsumer (int index, boolean showToast, DetailsRequestCallback<B> callback)
        {
            this.index = index;
            this.showToast = showToast;
            this.callback = callback;
        }

        @Override
        public void accept (B response) throws Exception
        {
            LogUtils.info("DetailsContractImpI", "accept: " + response);
            if (response == null)
            {
                NetworkErrorDealer.dealResponseError(32001, callback,
                        null, 0, showToast);
                return;
            }
            if (response instanceof BaseResponseBean)
            {
                BaseResponseBean baseResponseBean = (BaseResponseBean) response;
                // The account check runs only for user-initiated requests. When
                // handleResponseInvalid reports the account invalid, the caller first gets error
                // 20004 carrying the server's code, message and toast, and then the login flow
                // starts with the server's error code and bind service id.
                if (callback.isByUser() && AccountProxy.getInstance ().handleResponseInvalid
                        (baseResponseBean, true, LoginFrom.LOGIN_QQ_MUSIC))
                {
                    LogUtils.info("DetailsContractImpI", "invalid account: " +
                            baseResponseBean.getErrcode());
                    NetworkErrorDealer.
                            dealResponseError(20004, callback,
                                    new ServerErrorMessage(baseResponseBean.getErrcode(),
                                            baseResponseBean.getErrMsg(),
                                            baseResponseBean.getToastType(),
                                            baseResponseBean.getToast()),
                                    0, showToast);
                    // after a successful login the original request is sent again
                    ForceLoginHelper.getInstance().handleAccount(
                            baseResponseBean.getErrcode(),
                            baseResponseBean.getBindServiceId(), new UserActionContinuable ()
                            {
                                @Override
                                public Disposable continueUserAction ()
                                {
                                    return callback.onLoginCallback ();
                                }
                            });
                    // Returning here keeps an invalid-account response from also being treated as
                    // a success or as a generic failure.
                    return;
                }
                // On success the whole response goes to the caller with index. Any other server
                // result becomes error 20002, carrying the server's code, message and toast.
                if (baseResponseBean.isSuccess())
                {
                    callback.onLoadSuccess(response, index);
                }
                else
                {
                    LogUtils.info("DetailsContractImpI", "accept failed: " +
                            baseResponseBean.getErrcode() + " , msg: "
                            + baseResponseBean.getErrMsg());
                    NetworkErrorDealer.
                            dealResponseError(20002, callback,
                                    new ServerErrorMessage(baseResponseBean.getErrcode(),
                                            baseResponseBean.getErrMsg(),
                                            baseResponseBean.getToastType(),
                                            baseResponseBean.getToast()),
                                    0, showToast);
                }
            }
        }
    }

    /**
     * Always returns null; this implementation reports no version.
     */
    @Override
    public String getVersion ()
    {
        return null;
    }

    @Override
    public Disposable requestAudioBookListDetail (final String albumId, String sortFlag,
                                                  final int offset, final int total,
                                                  final int orientaion,
                                                  final boolean showToast,
                                                  final DetailsCallback<AudioBookSecondDetailResponseBean> callback)
    {

        // The range check applies only when the total is known, that is nonzero. With total 50, an
        // offset of 50 or -1 gives error 20006 and returns a null Disposable without sending
        // anything, while 49 passes. With total 0 every offset passes, so callers must handle a
        // null return.
        if (total != 0 && (offset < 0 || offset >= total))
        {
            NetworkErrorDealer.dealResponseError(20006, callback,
                    null, 0, showToast);
            return null;
        }
        // This wrapper adds favorite-state sync on success and a login retry to the caller's
        // callback; every other call is forwarded to it.
        DetailsRequestCallback<AudioBookSecondDetailResponseBean> requestCallback
                = new DetailsRequestCallback<AudioBookSecondDetailResponseBean> ()
                        {
                            @Override
                            public boolean isByUser ()
                            {
                                return callback.isByUser ();
                            }

                            @Override
                            public void onRequestError (int errorCode, int msgId,
                                                        ServerErrorMessage errorMessage,
                                                        boolean isShowToast)
                            {
                                // The showToast given to this method is used instead of the flag
                                // passed in by the error dealer.
                                callback.onRequestError(errorCode, msgId, errorMessage,
                                        showToast);
                            }

                            @Override
                            public void onLoadSuccess (AudioBookSecondDetailResponseBean
                                                               responseBean,
                                                       int orientaiton)
                            {
                                if(responseBean !=null){
                                    // Any nonzero favor_status counts as favorited: 1 stores true
                                    // and 0 stores false in FavoriteManager under the album id,
                                    // before the caller sees the bean.
                                    int favorState = responseBean.getFavor_status();
                                    FavoriteManager.getInstance().setLocalState(albumId, favorState !=0 );
                                }
                                callback.onLoadSuccess(responseBean, orientaiton);
                            }

                            @Override
                            public Disposable onLoginCallback ()
                            {
                                // Runs the whole method again, range check included, and returns
                                // the Disposable of the new request.
                                return requestAudioBookListDetail(albumId,
                                        sortFlag, offset, total,
                                        orientaion,
                                        showToast,
                                        callback);
                            }
                        };
        // The orientation is passed as the consumer's index, so it comes back unchanged as the
        // second argument of onLoadSuccess.
        DetailsContractImpl.ResponseConsumer<AudioBookSecondDetailResponseBean> clientRspConsumer
                = new DetailsContractImpl.ResponseConsumer<AudioBookSecondDetailResponseBean>
                (orientaion,
                        showToast,
                        requestCallback);

        // Only the user id, album id, sort flag and offset go to the server; total and orientation
        // stay local.
        return OnlineRepository
                .getInstance()
                .findAudiobooksSecondDetail(AccountProxy.getInstance()
                        .getUserId (), albumId, sortFlag, offset)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clientRspConsumer,
                        new DetailsContractImpl.ErrorConsumer<AudioBookSecondDetailResponseBean>
                                (showToast,
                                        requestCallback));
    }

    @Override
    public Disposable requestAudioBookListInfo (final String albumId,
                                                final DetailsCallback<LastPlayInfoResponseBean> callback)
    {
        // Unlike the detail request, this one has no offset check and no favorite sync; it only
        // forwards results and supplies the retry.
        DetailsRequestCallback<LastPlayInfoResponseBean> requestCallback
                = new DetailsRequestCallback<LastPlayInfoResponseBean> ()
                {
                    @Override
                    public boolean isByUser ()
                    {
                        return callback.isByUser ();
                    }

                    @Override
                    public void onRequestError (int errorCode, int msgId,
                                                ServerErrorMessage errorMessage, boolean showToast)
                    {
                        // msgId is replaced by 0 before it reaches the caller.
                        callback.onRequestError(errorCode, 0, errorMessage, showToast);
                    }

                    @Override
                    public void onLoadSuccess (LastPlayInfoResponseBean responseBean,
                                               int orientaiton)
                    {
                        callback.onLoadSuccess(responseBean, orientaiton);
                    }

                    @Override
                    public Disposable onLoginCallback ()
                    {
                        return requestAudioBookListInfo(albumId,
                                callback);
                    }
                };
        // With index 0, success always reports orientation 0. showToast false goes to
        // NetworkErrorDealer for response errors, and the error consumer also gets false as
        // byUser.
        DetailsContractImpl.ResponseConsumer<LastPlayInfoResponseBean> clientRspConsumer
                = new DetailsContractImpl.ResponseConsumer<LastPlayInfoResponseBean> (0,
                false,
                requestCallback);

        // Asks for the last-play info of type "book", using the song-list detail source info that
        // SourceInfoStorage holds at the moment of the call.
        return OnlineRepository
                .getInstance()
                .getLastPlayInfo(AccountProxy.getInstance()
                                .getUserId (),
                        albumId,
                        "book",
                        SourceInfoStorage.getInstance().getSongListDetailSourceInfo ())
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clientRspConsumer,
                        new DetailsContractImpl.ErrorConsumer<LastPlayInfoResponseBean> (false,
                                requestCallback));
    }

    @Override
    public Disposable requestProgramListDetail (final String sourceInfo, String sortFlag,
                                                final int offset, final int total,
                                                final int orientaion, String radioSort,
                                                final boolean showToast,
                                                final DetailsCallback<RadioProgramResponseBean>
                                                        callback)
    {

        // The same offset check as the audiobook detail request: when the total is known, offsets
        // outside 0 to total-1 give error 20006 and a null return.
        if (total != 0 && (offset < 0 || offset >= total))
        {
            NetworkErrorDealer.dealResponseError(20006, callback,
                    null, 0, showToast);
            return null;
        }

        // the radio sort is only sent when it is enabled in the config
        String finalSortFlag;
        // The config is read on every call, so a changed setting applies to the next request and
        // also to a login retry.
        if (MusicConfigManager.getInstance ().getMusicStatusConfigBean ().isEnableRadioSort())
        {
            finalSortFlag = radioSort;
        }
        else
        {
            finalSortFlag = "";
        }

        DetailsRequestCallback<RadioProgramResponseBean> requestCallback
                = new DetailsRequestCallback<RadioProgramResponseBean> ()
                {
                    @Override
                    public boolean isByUser ()
                    {
                        return callback.isByUser ();
                    }

                    @Override
                    public void onRequestError (int errorCode, int msgId,
                                                ServerErrorMessage errorMessage, boolean isShowToast)
                    {
                        callback.onRequestError(errorCode, msgId, errorMessage, showToast);
                    }

                    @Override
                    public void onLoadSuccess (RadioProgramResponseBean responseBean,
                                               int orientaiton)
                    {
                        // The subscription state is synced only when the bean carries basic info;
                        // any nonzero subscribe status marks this source info as favorited through
                        // updateConfig.
                        if(responseBean !=null && responseBean.getBasicInfo() !=null){
                            int subScribeState = responseBean.getBasicInfo().getSubscribeStatus();
                            FavoriteManager.getInstance().updateConfig(sourceInfo, subScribeState !=0);
                        }
                        callback.onLoadSuccess(responseBean, orientaiton);
                    }

                    @Override
                    public Disposable onLoginCallback ()
                    {
                        // The raw radioSort is passed again, so the retry checks the config afresh
                        // instead of reusing the earlier result.
                        return requestProgramListDetail(sourceInfo,
                                sortFlag, offset, total,
                                orientaion,
                                radioSort, showToast, callback);
                    }
                };
        // Orientation is used as the index here too, so it comes back through onLoadSuccess.
        DetailsContractImpl.ResponseConsumer<RadioProgramResponseBean> clientRspConsumer
                = new DetailsContractImpl.ResponseConsumer<RadioProgramResponseBean> (orientaion,
                showToast,
                requestCallback);

        // Both the caller's sortFlag and the radio sort checked against the config are sent, as
        // separate arguments.
        return OnlineRepository
                .getInstance()
                .getProgramList(AccountProxy.getInstance()
                                .getUserId (), sourceInfo, sortFlag, offset, finalSortFlag)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clientRspConsumer,
                        new DetailsContractImpl.ErrorConsumer<RadioProgramResponseBean> (showToast,
                                requestCallback));
    }

    @Override
    public Disposable requestProgramListInfo (final String sourceInfo, String sortFlag,
                                              String playerType,
                                              final DetailsCallback<LastPlayInfoResponseBean>
                                                      callback)
    {
        // Here sortFlag itself is checked against the radio sort config and replaced by an empty
        // string when that setting is disabled.
        String finalSortFlag;
        if (MusicConfigManager.getInstance ().getMusicStatusConfigBean ().isEnableRadioSort())
        {
            finalSortFlag = sortFlag;
        }
        else
        {
            finalSortFlag = "";
        }

        DetailsRequestCallback<LastPlayInfoResponseBean> requestCallback
                = new DetailsRequestCallback<LastPlayInfoResponseBean> ()
                {
                    @Override
                    public boolean isByUser ()
                    {
                        return callback.isByUser ();
                    }

                    @Override
                    public void onRequestError (int errorCode, int msgId,
                                                ServerErrorMessage errorMessage, boolean showToast)
                    {
                        LogUtils.info("DetailsContractImpI", "requestProgramListInfo, onLoadFailed: code = "
                                + errorCode + "  msg = " + errorMessage + "  isShowToast = "
                                + showToast);
                        // msgId is dropped to 0, while this callback's own showToast parameter is
                        // forwarded as given.
                        callback.onRequestError(errorCode, 0, errorMessage, showToast);
                    }

                    @Override
                    public void onLoadSuccess (LastPlayInfoResponseBean responseBean,
                                               int orientaiton)
                    {
                        LogUtils.info("DetailsContractImpI", "requestProgramListInfo, onLoadSuccess: bean = " +
                                responseBean + "  orientation = " + orientaiton);
                        callback.onLoadSuccess(responseBean, orientaiton);
                    }

                    @Override
                    public Disposable onLoginCallback ()
                    {
                        LogUtils.info("DetailsContractImpI", "requestProgramListInfo, album_id: " + sourceInfo +
                                ", callback: " + callback + ", sort: " + sortFlag);
                        // Retries with the raw sortFlag, so the config check runs again.
                        return requestProgramListInfo(sourceInfo, sortFlag,
                                playerType, callback);
                    }
                };
        DetailsContractImpl.ResponseConsumer<LastPlayInfoResponseBean> clientRspConsumer
                = new DetailsContractImpl.ResponseConsumer<LastPlayInfoResponseBean> (0,
                false,
                requestCallback);

        // Asks for last-play info of type "radio", passing playerType and the checked sort flag;
        // as in the audiobook info request, the consumers get index 0 and false for both flags.
        return OnlineRepository
                .getInstance()
                .getLastPlayInfo(AccountProxy
                                .getInstance()
                                .getUserId (),
                        sourceInfo,
                        "radio",
                        playerType,
                        finalSortFlag)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clientRspConsumer,
                        new DetailsContractImpl.ErrorConsumer<LastPlayInfoResponseBean> (false,
                                requestCallback));
    }

    /**
     * Hands the request and the callback straight to OnlineRepository; nothing here sets threads,
     * checks config or retries after login.
     */
    @Override
    public Disposable requestAudioBookListInfo (String albumId,
                                                final RequestCallback<LastPlayInfoResponseBean>
                                                        callback)
    {
        return OnlineRepository
                .getInstance()
                .getLastPlayInfo(AccountProxy.getInstance()
                                .getUserId (),
                        albumId,
                        "book",
                        SourceInfoStorage.getInstance().getSongListDetailSourceInfo (),
                        callback);
    }

    @Override
    public Disposable requestProgramListInfo (String sourceInfo, String sortFlag,
                                              String playerType,
                                              final RequestCallback<LastPlayInfoResponseBean>
                                                      callback)
    {
        // The sortFlag parameter itself is blanked when radio sort is disabled, so the log line
        // and the request both show the value that is actually sent.
        if (!MusicConfigManager.getInstance ().getMusicStatusConfigBean
                ().isEnableRadioSort())
        {
            sortFlag = "";
        }
        LogUtils.info("DetailsContractImpI", "requestProgramListInfo albumId: " + sourceInfo
                + ", sortFlag: " + sortFlag);
        return OnlineRepository
                .getInstance()
                .getLastPlayInfo(AccountProxy.getInstance()
                                .getUserId (),
                        sourceInfo,
                        "radio",
                        playerType,
                        sortFlag)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LastPlayInfoResponseBean> ()
                {
                    // Checks run in order: a null response gives 20002, a failed server result
                    // gives the response's own error, a success without data gives 32001, and only
                    // a success with data reaches onResult. The messages for 20002 and 32001 are
                    // string resources whose ids RequestUtils looks up from those codes.
                    @Override
                    public void accept (LastPlayInfoResponseBean run) throws Exception
                    {
                        if (run == null)
                        {
                            callback.onError(new ServerErrorMessage (20002, ContextHolder2
                                    .getContext ()
                                    .getString (RequestUtils
                                            .getMessageIdFromErrorCode (20002))));
                        }
                        else if (!run.isSuccess ())
                        {
                            callback.onError(new ServerErrorMessage (run));
                        }
                        else if (!run.hasData ())
                        {
                            callback.onError(new ServerErrorMessage (32001, ContextHolder2
                                    .getContext ()
                                    .getString (RequestUtils
                                            .getMessageIdFromErrorCode (32001))));
                        }
                        else
                        {
                            callback.onResult(run);
                        }
                    }
                }, new Consumer<Throwable> ()
                {
                    @Override
                    public void accept (Throwable throwable) throws Exception
                    {
                        // Logs the full stack trace, then builds the error with NetworkErrorCode;
                        // for a ServerErrorException that carries a message, that message's
                        // service id is copied onto the error before it is passed on.
                        LogUtils.info("DetailsContractImpI",
                                "Request got an exception: " + Log.getStackTraceString(throwable));
                        ServerErrorMessage errorMessage = NetworkErrorCode.getErrorMessage(
                                throwable);
                        if (throwable instanceof ServerErrorException)
                        {
                            ServerErrorException exception = (ServerErrorException) throwable;
                            if (exception.getMsg () != null)
                            {
                                errorMessage.setServiceId(exception.getMsg()
                                        .getServiceId());
                            }
                        }
                        callback.onError(errorMessage);
                    }
                });
    }
}
