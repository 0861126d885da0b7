/*
 * Sends the video module's server requests through RequestUtils and hands each result to the
 * caller's callback: the first page of videos, a page of hot tags, and a page of videos for one
 * tag. Each request reads the current user id from AccountProxy when it is made. The returned
 * Disposable lets the caller cancel the request. On error, a login-and-retry may be queued through
 * ForceLoginHelper when the account layer reports the code as an invalid account. The callback's
 * onRequestError is still called after that, so a failure is reported even when a retry is queued.
 * clearLastCallbacks acts on the same ForceLoginHelper singleton that retryAfterLogin hands its
 * continuations to.
 */
package com.tencent.wecarflow.flowvideo.impl;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.video.api.VideoRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.request.GetHotVideoTagsRequest;
import com.tencent.wecarflow.request.GetVideoByTagRequest;
import com.tencent.wecarflow.request.GetVideosFirstPageRequest;
import com.tencent.wecarflow.response.GetHotVideoTagsResponse;
import com.tencent.wecarflow.response.GetVideoByTagResponse;
import com.tencent.wecarflow.response.GetVideosFirstPageResponse;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;
import com.tencent.wecarflow.video.interfaces.IVideoContract;

import io.reactivex.disposables.Disposable;

public class VideoDataRequester implements IVideoContract {

    @Override
    public void clearLastCallbacks() {
        ForceLoginHelper.getInstance().unregisterListeners();
    }

    @Override
    public Disposable getVideosFirstPage(VideosFirstPageCallback callback, boolean needRetryAfterLogin) {
        LogUtils.info("VideoDataRequestImpl", "getVideosFirstPage");
        // The id is read on every call, so a request made after a login carries the new account's
        // id.
        String userId = AccountProxy.getInstance().getUserId();
        return RequestUtils.sendRequest(VideoRepository.getInstance().getVideosFirstPage(new GetVideosFirstPageRequest(userId)), new RequestCallback<GetVideosFirstPageResponse>() {
            @Override
            public void onResult(@NonNull GetVideosFirstPageResponse response) {
                LogUtils.info("VideoDataRequestImpl", "getVideosFirstPage accept " + response);
                if (callback != null) {
                    callback.onRequestSuccess(response);
                }
            }

            @Override
            public void onError(@NonNull ServerErrorMessage error) {
                LogUtils.info("VideoDataRequestImpl", "getVideosFirstPage error " + error.getMsg());
                // Only this request lets the caller turn off the login retry; the two tag requests
                // always try it.
                if (needRetryAfterLogin) {
                    retryAfterLogin(error.getCode(), error.getServiceId(), callback);
                }
                if (callback != null) {
                    // The first-page request has no page argument, so the error reports page 0.
                    callback.onRequestError(error.getCode(), 0, error, false);
                }
            }
        });
    }

    @Override
    public Disposable requestHotVideoTags(int page, String tagEntrance, VideoDataCallback callback) {
        LogUtils.info("VideoDataRequestImpl", "requestHotVideoTags");
        // The page size is fixed at 20, and the caller's page number and tag entrance are passed
        // through unchanged.
        return RequestUtils.sendRequest(VideoRepository.getInstance().getHotVideoTags(new GetHotVideoTagsRequest(AccountProxy.getInstance().getUserId(), tagEntrance, page, 20)), new RequestCallback<GetHotVideoTagsResponse>() {
            @Override
            public void onResult(@NonNull GetHotVideoTagsResponse response) {
                LogUtils.info("VideoDataRequestImpl", "requestHotVideoTags accept " + response);
                if (callback != null) {
                    // Only the tag list and the total count reach the callback; the rest of the
                    // response is dropped here.
                    callback.onRequestSuccess(response.getVideo_tags(), response.getTotal());
                }
            }

            @Override
            public void onError(@NonNull ServerErrorMessage error) {
                LogUtils.info("VideoDataRequestImpl", "requestHotVideoTags error " + error.getMsg());
                retryAfterLogin(error.getCode(), error.getServiceId(), callback);
                if (callback != null) {
                    // The requested page is echoed back so the caller can tell which page failed.
                    callback.onRequestError(error.getCode(), page, error, false);
                }
            }
        });
    }

    @Override
    public Disposable requestVideoByTag(String tagId, int page, String dataSession, long recommendTraceid, VideoDataCallback callback) {
        LogUtils.info( "VideoDataRequestImpl", "requestVideoByTag");
        String uId = AccountProxy.getInstance().getUserId();
        // Arguments go in this order: tag id, user id, data session, recommend trace id, page, and
        // a fixed page size of 20.
        return RequestUtils.sendRequest(VideoRepository.getInstance().getVideoByTag(new GetVideoByTagRequest(tagId, uId, dataSession, recommendTraceid, page, 20)), new RequestCallback<GetVideoByTagResponse>() {
            @Override
            public void onResult(@NonNull GetVideoByTagResponse response) {
                LogUtils.info( "VideoDataRequestImpl", "requestVideoByTag accept " + response);
                if (callback != null) {
                    // The video list and the total are passed on, so the caller can work out
                    // whether more pages remain.
                    callback.onRequestSuccess(response.getVideo_list(), response.getTotal());
                }
            }

            @Override
            public void onError(@NonNull ServerErrorMessage error) {
                LogUtils.info( "VideoDataRequestImpl", "requestVideoByTag error " + error.getMsg());
                retryAfterLogin(error.getCode(), error.getServiceId(), callback);
                if (callback != null) {
                    callback.onRequestError(error.getCode(), page, error, false);
                }
            }
        });
    }

    @Override
    public String getVersion() {
        // Always returns null, so callers get no version string from this implementation.
        return null;
    }

    /**
     * A retry is queued only when the account layer reports the error code as an invalid account;
     * after login, the callback's continueUserAction is called when a callback was given.
     */
    private void retryAfterLogin(int code, int serviceId, VideoDataBaseCallback callback) {
        if (AccountProxy.getInstance().handleAccountInvalid(code, serviceId,true, LoginFrom.LOGIN_QQ_MUSIC)) {
            // The helper receives a continuation rather than the callback itself, and the callback
            // is only resumed when the helper invokes it after login.
            ForceLoginHelper.getInstance().handleAccount(code, serviceId, new UserActionContinuable() {
                @Override
                public Disposable continueUserAction() {
                    if (callback != null) {
                        callback.continueUserAction();
                    }
                    // The continuation returns no Disposable, so the helper gets nothing it can
                    // cancel from the resumed action.
                    return null;
                }
            });
        }
    }
}
