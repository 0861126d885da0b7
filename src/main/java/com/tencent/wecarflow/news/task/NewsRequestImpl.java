/*
 * Implementation of INewsContract that fetches news categories and paged feeds for the current
 * account. Each method reads the user id from AccountProxy, delegates to NewsRequester, and
 * forwards the RequestCallback results to the contract's callback, returning the Disposable so the
 * caller can cancel.
 */
package com.tencent.wecarflow.news.task;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.NewsCategory;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.news.interfaces.INewsContract;
import com.tencent.wecarflow.news.network.NewsRequester;
import com.tencent.wecarflow.response.NewsCategoryResponse;
import com.tencent.wecarflow.response.NewsFeedResponse;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.disposables.Disposable;

public class NewsRequestImpl implements INewsContract {
    @Override
    public String getVersion() {
        // No version string is provided; callers receive null.
        return null;
    }

    @Override
    public Disposable requestClassifyNews(final CategoryLoadCallback callback) {
        LogUtils.info("NewsRequestImpl","requestClassifyNews: ");
        String userId = AccountProxy.getInstance().getUserId();
        // The category type is always sent as news.
        return NewsRequester.getInstance().requestCategories(userId, "news", new RequestCallback<NewsCategoryResponse>() {
            @Override
            public void onResult(NewsCategoryResponse result) {
                callback.onCategoryRequestSuccess(result);
            }

            @Override
            public void onError(ServerErrorMessage error) {
                // callback must be non-null; the error's code is passed separately, along with the
                // full error object.
                callback.onCategoryRequestFailed(error.getCode(), error);
            }
        });
    }

    @Override
    public Disposable requestNewsFeedByPage(final NewsCategory category, final int offset, int numItems, final FeedLoadCallback callback) {
        LogUtils.info("NewsRequestImpl","requestNewsFeedByPage: offset="+offset);
        String userId = AccountProxy.getInstance().getUserId();
        return NewsRequester.getInstance().requestFeedPage(userId, category, offset, numItems, new RequestCallback<NewsFeedResponse>() {
            @Override
            public void onResult(NewsFeedResponse result) {
                // category and offset are passed back so the receiver can tell which page a
                // response belongs to.
                callback.onRequestSuccess(category, offset, result);
            }

            @Override
            public void onError(ServerErrorMessage error) {
                callback.onRequestFailed(category, offset, error.getCode(), error);
            }
        });
    }
}
