/*
 * Declares the book content requests: one loads the category list and one loads a page of a
 * category's feed. Each call returns a Disposable for the running request and reports through a
 * callback whose error methods come from the base callback interfaces.
 */
package com.tencent.wecarflow.book.interfaces;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecar.base.CategoryErrorCallback;
import com.tencent.wecar.base.FeedErrorCallback;
import com.tencent.wecarflow.bean.BookCategory;
import com.tencent.wecarflow.response.BookCategoryResponse;
import com.tencent.wecarflow.response.BookFeedResponse;

import io.reactivex.disposables.Disposable;

public interface IBookContract extends AbstractApi {

    /**
     * 分类错误消息回调
     */
    interface CategoryLoadCallback extends CategoryErrorCallback {

        /**
         * 点播节目页首次请求成功回调
         *
         * @param response 请求成功内容
         */
        void onCategoryRequestSuccess(BookCategoryResponse response);
    }

    Disposable requestClassifyBook(CategoryLoadCallback callback);

    /**
     * 每个标签下的内容错误消息回调
     */
    interface FeedLoadCallback extends FeedErrorCallback {

        /**
         * 点播feed流成功回调
         *
         * @param category Category
         * @param page 页码
         * @param response 请求成功内容
         */
        void onRequestSuccess(BookCategory category, int page, BookFeedResponse response);
    }

    /**
     * onRequestSuccess echoes back a category and a page number, so a caller can match a response
     * to the request it answers.
     */
    Disposable requestBookFeedByPage(BookCategory currentCategory, int position, int pageSize, FeedLoadCallback callback);
}
