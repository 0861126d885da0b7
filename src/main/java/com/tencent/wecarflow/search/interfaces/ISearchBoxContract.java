/*
 * Declares the hot-word search request and the callback that receives its two lists of strings.
 */
package com.tencent.wecarflow.search.interfaces;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecar.base.RequestErrorApi;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 搜索相关接口
 */

public interface ISearchBoxContract extends AbstractApi {


    /**
     * Returns a Disposable the caller can use to cancel the request; results and errors come back
     * through the HotwordResult.
     */
    Disposable searchHotWord(HotwordResult callback);

    interface HotwordResult extends RequestErrorApi {

        /**
         * 获取热词成功
         *
         * @param hotword     热词
         * @param recommonded 推荐
         */
        void onSearchHotwordResult(List<String> hotword, List<String> recommonded);
    }
}
