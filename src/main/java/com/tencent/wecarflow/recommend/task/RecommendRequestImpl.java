/*
 * Implements the recommendation contract by sending requests through OnlineRepository,
 * RequestUtils or RecommendRemoteClient and turning each outcome into a call on the caller's
 * callback. Success goes to onSuccess. Server-side failures, empty results and thrown errors go to
 * NetworkErrorDealer with a code and a page value, and NetworkErrorDealer drives the callback's
 * error path. The fixed page and the rec feed read a per-type counter from PageRefreshPreferences.
 * A successful fixed-page load caches its data in SourceInfoStorage and raises the "fix" counter
 * by one. The RecommendRemoteClient calls subscribe on RequestUtils.fixedThreadPool and deliver
 * results on the Android main thread.
 */
package com.tencent.wecarflow.recommend.task;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.manager.PageRefreshPreferences;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.recommend.api.RecommendRemoteClient;
import com.tencent.wecarflow.recommend.interfaces.IRecommendContract;
import com.tencent.wecarflow.response.FindRecommendResponse;
import com.tencent.wecarflow.response.GetAdvVideoInfoResponse;
import com.tencent.wecarflow.response.GetH5UrlResponse;
import com.tencent.wecarflow.response.RecPageDataResponse;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RecommendRequestImpl implements IRecommendContract {

    /**
     * Set from preferences at the start of each requestFixedData call and read again when that
     * call's response arrives, both to report errors and to compute the next stored counter.
     */
    private int fixedOffset = 0;
    /**
     * Offset the rec feed sends in place of the offset argument passed to requestFeedData.
     */
    private int recOffset = 0;

    @Override
    public String getVersion() {
        return null;
    }

    /**
     * Requests ad video play info for a card through OnlineRepository. sourceInfo is only sent
     * with the request, while itemType, cardId and landingPage are echoed back through
     * AdVideoUrlCallback on success.
     */
    @Override
    public Disposable getAdVideoPlayUrl(String itemType, String cardId, String landingPage, String sourceInfo,
            AdVideoUrlCallback callback) {
        LogUtils.info("RecommendRequestImpl",
                "getH5Url itemType: " + itemType + ", cardId: " + cardId + ", landingPage: " + landingPage);
        return RequestUtils.sendRequest(
                OnlineRepository.getInstance().getAdVideoPlayUrl(itemType, cardId, landingPage, sourceInfo),
                new com.tencent.wecarflow.network.RequestCallback<GetAdvVideoInfoResponse>() {
                    @Override
                    public void onResult(@NonNull GetAdvVideoInfoResponse response) {
                        if (response.isSuccess()) {
                            callback.onSuccess(itemType, cardId, landingPage, response);
                        } else {
                            // A response that arrives but is not marked successful is reported
                            // under the fixed code 20002 with a null message, the same code
                            // getH5Url uses.
                            NetworkErrorDealer.dealResponseError(20002, callback, null);
                        }
                    }

                    @Override
                    public void onError(@NonNull ServerErrorMessage message) {
                        LogUtils.info("RecommendRequestImpl", "getAdVideoPlayUrl onError " + GsonUtils.convert2String(message));
                        // Transport or server errors keep the server's own code and pass the
                        // message on.
                        NetworkErrorDealer.dealResponseError(message.getCode(), callback, message);
                    }
                });
    }

    /**
     * Fetches the H5 page URL for a card, sending the current account's user id with the card's
     * identifiers.
     */
    @Override
    public Disposable getH5Url(String itemType, String cardId, String landingPage, RequestCallback callback) {
        LogUtils.info("RecommendRequestImpl",
                "getH5Url itemType: " + itemType + ", cardId: " + cardId + ", landingPage: " + landingPage);
        return RequestUtils.sendRequest(OnlineRepository.getInstance().getH5Url(AccountProxy.getInstance().getUserId(),
                itemType, cardId, landingPage), new com.tencent.wecarflow.network.RequestCallback<GetH5UrlResponse>() {
            @Override
            public void onResult(@NonNull GetH5UrlResponse response) {
                LogUtils.info("RecommendRequestImpl", "getH5Url onResult: " + response);
                // An empty or missing URL counts as failure even when the response reports
                // success. For example, isSuccess() true with an empty h5Url still ends in code
                // 20002, and only a non-empty URL with success reaches onSuccess.
                if (response == null || TextUtils.isEmpty(response.getH5Url())) {
                    NetworkErrorDealer.dealResponseError(20002, callback, null);
                } else if (response.isSuccess()) {
                    callback.onSuccess(response);
                } else {
                    NetworkErrorDealer.dealResponseError(20002, callback, null);
                }
            }

            @Override
            public void onError(@NonNull ServerErrorMessage message) {
                LogUtils.info("RecommendRequestImpl", "getH5Url onError " + GsonUtils.convert2String(message));
                NetworkErrorDealer.dealResponseError(message.getCode(), callback, message);
            }
        });
    }

    /**
     * Loads a feed page with RecommendRemoteClient.fetchFeedPage. For type "rec" it sends the
     * stored rec first number and recOffset, and any other type sends 0 and 0. The offset argument
     * is therefore only logged, and page is passed only to the error handlers.
     */
    @Override
    public Disposable requestFeedData(String type, int page, int offset, RequestCallback callback) {
        LogUtils.info("RecommendRequestImpl", "requestFeedData type: " + type + ", page: " + page + ", offset: " + offset);
        // Read before the type check; for any type other than "rec" the value is overwritten with
        // 0 below.
        int firstNum = PageRefreshPreferences.getInstance().getRecFirstNum(type);
        if ("rec".equals(type)) {
            offset = recOffset;
        } else {
            // only the "rec" feed sends its stored first number and offset
            firstNum = 0;
            offset = 0;
        }
        return RecommendRemoteClient.getInstance()
                .fetchFeedPage(AccountProxy.getInstance().getUserId(), type, firstNum, offset)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FindRecommendResponse>() {
                           @Override
                           public void accept(FindRecommendResponse response) throws Exception {
                               // A null response is reported as code 3 with no server message,
                               // along with the page number.
                               if (response == null) {
                                   NetworkErrorDealer.dealResponseError(3, callback, null,
                                           page, false);
                                   return;
                               } else if (response.getContent() != null && !response.getContent().isEmpty()) {
                                   if (response.isSuccess()) {
                                       callback.onSuccess(response);
                                   } else {
                                       NetworkErrorDealer.dealResponseError(response.getErrcode(), callback,
                                               new ServerErrorMessage(response.getErrcode(), response.getErrMsg(),
                                                       response.getToastType(), response.getToast()), page, false);
                                   }
                               } else {
                                   NetworkErrorDealer.dealResponseError(2, callback,
                                           new ServerErrorMessage(response.getErrcode(), response.getErrMsg(),
                                                   response.getToastType(), response.getToast()), page, false);
                               }
                           }
                       },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Exceptions from the request or parsing go to dealThrowable with
                                // the same page number.
                                NetworkErrorDealer.dealThrowable(throwable, callback, page, false);
                            }
                        });
    }

    /**
     * Loads the fixed first page, using the "fix" counter from PageRefreshPreferences as the
     * offset. On success it stores the counter plus one, so a stored 4 sends offset 4 and then
     * saves 5. Any failure leaves the counter as it was, so the next call sends the same offset
     * again.
     */
    @Override
    public Disposable requestFixedData(RequestCallback callback) {
        fixedOffset = PageRefreshPreferences.getInstance().getRecFirstNum("fix");
        return RecommendRemoteClient.getInstance()
                .fetchFirstPage(AccountProxy.getInstance().getUserId(), "fix", fixedOffset)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FindRecommendResponse>() {
                    @Override
                    public void accept(FindRecommendResponse response) throws Exception {
                        LogUtils.info("RecommendRequestImpl", "requestFixedData accept: " + response);
                        if (response == null) {
                            // The current counter value fills the page slot of the error report.
                            NetworkErrorDealer.dealResponseError(3, callback, null,
                                    fixedOffset, false);
                            return;
                        }
                        if (response.isSuccess()) {
                            // The callback runs before the cache and counter updates, so code
                            // inside onSuccess still reads the old stored counter and an empty
                            // SourceInfoStorage entry on the first load.
                            callback.onSuccess(response);
                            SourceInfoStorage.getInstance().setFirstPageData(response.getFix());
                            PageRefreshPreferences.getInstance().setRecFirstNum(fixedOffset + 1, "fix");
                        } else {
                            NetworkErrorDealer.dealResponseError(response.getErrcode(), callback,
                                    new ServerErrorMessage(response.getErrcode(), response.getErrMsg(),
                                            response.getToastType(), response.getToast()), fixedOffset, false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.info("RecommendRequestImpl", "requestFixedData error: " + Log.getStackTraceString(throwable));
                        // Thrown errors report page 0 here, where the other failure paths in this
                        // method pass the counter.
                        NetworkErrorDealer.dealThrowable(throwable, callback, 0, false);
                    }
                });
    }

    /**
     * Delegates to OnlineRepository, which returns the Disposable. Any delivered response goes
     * straight to onSuccess without an isSuccess check, and errors call onRequestError directly
     * with the page, bypassing NetworkErrorDealer.
     */
    @Override
    public Disposable requestRecPageData(int page, RequestCallback callback) {
        return OnlineRepository.getInstance()
                .requestRecPageData(AccountProxy.getInstance().getUserId(),
                        page, new com.tencent.wecarflow.network.RequestCallback<RecPageDataResponse>() {
                            @Override
                            public void onResult(@NonNull RecPageDataResponse response) {
                                callback.onSuccess(response);
                            }

                            @Override
                            public void onError(@NonNull ServerErrorMessage message) {
                                callback.onRequestError(message.getCode(), page, message, false);
                            }
                        }
                );
    }
}
