/*
 * A single-instance enum that turns a JumpParam from the recommend banner or the splash screen
 * into an action: opening a web page, playing an ad video, quick-playing content, or a plain
 * route. For two jump types, broadcast and radio song list, the content is quick-played through
 * the media service. On success, JumpRetryHandler stores the source info in PlayAlbumManager and
 * posts a command on EventBus to open the player. Web jumps first request an H5 URL, and ad-video
 * jumps first request a play URL; each shows page loading while it waits. Failures are reported
 * through toasts, with a JumpContinueAction allowing a failed quick play to be repeated.
 */
package com.tencent.wecarflow.newui.mainpage;

import com.tencent.wecarflow.ui.R;
import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import taes.manager.TaesManager;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.launchparam.JumpParam;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.recommend.interfaces.IRecommendContract;
import com.tencent.wecarflow.response.GetAdvVideoInfoResponse;
import com.tencent.wecarflow.response.GetH5UrlResponse;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.ui.navigation.router.FlowRouterManager;
import com.tencent.wecarflow.utils.ContextHolder;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastHelper;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public enum JumpHelper {
    INSTANCE;

    public static final String TAG = "JumpHelper";
    /**
     * String event posted on the default EventBus after a successful quick play; subscribers match
     * it by this exact value.
     */
    public static final String CMD_LAUCH_PLAYER_FRAGMENT = "CMD_LAUCH_PLAYER_FRAGMENT";

    private @NonNull
    QuickPlayFeedItem getQuickPlayFeedItem(String jumpType, String albumId) {
        QuickPlayFeedItem quickPlayFeedItem = new QuickPlayFeedItem();
        if ("qflow_page_201".equals(jumpType)) {
            quickPlayFeedItem.setType("broadcast");
        } else if ("qflow_detail_radiosonglist".equals(jumpType)) {
            quickPlayFeedItem.setType("music");
            quickPlayFeedItem.setSubType("music_radio_song_list");
        }
        quickPlayFeedItem.setId(albumId);
        return quickPlayFeedItem;
    }

    private void quickPlayAndNavJump(FlowBaseFragment page, JumpParam param, String url) {
        // These two jump types are played in place; every other type goes to the router, which
        // gets the url (null unless it came from webPageJump) along with the param's fields.
        if ("qflow_page_201".equals(param.jumpType) ||
                "qflow_detail_radiosonglist".equals(param.jumpType)) {
            quickPlayAndOpenPlayPage(page, param);
        } else {
            FlowRouterManager.getInstance()
                    .navigate(param.contentId, param.jumpType, param.itemType, url, param.activityId,
                            param.sourceInfo,
                            page.getContext(), page.getActivity().getSupportFragmentManager());
        }
    }

    private void quickPlayAndOpenPlayPage(FlowBaseFragment page, JumpParam param) {
        LogUtils.info(TAG, "quickPlayAndOpenPlayPage() -> param: " + GsonUtils.convert2String(param));
        // contentId becomes the feed item's id, which quickPlayForPlayer compares with the current
        // album's id.
        QuickPlayFeedItem quickPlayFeedItem = getQuickPlayFeedItem(param.jumpType, param.contentId);
        quickPlayFeedItem.setSourceInfo(param.sourceInfo);
        // A new JumpRetryHandler is created for each attempt and carries the page and param, so a
        // later retry starts from the same input.
        quickPlayForPlayer(page, quickPlayFeedItem, new JumpRetryHandler(page, param));
    }

    /**
     * An inner (non-static) class of the enum, so it can call quickPlayAndOpenPlayPage on the
     * single instance. It acts both as the play callback and as the source of retries.
     */
    public class JumpRetryHandler implements IQuickPlayContract.QuickPlayCallback {
        private final FlowBaseFragment<?> fragment;
        private final JumpParam param;

        public JumpRetryHandler(FlowBaseFragment<?> fragment, JumpParam param) {
            this.fragment = fragment;
            this.param = param;
        }

        /**
         * Uses the page and param passed in, not the handler's own fields; JumpContinueAction
         * passes the same pair it was built with.
         */
        public Disposable retry(FlowBaseFragment<?> page, JumpParam param) {
            retryJump(page, param);
            return null;
        }

        private Disposable retryJump(FlowBaseFragment<?> page, JumpParam param) {
            quickPlayAndOpenPlayPage(page, param);
            return null;
        }

        @Override
        public void onPlaySuccess(QuickPlayFeedItem item) {
            LogUtils.info(TAG, "playBroadcastFromMain success item = " + GsonUtils.convert2String(item));
            // The source info is set before the player-launch event is posted, so it is in place
            // when the player page is opened.
            PlayAlbumManager.getInstance().setSourceInfo(param.sourceInfo);
            EventBus.getDefault().post(CMD_LAUCH_PLAYER_FRAGMENT);
        }

        @Override
        public void onPlayFailed(QuickPlayFeedItem item, int code, ServerErrorMessage errorMessage) {
            // The conversion result is used without a null check, so the toast below depends on
            // toBizException returning an exception.
            FlowBizErrorException bizException = BizErrorConverter.toBizException(errorMessage);
            // The JumpContinueAction handed over lets the error handler rerun this same jump; the
            // source tag used is LOGIN_MAIN_FUN_PODCAST.
            boolean needShowLoginDialog = BizErrorHandler.handleBizErrorWithCallback(bizException,
                    new JumpContinueAction(this, fragment, param), LoginFrom.LOGIN_MAIN_FUN_PODCAST);

            // Only when the handler returns false is the exception message shown as a toast.
            if (!needShowLoginDialog) {
                ToastHelper.showToast(bizException.getMessage());
            }
            LogUtils.error(TAG, "playBroadcastFromMain error code = " + code + ", item = " + GsonUtils
                    .convert2String(item));
        }
    }

    @SuppressLint("CheckResult")
    private void quickPlayForPlayer(FlowBaseFragment page, QuickPlayFeedItem feedItem,
                                    IQuickPlayContract.QuickPlayCallback callback) {
        // The album currently held by PlayAlbumManager decides whether a new play request is
        // needed.
        BaseAlbumBean curAlbum = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        String albumId = feedItem.getId();
        String type = feedItem.getType();

        // A new request is made when there is no current album, the item has no id, the ids
        // differ, or the type and subtype differ. For example, broadcast "A" while broadcast "A"
        // is loaded skips the request, while broadcast "B" triggers one.
        if (curAlbum == null || albumId == null || (!albumId.equals(curAlbum.getAlbumId())
                || !curAlbum.isSameType(type, feedItem.getSubType()))) {
            // 需要重新play
            page.showLoading();
            FlowBizServiceProvider.getFlowMediaPlay().getQuickPlayObservable(feedItem)
                    .subscribe(new FlowConsumer<QuickPlayFeedItem>() {
                            @Override
                            public void onSuccess(QuickPlayFeedItem item) throws Exception {
                                LogUtils.info(TAG, "onPlaySuccess item: " + feedItem.getTitle());
                                page.hideLoading();
                                if (callback != null) {
                                    // The callback receives the feedItem that was requested, not
                                    // the item emitted by the observable.
                                    callback.onPlaySuccess(feedItem);
                                }
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException exception) {
                                page.hideLoading();
                                // The service's error is copied into a ServerErrorMessage, which
                                // is the type the QuickPlayCallback expects; the service id is
                                // copied separately afterwards.
                                ServerErrorMessage errorMessage = new ServerErrorMessage(exception.getErrorMessage().getCodeInternal(),
                                                                                                exception.getErrorMessage().getMsg(),
                                                                                                exception.getErrorMessage().getToast_type(),
                                                                exception.getErrorMessage().getToast());
                                errorMessage.setServiceId(exception.getErrorMessage().getServiceId());
                                int code = exception.getErrorMessage().getCodeInternal();
                                // The callback is notified before the toast logic below runs.
                                if (callback != null) {
                                    callback.onPlayFailed(feedItem, code, errorMessage);
                                }
                                String errorMsg = errorMessage.getToastMsg();
                                // Codes 2, 12001 and 20013 get their own fixed string resources.
                                // Any other code is passed to handleBizError, and the error's own
                                // toast text, or a text looked up by code that falls back to
                                // no_content_to_play, is shown only when handleBizError returns
                                // false.
                                if (code == 2) {
                                    ToastHelper.showToastRes(R.string.no_content_to_play);
                                } else if (code == 12001
                                        || code == 20013) {
                                    ToastHelper.showToastRes(R.string.m_can_play_song_list);
                                } else if (!BizErrorHandler.handleBizError(exception, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                    if (TextUtils.isEmpty(errorMsg)) {
                                        ToastHelper.showToast(
                                                NetworkErrorDealer.getErrorMsg(code, errorMessage, R.string.no_content_to_play));
                                    } else {
                                        ToastHelper.showToast(errorMsg);
                                    }
                                }
                                LogUtils.info(TAG,
                                    "quickPlayForPlayer onPlayFailed item: " + feedItem.getTitle()
                                        + ", code: " + code);

                            }
                    });
        } else {
            // The same album is already loaded. If it is paused it is resumed; in both cases
            // success is reported straight away, with no request made.
            if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                if (callback != null) {
                    callback.onPlaySuccess(feedItem);
                }
            } else {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
                if (callback != null) {
                    callback.onPlaySuccess(feedItem);
                }
            }
        }
    }

    private void videoADJump(FlowBaseFragment page, JumpParam param) {
        // Loading stays visible until one of the two callbacks below hides it.
        page.showLoading();
        TaesManager.getInstance().getApi(IRecommendContract.class)
                .getAdVideoPlayUrl(param.itemType, param.activityId, param.jumpType,
                        param.sourceInfo,
                        new IRecommendContract.AdVideoUrlCallback<GetAdvVideoInfoResponse>() {
                            @Override
                            public void onSuccess(String adId, String adActionId, String imageUrl,
                                                  GetAdvVideoInfoResponse response) {
                                page.hideLoading();
                                LogUtils.info(TAG,
                                        "onGetAdVideoUrlFromMainSuccess url: "
                                                + response.getPlayUrl());
                                // The video bean combines fields from the response (title, URL,
                                // seek permission, QR toast) with fields from the jump param
                                // (source, activity, item type, content id).
                                VideoBean videoBean = new VideoBean();
                                videoBean.setTitle(response.getVideoTitle());
                                videoBean.setPlay_url(response.getPlayUrl());
                                videoBean.setSource_info(param.sourceInfo);
                                videoBean.setSupportSeek(response.isAllowDragProgress());
                                videoBean.setToastQrCodePic(response.getToastQrCodePic());
                                videoBean.setToastTitle(response.getToastTitle());
                                videoBean.setActivityId(param.activityId);
                                videoBean.setSourceType(param.itemType);
                                videoBean.setContentId(param.contentId);
                                // The bean goes to the route as a JSON string under "videoJson",
                                // and the item type goes under "videoFrom".
                                String videoBeanJson = GsonUtils.convert2String(videoBean);

                                Map<String, Object> params = new HashMap<>();
                                params.put("videoJson", videoBeanJson);
                                params.put("videoFrom", param.itemType);
                                FlowRouter.getInstance()
                                        .navigate(ContextHolder.getContext(), param.jumpType,
                                                params);
                            }

                            @Override
                            public void onRequestError(int errorCode, int subCode,
                                                       ServerErrorMessage errorMessage,
                                                       boolean isCache) {
                                page.hideLoading();
                                LogUtils.info(TAG, "onGetAdVideoUrlFromMainFailed " + errorMessage);
                                // The error text is chosen from the message's code by
                                // ErrorToaster.
                                ErrorToaster.showErrorToast(TAG,
                                        page.getContext(), errorMessage.getCode(),
                                        errorMessage);
                            }
                        });
    }

    private void webPageJump(FlowBaseFragment page, JumpParam param) {
        LogUtils.info(TAG, "webPageJump() -> JumpParam: " + GsonUtils.convert2String(param));
        page.showLoading();
        RequestUtils.sendRequest(
                OnlineRepository.getInstance().getH5Url(AccountProxy.getInstance().getUserId(),
                        param.itemType, param.activityId, param.jumpType),
                new RequestCallback<GetH5UrlResponse>() {
                    @Override
                    public void onResult(@NonNull GetH5UrlResponse response) {
                        LogUtils.info(TAG, "getH5Url onResult: " + response);
                        page.hideLoading();
                        // Both a non-empty URL and a success flag are required; otherwise a toast
                        // is shown with fixed code 20002 and no message.
                        if (!TextUtils.isEmpty(response.getH5Url()) && response.isSuccess()) {
                            // The fetched URL is passed on to quickPlayAndNavJump, which hands it
                            // to the router unless the jump type is one of the quick-play types.
                            quickPlayAndNavJump(page, param, response.getH5Url());
                        } else {
                            page.hideLoading();
                            ErrorToaster.showErrorToast(TAG,
                                    page.getContext(), 20002,
                                    null);
                            "advertisement".equals(param.itemType);
                            "banner".equals(param.itemType);
                        }
                    }

                    @Override
                    public void onError(@NonNull ServerErrorMessage message) {
                        LogUtils.info(TAG,
                                "getH5Url onError " + GsonUtils.convert2String(message));
                        page.hideLoading();
                        ErrorToaster.showErrorToast(TAG,
                                page.getContext(), message.getCode(), message);
                    }
                });
    }

    /**
     * Entry point. jumpFrom must be non-null, since switching on a null String throws
     * NullPointerException. Any jumpFrom other than the two cases below does nothing.
     */
    public void jump(JumpParam param, FlowBaseFragment<?> fragment) {
        switch (param.jumpFrom) {
            case "jump_from_recommend_banner":
                // Banner jumps go one of three ways: html types fetch an H5 URL first, ad-video
                // types fetch a play URL first, and all others go to quickPlayAndNavJump with no
                // URL.
                if ("qflow_page_html".equals(param.jumpType)) {
                    webPageJump(fragment, param);
                } else if ("qflow_ad_video_player".equals(param.jumpType)) {
                    videoADJump(fragment, param);
                } else {
                    quickPlayAndNavJump(fragment, param, null);
                }
                break;
            case "jump_from_splash":
                List<String> jumpList = Arrays.asList("qflow_page_html",
                        "qflow_ad_video_player");
                // Splash jumps ignore the html and ad-video types; every other type is routed or
                // quick-played with a null URL.
                if (!jumpList.contains(param.jumpType)) {
                    quickPlayAndNavJump(fragment, param, null);
                }
                break;
        }
    }
}
