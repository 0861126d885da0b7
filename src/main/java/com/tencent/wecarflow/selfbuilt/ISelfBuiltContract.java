/*
 * Declares a paged request for the self-built song list, its success callback, and a get/set pair
 * for an AtomicAsyncCallback held by the implementation.
 */
package com.tencent.wecarflow.selfbuilt;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecar.base.RequestErrorApi;
import com.tencent.wecarflow.atomicability.AtomicAsyncCallback;
import com.tencent.wecarflow.response.LikeSongListResponse;

import io.reactivex.disposables.Disposable;

/**
 * 自建歌单相关接口
 */

public interface ISelfBuiltContract extends AbstractApi {

    //获取自建歌单列表
    Disposable getSelfBuiltSongLists(
            int pageIndex,
            int pageSize,
            boolean isContinue,
            OnSelfBuiltListCallback callback);

    void setAtomicAsyncCallback(AtomicAsyncCallback callback);

    AtomicAsyncCallback getAtomicAsyncCallback();

    /**
     * Failures come through the methods inherited from RequestErrorApi; only success is declared
     * here, and it receives the whole LikeSongListResponse.
     */
    interface OnSelfBuiltListCallback<T> extends RequestErrorApi {

        void onRequestSuccess(LikeSongListResponse likeSongListResponse);
    }
}
