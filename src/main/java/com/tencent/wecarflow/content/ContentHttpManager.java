/*
 * Issues paged content requests (album playlists, top lists, mixed flows, radio programs and
 * last-play info) through OnlineRepository and reports each outcome to a ContentLoadCallback. Each
 * public method checks the page index where it has one, cancels whatever request is still live,
 * runs the request on the RequestUtils thread pool and observes it on the Android main thread.
 * ResponseConsumer turns a delivered bean into a success, invalid-account or server-error
 * callback. ErrorConsumer turns a thrown error into an error callback with a mapped code and
 * message.
 */
package com.tencent.wecarflow.content;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.LastPlayInfoResponseBean;
import com.tencent.wecarflow.response.MixedFlowDetailsResponseBean;
import com.tencent.wecarflow.response.PlayListResponseBean;
import com.tencent.wecarflow.response.RadioProgramResponseBean;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ContentHttpManager {
    /**
     * One subscription shared by every request method of the singleton. Starting any request
     * disposes the previous one if it is still live, so a superseded request that has not finished
     * delivers nothing, even when it was for a different content type.
     */
    private Disposable disposable;

    /**
     * The holder class creates the instance on first call, and all callers share it.
     */
    public static ContentHttpManager getInstance() {
        return ContentHttpManager.InstanceHolder.INSTANCE;
    }

    /**
     * 获取专辑详情
     *
     * @param toastFlag  是否提示错误
     */
    public void getPlayListDetail(String albumId, int pageIndex, int pageSize, int scrollType, boolean toastFlag, ContentLoadCallback<PlayListResponseBean> callback) {
        LogUtils.info("TaaHttpManager", "getPlayListDetail: album_id = " + albumId + "  offset = " + pageIndex + "  total = " + pageSize + "  orientation = " + scrollType + "  isShowToast = " + toastFlag + "  callback = " + callback);
        // 偏移越界时直接返回错误
        if (pageSize != 0 && (pageIndex < 0 || pageIndex >= pageSize)) {
            // This is reported synchronously on the caller's thread with code 20006 and no
            // message. It happens before the live request is cancelled, so that request keeps
            // running. With pageSize 10, pageIndex 10 or -1 lands here and 9 does not; pageSize 0
            // skips the check entirely.
            callback.onLoadError(20006, null, toastFlag);
            return;
        }
        // Cancel the previous request from any method so its late result cannot reach a callback
        // that no longer expects it.
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }

        // The user id and source info are read at call time. Network work runs on
        // RequestUtils.fixedThreadPool and both consumers run on the main thread. scrollType
        // travels unchanged to onLoadSuccess as the orientation.
        this.disposable = OnlineRepository.getInstance().getPlayListDetail(AccountProxy.getInstance().getUserId(),
                albumId, SourceInfoStorage.getInstance().getSongListDetailSourceInfo(), pageIndex).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ContentHttpManager.ResponseConsumer<>(scrollType, toastFlag, callback), new ContentHttpManager.ErrorConsumer<>(toastFlag, callback));
    }

    /**
     * 获取排行榜详情
     *
     * @param toastFlag  是否提示错误
     */
    public void getTopListDetail(String topId, String sceneName, int pageIndex, int pageSize, int scrollType, boolean toastFlag, ContentLoadCallback<PlayListResponseBean> callback) {
        LogUtils.info("TaaHttpManager", "getTopListDetails: top_id = " + topId + "  offset = " + pageIndex + "  total = " + pageSize + "  orientation = " + scrollType + "  isShowToast = " + toastFlag + "  callback = " + callback);
        // Same page-range rule and error code 20006 as getPlayListDetail.
        if (pageSize != 0 && (pageIndex < 0 || pageIndex >= pageSize)) {
            callback.onLoadError(20006, null, toastFlag);
            return;
        }
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }

        // sceneName is passed through; unlike the playlist request, no SourceInfoStorage info is
        // sent.
        this.disposable = OnlineRepository.getInstance().getTopListDetail(AccountProxy.getInstance().getUserId(),
                topId, sceneName, pageIndex).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ContentHttpManager.ResponseConsumer<>(scrollType, toastFlag, callback), new ContentHttpManager.ErrorConsumer<>(toastFlag, callback));
    }

    /**
     * 拉取最后一次的播放信息
     *
     * @param listId       当前播放列表Id
     */
    public void getLastPlayInfo(String listId, String listOrder, String lastPlayInfo, ContentLoadCallback<LastPlayInfoResponseBean> callback) {
        LogUtils.info("TaaHttpManager", "getLastPlayInfo: id = " + listId + "  orientation = " + listOrder + "  callback = " + callback);
        // There is no page check here, but the shared subscription is still cancelled first.
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }

        // Orientation is fixed at 0 and showToast at false for both the success and the failure
        // paths.
        this.disposable = OnlineRepository.getInstance().getLastPlayInfo(AccountProxy.getInstance().getUserId(),
                listId, listOrder, SourceInfoStorage.getInstance().getSongListDetailSourceInfo(), lastPlayInfo).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ContentHttpManager.ResponseConsumer<>(0, false, callback), new ContentHttpManager.ErrorConsumer<>(false, callback));
    }

    /**
     * 获取混合流列表详情
     *
     * @param toastFlag  是否提示错误
     */
    public void getMixedFlowListDetail(String mixedId, String type, int pageIndex, int pageSize, int scrollType, boolean toastFlag, String trace, ContentLoadCallback<MixedFlowDetailsResponseBean> callback) {
        LogUtils.info("TaaHttpManager", "getMixedFlowListDetail: mixedId = " + mixedId + "  offset = " + pageIndex + "  total = " + pageSize + "  orientation = " + scrollType + "  isShowToast = " + toastFlag + "  callback = " + callback);
        // Same page-range rule as the other paged requests.
        if (pageSize != 0 && (pageIndex < 0 || pageIndex >= pageSize)) {
            callback.onLoadError(20006, null, toastFlag);
            return;
        }
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }

        // trace is forwarded to findMixedFlowDetail along with the type string.
        this.disposable = OnlineRepository.getInstance().findMixedFlowDetail(AccountProxy.getInstance().getUserId(), mixedId, type, pageIndex, trace).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ContentHttpManager.ResponseConsumer<>(scrollType, toastFlag, callback), new ContentHttpManager.ErrorConsumer<>(toastFlag, callback));
    }

    /**
     * 获取电台节目列表
     *
     * @param albumId    专辑id
     * @param toastFlag  是否提示错误
     */
    public void getProgramListDetail(String albumId, String albumType, int pageIndex, int pageSize, int scrollType, String order, boolean toastFlag, ContentLoadCallback<RadioProgramResponseBean> callback) {
        LogUtils.info("TaaHttpManager", "getProgramListDetail: album_id = " + albumId + "  offset = " + pageIndex + "  total = " + pageSize + "  orientation = " + scrollType + " order= " + order + "  isShowToast = " + toastFlag + "  callback = " + callback);
        // Same page-range rule; order plays no part in the check.
        if (pageSize != 0 && (pageIndex < 0 || pageIndex >= pageSize)) {
            callback.onLoadError(20006, null, toastFlag);
            return;
        }
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }

        // albumType and order are passed through to getProgramList unchanged.
        this.disposable = OnlineRepository.getInstance().getProgramList(AccountProxy.getInstance().getUserId(), albumId, albumType, pageIndex, order).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ContentHttpManager.ResponseConsumer<>(scrollType, toastFlag, callback), new ContentHttpManager.ErrorConsumer<>(toastFlag, callback));
    }

    private ContentHttpManager() {
    }

    /**
     * Maps any error raised by the request chain to a ServerErrorMessage, then reports that
     * message's code together with the toast flag fixed when the request started.
     */
    protected static class ErrorConsumer<B> implements Consumer<Throwable> {
        boolean showToast;
        ContentLoadCallback<B> callback;

        ErrorConsumer(boolean showToast, ContentLoadCallback<B> callback) {
            this.showToast = showToast;
            this.callback = callback;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            LogUtils.info("TaaHttpManager", "onError " + throwable.getMessage() + "," + throwable.getClass());
            // NetworkErrorCode decides the code from the throwable, and the callback gets exactly
            // that code.
            ServerErrorMessage errorMsg = NetworkErrorCode.getErrorMessage(throwable);
            this.callback.onLoadError(errorMsg.getCode(), errorMsg, this.showToast);
        }
    }

    /**
     * Holds the orientation, toast flag and callback of one request until the response arrives on
     * the main thread.
     */
    protected static class ResponseConsumer<B> implements Consumer<B> {
        int orientation;
        boolean showToast;
        ContentLoadCallback<B> callback;

        ResponseConsumer(int orientation, boolean showToast, ContentLoadCallback<B> callback) {
            this.orientation = orientation;
            this.showToast = showToast;
            this.callback = callback;
        }

        @Override
        public void accept(B b) throws Exception {
            LogUtils.info("TaaHttpManager", "accept: " + b);
            // A null bean is reported as code 20002 with no message.
            if (b == null) {
                this.callback.onLoadError(20002, null, this.showToast);
            } else {
                if (b instanceof BaseResponseBean) {
                    BaseResponseBean baseResponseBean = (BaseResponseBean) b;
                    // The invalid-account check runs before isSuccess, so such a response never
                    // reaches onLoadSuccess. It is reported as 20004, with the server errcode kept
                    // inside the ServerErrorMessage.
                    if (AccountProxy.getInstance().handleResponseInvalid(baseResponseBean, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                        LogUtils.info("TaaHttpManager", "invalid account: " + baseResponseBean.getErrcode());
                        this.callback.onLoadError(20004, new ServerErrorMessage(baseResponseBean.getErrcode(), baseResponseBean.getErrMsg(), baseResponseBean.getToastType(), baseResponseBean.getToast()), this.showToast);
                        // Hands the errcode and bind service id to ForceLoginHelper. The
                        // continuation it passes calls onLoginCallback when invoked and returns
                        // null, so there is no disposable to track.
                        ForceLoginHelper.getInstance().handleAccount(baseResponseBean.getErrcode(), baseResponseBean.getBindServiceId(), new UserActionContinuable() {
                            @Override
                            public Disposable continueUserAction() {
                                ResponseConsumer.this.callback.onLoginCallback();
                                return null;
                            }
                        });
                        return;
                    }

                    // On failure, the server errcode itself becomes the error code, unlike the
                    // invalid-account path, which uses 20004.
                    if (baseResponseBean.isSuccess()) {
                        this.callback.onLoadSuccess(b, this.orientation);
                    } else {
                        LogUtils.info("TaaHttpManager", "accept failed: " + baseResponseBean.getErrcode() + " , msg: " + baseResponseBean.getErrMsg());
                        this.callback.onLoadError(baseResponseBean.getErrcode(), new ServerErrorMessage(baseResponseBean.getErrcode(), baseResponseBean.getErrMsg(), baseResponseBean.getToastType(), baseResponseBean.getToast()), this.showToast);
                    }
                }

            }
        }
    }

    /**
     * The nested class initializes once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final ContentHttpManager INSTANCE = new ContentHttpManager();
    }
}
