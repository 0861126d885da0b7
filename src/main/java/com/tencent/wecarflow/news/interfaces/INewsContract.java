package com.tencent.wecarflow.news.interfaces;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecar.base.CategoryErrorCallback;
import com.tencent.wecar.base.FeedErrorCallback;
import com.tencent.wecarflow.bean.NewsCategory;
import com.tencent.wecarflow.response.NewsCategoryResponse;
import com.tencent.wecarflow.response.NewsFeedResponse;

import io.reactivex.disposables.Disposable;

/**
 * Contract for the news requests. Each method returns a Disposable, so the caller can cancel the
 * request it started.
 */
public interface INewsContract extends AbstractApi {

    /** 新闻分类列表返回回调 */
    public interface CategoryLoadCallback extends CategoryErrorCallback {
        /**
         * @param categoryResponse 新闻分类信息
         */
        void onCategoryRequestSuccess(NewsCategoryResponse categoryResponse);
    }

    /** 新闻feed流列表返回回调 */
    public interface FeedLoadCallback extends FeedErrorCallback {
        /**
         * @param category 分类
         * @param page 请求的页数
         * @param feedResponse 新闻feed流数据
         */
        void onRequestSuccess(NewsCategory category, int page, NewsFeedResponse feedResponse);
    }

    /**
     * 请求新闻分类列表信息
     *
     * @param callback 回调
     * @return 网络请求
     */
    Disposable requestClassifyNews(CategoryLoadCallback callback);

    /**
     * 请求新闻feed流分页数据
     *
     * @param category 新闻分类
     * @param page 页数
     * @param pageSize 每页个数
     * @param callback 回调
     * @return 网络请求
     */
    Disposable requestNewsFeedByPage(
            NewsCategory category, int page, int pageSize, FeedLoadCallback callback);
}
