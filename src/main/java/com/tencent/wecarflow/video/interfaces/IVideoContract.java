/*
 * Every request reports failure through onRequestError, which gets the page and whether the
 * request was a refresh or a load-more. Success arrives on the callback subtype that matches the
 * request.
 */
package com.tencent.wecarflow.video.interfaces;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.GetVideosFirstPageResponse;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The video pages' data: the first page of the video tab, the hot video tags and the videos of a
 * tag. Registered with TaesManager by VideoTaskInitializer; each request returns a Disposable the
 * caller owns.
 */
public interface IVideoContract extends AbstractApi {

    /**
     * A request that asked the user to log in first goes on here after the login.
     */
    interface VideoDataBaseCallback {
        /**
         * The default does nothing, so callbacks whose requests never ask for a login need not
         * implement it.
         */
        default void continueUserAction() {
        }

        void onRequestError(int errorCode, int page, ServerErrorMessage serverErrorMessage,
                            boolean isRefreshOrLoadMore);
    }

    interface VideosFirstPageCallback extends VideoDataBaseCallback {
        void onRequestSuccess(GetVideosFirstPageResponse response);
    }

    /**
     * One page of tags or videos and the total the server knows of.
     */
    interface VideoDataCallback extends VideoDataBaseCallback {
        <T> void onRequestSuccess(List<T> data, int total);
    }

    void clearLastCallbacks();

    Disposable getVideosFirstPage(VideosFirstPageCallback callback, boolean needRetryAfterLogin);

    /**
     * Both paged requests answer through VideoDataCallback, whose generic list holds whatever that
     * request returns, along with the server's total.
     */
    Disposable requestHotVideoTags(int page, String tagEntrance, VideoDataCallback callback);

    Disposable requestVideoByTag(String tagId, int page, String dataSession, long recommendTraceid,
                                 VideoDataCallback callback);
}
