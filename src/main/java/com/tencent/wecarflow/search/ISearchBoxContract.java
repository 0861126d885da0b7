package com.tencent.wecarflow.search;

import com.tencent.taes.base.api.AbstractApi;
import com.tencent.wecarflow.BasePresenter;
import com.tencent.wecarflow.BaseView;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.utils.ErrorReporter;

import java.util.List;

/**
 * Groups the contracts between the search box view, its presenters and the data sources behind
 * them.
 */
public interface ISearchBoxContract extends AbstractApi {
    /**
     * 搜索框 View
     */
    interface SearchBoxView extends BaseView {
    }

    /**
     * 请求热词
     */
    interface SearchRequester {

        /**
         * The parameter is a raw SearchResultCallback, so the result type passed to onSuccess is
         * not checked at compile time.
         */
        void setCallback(SearchResultCallback callback);

        /**
         * 请求热词
         *
         * @param query Query
         * @param status 状态
         * @param source source
         */
        void requestResults(String query, int status, String source);
    }

    /**
     * 请求callback
     *
     * @param <T> T
     */
    interface SearchResultCallback<T> extends BasePresenter<SuggestionPresenter> {
        /**
         * T is fixed by whoever implements the callback; requesters pass their result through
         * unchecked.
         */
        void onSuccess(T result);

        /**
         * Receives the error when a request fails instead of a result.
         */
        void onFailure(Throwable t);
    }

    /**
     * Suggestion Presenter
     */
    interface SuggestionPresenter extends BaseView {

        /**
         * Puts the given keyword into the search field.
         */
        void showKeyword(String keyword);

        /**
         * Empties the search field.
         */
        void clearKeyword();
    }

    /**
     * Connects the search box to a SearchBoxContract presenter and forwards keywords to it;
     * release ends the binding.
     */
    interface SearchBoxController {
        /**
         * 绑定view
         *
         * @param presenter presenter
         */
        void bindView(SearchBoxContract presenter);

        /**
         * 设置关键字
         *
         * @param keyword 关键字
         */
        void setKeyword(String keyword);

        /**
         * 释放
         */
        void release();
    }

    /**
     * 搜索界面业务实现
     */
    interface SearchBoxContract extends BasePresenter<SuggestionPresenter> {
        /**
         * 显示历史
         *
         * @param newHistory    新记录
         * @param finishHistory 普通记录
         */
        void showHistory(List<String> newHistory, List<String> finishHistory);

        /**
         * 显示热词
         *
         * @param hotWords 热词
         * @param channels 频道
         */
        void showHotWords(List<String> hotWords, List<String> channels);

        /**
         * 加载历史
         */
        void loadHistory();

        /**
         * 清除历史
         */
        void clearHistory();

        /**
         * 刷新
         */
        void refresh();

        /**
         * 取消搜索
         */
        void cancelSearch();
    }

    /**
     * 搜索结果请求
     */
    interface SearchRemote {
        /**
         * 设置结果回调
         *
         * @param callback callback
         */
        void setCallback(SearchResultCallback callback);

        /**
         * fetch results
         *
         * @param keyword Query
         * @param curPage CurPage
         * @param source  Source
         */
        void fetchResults(String keyword, int curPage, String source);
    }

    /**
     * 搜索结果api
     */
    interface SearchApi {
        /**
         * callback
         *
         * @param callback callback
         */
        void setCallback(SearchResultCallback callback);

        /**
         * 执行搜索
         *
         * @param keyword 关键字
         * @param from    来源
         * @param log     日志信息
         */
        void requestSearch(String keyword, int from, String log);
    }

    /**
     * 数据源 请求/Update 功能
     */
    interface SearchDataSource {
        /**
         * 请求
         *
         * @param keyword      关键字
         * @param mode         mode
         * @param songCallback callback
         * @param reporter     对错误上报
         */
        void requestSongs(String keyword, String mode, SongListCallback songCallback,
                          ErrorReporter reporter);

        /**
         * Update
         *
         * @param keyword      关键字
         * @param songs        数据Item
         * @param pageSize     每页的数量
         * @param songCallback callback
         */
        void updateSongs(String keyword, List<BaseSongItemBean> songs, int pageSize,
                         SongListCallback songCallback);
    }

    /**
     * 针对List的操作
     */
    interface SongListCallback {
        /**
         * Insert
         *
         * @param songs    数据Item
         * @param start    开始位置
         * @param nextPage 下一页
         * @return 实际插入的数量
         */
        int insertSongs(List<BaseSongItemBean> songs, int start, String nextPage);

        /**
         * 设置数据
         *
         * @param songs List
         */
        void setSongs(List<BaseSongItemBean> songs);

        /**
         * 移除一个
         */
        void removeSong(int index);

        /**
         * 错误上报
         *
         * @param errorNum 错误数量
         */
        void reportError(int errorNum, ErrorReporter reporter);
    }
}
