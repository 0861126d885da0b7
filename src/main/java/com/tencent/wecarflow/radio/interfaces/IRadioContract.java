/*
 * Declares a radio API with two requests: one fetches the category list, and one fetches a page of
 * feed items for a category. Each request returns an RxJava Disposable and reports its result
 * through the nested callback types.
 */
package com.tencent.wecarflow.radio.interfaces;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecar.base.CategoryErrorCallback;
import com.tencent.wecar.base.FeedErrorCallback;
import com.tencent.wecarflow.bean.RadioCategory;
import com.tencent.wecarflow.response.RadioCategoryResponse;
import com.tencent.wecarflow.response.RadioFeedResponse;

import io.reactivex.disposables.Disposable;

public interface IRadioContract extends AbstractApi {
    interface CategoryLoadCallback extends CategoryErrorCallback {
        void onCategoryRequestSuccess(RadioCategoryResponse radioCategoryResponse);
    }

    interface FeedLoadCallback extends FeedErrorCallback {
        /**
         * Success receives the category and page number that were passed to
         * requestRadioFeedByPage, along with the server response.
         */
        void onRequestSuccess(RadioCategory category, int requestPage, RadioFeedResponse radioFeedResponse);
    }

    Disposable requestClassifyRadio(CategoryLoadCallback callback);

    Disposable requestRadioFeedByPage(RadioCategory category, int requestPage, int isLoadMore, FeedLoadCallback callback);
}
