/*
 * Lazily created singleton that builds BookApi from the shared Retrofit instance and turns book
 * requests into JSON POST calls. Each method fills a request bean, serializes it with Gson into an
 * application/json body, calls the matching endpoint and passes the Observable to
 * RequestUtils.sendRequest together with the caller's RequestCallback. The returned Disposable
 * lets the caller cancel the request. The Gson and API instances are built once and shared by
 * every call.
 */
package com.tencent.wecarflow.book.network;

import com.google.gson.Gson;
import com.tencent.wecarflow.bean.BookCategory;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.BookSecondRequestBean;
import com.tencent.wecarflow.request.BookSecondTabRequestBean;
import com.tencent.wecarflow.response.BookCategoryResponse;
import com.tencent.wecarflow.response.BookFeedResponse;

import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BookNetworkClient {
    private Gson gson = new Gson();

    private BookApi api;

    public static BookNetworkClient getInstance() {
        return BookClientHolder.instance;
    }

    /**
     * Runs on the first getInstance call, so the shared Retrofit must be ready by then.
     */
    private BookNetworkClient() {
        api = TaaNetworkProxy.getInstance().getRetrofit().create(BookApi.class);
    }

    private static class BookClientHolder {
        private static BookNetworkClient instance = new BookNetworkClient();

    }

    /**
     * category must be non-null; its id, title and source info are copied into the bean along with
     * offset and limit, so one call fetches one page of that category.
     */
    public Disposable requestBookFeed(String userId, BookCategory category, int offset, int limit, RequestCallback<BookFeedResponse> requestCallback) {
        BookSecondTabRequestBean bookFeedRequestBean
                = new BookSecondTabRequestBean(userId, category.getId(),
                category.getTitle(), category.getSourceInfo(), offset, limit);

        // No charset is given, so OkHttp encodes the JSON string as UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(bookFeedRequestBean));

        io.reactivex.Observable<BookFeedResponse> observable = api.getSecondaryTab(requestBody);

        return RequestUtils.sendRequest(observable, requestCallback);
    }


    public Disposable requestCategories(String userId, String type, final RequestCallback<BookCategoryResponse> requestCallback) {
        // type is passed through unchanged; BookRequestImpl sends "book".
        BookSecondRequestBean bookCategoryRequestBean = new BookSecondRequestBean(userId, type);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(bookCategoryRequestBean));

        io.reactivex.Observable<BookCategoryResponse> observable = api.getSecondary(requestBody);

        return RequestUtils.sendRequest(observable, requestCallback);
    }
}
