/*
 * Implements IBookContract by forwarding each request to BookNetworkClient with the currently
 * logged-in user id. Each request wraps the caller's callback in a RequestCallback that passes the
 * result or error straight through. Feed pages also pass back the category and offset they were
 * asked for, so a caller can match each reply to its page. Errors pass along both the numeric code
 * and the full ServerErrorMessage. The Disposable from the network client is returned unchanged,
 * so the caller owns cancellation.
 */
package com.tencent.wecarflow.book.request;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BookCategory;
import com.tencent.wecarflow.book.interfaces.IBookContract;
import com.tencent.wecarflow.book.network.BookNetworkClient;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BookCategoryResponse;
import com.tencent.wecarflow.response.BookFeedResponse;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.disposables.Disposable;

public class BookRequestImpl implements IBookContract {
    private static final String tag = "BookRequestImpl";

    @Override
    public String getVersion() {
        // Returns null; no version is reported.
        return null;
    }

    @Override
    public Disposable requestBookFeedByPage(BookCategory category, int offset, int limit, FeedLoadCallback feedLoadCallback) {
        LogUtils.info(tag,"requestBookFeedByPage: offset="+offset);
        // The user id is read at call time, so a request made after an account switch uses the new
        // id.
        String userId = AccountProxy.getInstance().getUserId();

        Disposable disposable = BookNetworkClient.getInstance().requestBookFeed(userId, category, offset, limit, new RequestCallback<BookFeedResponse>() {
            @Override
            public void onResult(BookFeedResponse result) {
                feedLoadCallback.onRequestSuccess(category, offset, result);

            }

            @Override
            public void onError(ServerErrorMessage serverError) {
                // serverError must be non-null, since getCode is called on it directly.
                feedLoadCallback.onRequestFailed(category, offset, serverError.getCode(), serverError);

            }
        });

        return disposable;
    }

    @Override
    public Disposable requestClassifyBook(CategoryLoadCallback categoryLoadCallback) {
        LogUtils.info(tag,"requestClassifyBook: ");
        String userId = AccountProxy.getInstance().getUserId();

        // Categories are always requested with the type "book".
        Disposable disposables = BookNetworkClient.getInstance().requestCategories(userId, "book", new RequestCallback<BookCategoryResponse>() {
            @Override
            public void onResult(BookCategoryResponse result) {
                categoryLoadCallback.onCategoryRequestSuccess(result);

            }

            @Override
            public void onError(ServerErrorMessage serverError) {
                categoryLoadCallback.onCategoryRequestFailed(serverError.getCode(),serverError);

            }
        });

        return disposables;
    }
}
