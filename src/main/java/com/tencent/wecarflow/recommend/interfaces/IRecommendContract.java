/*
 * Contract that RecommendRequestImpl implements for recommendation requests. Each method starts an
 * asynchronous request, reports through a callback, and returns a Disposable the caller can
 * dispose of.
 */
package com.tencent.wecarflow.recommend.interfaces;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecar.base.RequestErrorApi;
import com.tencent.wecarflow.response.GetAdvVideoInfoResponse;

import io.reactivex.disposables.Disposable;

public interface IRecommendContract extends AbstractApi {
    interface RequestCallback<T> extends RequestErrorApi {
        void onSuccess(T response);
    }

    /**
     * Unlike RequestCallback, success hands back the item type, card id and landing page the
     * request was made with, next to the response.
     */
    interface AdVideoUrlCallback<T> extends RequestErrorApi {
        void onSuccess(String itemType, String cardId, String landingPage, T response);
    }

    Disposable requestFeedData(String type, int page, int offset, RequestCallback callback);

    Disposable requestFixedData(RequestCallback callback);

    Disposable getH5Url(String itemType, String cardId, String landingPage, RequestCallback callback);

    Disposable getAdVideoPlayUrl(String itemType, String cardId, String landingPage, String sourceInfo, AdVideoUrlCallback<GetAdvVideoInfoResponse> callback);

    Disposable requestRecPageData(int page, RequestCallback callback);
}
