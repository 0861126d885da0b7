/*
 * Bridges the Hippy video page to native video data: onUserEvent sends the first-page event
 * through the individuation check to requestFirstPage and the MV event to requestMvPlay. The
 * first-page response returns through VideoFirstPageCallback, whose success path flattens server
 * modules into a HippyMap with fillPageData and the build helpers, and whose error path may hand
 * off to BizErrorHandler before rejecting the promise. MV playback fetches play info, picks the
 * best available URL and navigates to the player route. Each request kind keeps one Disposable, so
 * a new request cancels the previous one, and onDestroy cancels both.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.text.TextUtils;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bean.MvInfo;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.bean.VideoTagBean;
import com.tencent.wecarflow.bizsdk.bean.FlowMvID;
import com.tencent.wecarflow.bizsdk.bean.FlowMvPlayInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowVideoContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.GetVideosFirstPageResponse;
import com.tencent.wecarflow.response.VideoModuleItem;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyfragment.HippyPageFragment2;
import com.tencent.wecarflow.ui.hippyproviders.MainSubTabDataManager;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.video.interfaces.IVideoContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import taes.manager.TaesManager;

/**
 * 视频集成jsinterface
 **/

public class VideoMainJsInterface implements JsInterface {
    /**
     * Event ids handled by onUserEvent: the first requests the home page data, the second MV play
     * info.
     */
    private static final int EVENT_ID_REQUEST_FIRST_PAGE = 1100;
    private static final int EVENT_ID_REQUEST_MV_PLAY_INFO = 1110;
    // error code reported when individuation is turned off
    private static final int INDIVIDUATION_ERROR_CODE = 23000;

    /**
     * jsProvider supplies error-state delivery, the page name and a fragment for toasts; fragment
     * is the page checked before callbacks touch the UI, and VideoFirstPageCallback reads it
     * through host.fragment.
     */
    final JsBaseProviderImpl jsProvider;
    HippyContainerFragment fragment;
    /**
     * Each holds the latest request of its kind so a new request, or onDestroy, can cancel the one
     * still running.
     */
    private Disposable firstPageDisposable;
    private Disposable mvPlayDisposable;

    private final IVideoContract videoContract;

    public VideoMainJsInterface(JsBaseProviderImpl jsProvider, HippyContainerFragment fragment) {
        this.fragment = fragment;
        this.jsProvider = jsProvider;
        // Can be null; onDestroy and requestFirstPage check this before use.
        videoContract = TaesManager.getInstance().getApi(IVideoContract.class);

    }

    /**
     * Walks the modules in server order: a HotMv module becomes videoTopListData, a HotTopic
     * module becomes videoTagData, and each video or NewMv module with at least one entry is
     * appended to videoRecommendData; other module types are ignored. For example, modules [HotMv,
     * video with 0 items, NewMv with 3 items] give a top list and a one-element recommend array.
     */
    public static void fillPageData(HippyMap hippyMap, GetVideosFirstPageResponse response) {
        List<VideoModuleItem> contentItems = response.getContentItems();
        HippyArray hippyArray = new HippyArray();
        for (int i = 0; i < contentItems.size(); i++) {
            VideoModuleItem videoModuleItem = contentItems.get(i);
            String moduleType = videoModuleItem.getModuleBaseInfo().getModuleType();

            if ("HotMv".equals(moduleType)) {
                HippyMap map = buildMvModule(videoModuleItem);
                hippyMap.pushObject("videoTopListData", map);
            }
            if ("HotTopic".equals(moduleType)) {
                HippyMap map = buildTagModule(videoModuleItem);
                hippyMap.pushObject("videoTagData", map);
            }
            if ("video".equals(moduleType) || "NewMv".equals(moduleType)) {
                HippyMap map = buildVideoModule(videoModuleItem);
                // The cast holds because buildVideoModule always pushes a HippyArray under list,
                // which is empty when the source list is null.
                if (((HippyArray) map.get("list")).size() > 0) {
                    hippyArray.pushMap(map);
                } else {
                    LogUtils.info("VideoMainJsInterface", "buildPageData -- " + moduleType + " -- video list empty!!!!!!!!!!");

                }
            }
        }
        hippyMap.pushArray("videoRecommendData", hippyArray);
        // The page also gets the individuation flag as it stands when the response is filled.
        hippyMap.pushBoolean("enableIndividuation", PermissionPrivacyManager.INSTANCE.currentIndividuationStatus());
    }

    /**
     * When individuation is off, the page gets error 23000 through sendErrorState instead of data.
     */
    private boolean checkIndividuation() {
        boolean enableIndividuation = PermissionPrivacyManager.INSTANCE.currentIndividuationStatus();
        if (!enableIndividuation) {
            jsProvider.sendErrorState(new ServerErrorMessage(INDIVIDUATION_ERROR_CODE, ""));
        }
        return enableIndividuation;
    }

    /**
     * Disposing an already disposed or never started request is skipped, so these can be called at
     * any time, including before the first request.
     */
    private void disposeFirstPageRequest() {
        if (firstPageDisposable != null && !firstPageDisposable.isDisposed()) {
            firstPageDisposable.dispose();
        }
    }

    private void disposeMvPlayRequest() {
        if (mvPlayDisposable != null && !mvPlayDisposable.isDisposed()) {
            mvPlayDisposable.dispose();
        }
    }

    /**
     * Builds the plain title, cover and id entries for the HotMv top list; a null list yields an
     * empty array.
     */
    private static HippyArray buildMvListArray(List<MvInfo> list) {
        HippyArray array = new HippyArray();
        for (int i = 0; list != null && i < list.size(); i++) {
            MvInfo mvInfo = list.get(i);
            HippyMap map = new HippyMap();
            map.pushString("title", mvInfo.getTitle());
            map.pushString("coverImage", mvInfo.getPic_url());
            map.pushString("id", mvInfo.getId());
            array.pushMap(map);

        }
        return array;
    }

    /**
     * Tag entries carry the wording as name, the id, and the document category as a long.
     */
    private static HippyArray buildTagArray(List<VideoTagBean> list) {
        HippyArray array = new HippyArray();
        for (int i = 0; list != null && i < list.size(); i++) {
            VideoTagBean videoTagBean = list.get(i);
            HippyMap map = new HippyMap();
            map.pushString("name", videoTagBean.getWording());
            map.pushString("id", videoTagBean.getId());
            map.pushLong("category", videoTagBean.getDocCategory());
            array.pushMap(map);
        }
        return array;

    }

    /**
     * Each video entry carries the whole bean serialized to JSON under data, next to the fields
     * the page reads directly.
     */
    private static HippyArray buildVideoArray(List<VideoBean> list) {
        HippyArray array = new HippyArray();
        for (int i = 0; list != null && i < list.size(); i++) {
            VideoBean videoBean = list.get(i);
            HippyMap map = new HippyMap();
            map.pushString("data", GsonUtils.convert2String(videoBean));
            map.pushString("type", "video");
            map.pushString("coverImage", videoBean.getVideo_cover());
            map.pushString("id", videoBean.getVid());
            map.pushString("videoUrl", videoBean.getPlay_url());
            map.pushString("authorImage", videoBean.getBiz_icon());
            map.pushString("authorName", videoBean.getBiz_name());
            map.pushString("title", videoBean.getTitle());
            array.pushMap(map);
        }
        return array;
    }

    /**
     * MV entries share the video entry keys but leave videoUrl and authorImage empty; the play URL
     * is obtained later through requestMvPlayInfo from id and vid, and authorName is built from
     * the singer list.
     */
    private static HippyArray buildMvArray(List<MvInfo> list) {
        HippyArray array = new HippyArray();
        for (int i = 0; list != null && i < list.size(); i++) {
            MvInfo mvInfo = list.get(i);
            HippyMap map = new HippyMap();
            map.pushString("data", GsonUtils.convert2String(mvInfo));
            map.pushString("type", "mv");
            map.pushString("coverImage", mvInfo.getPic_url());
            map.pushString("id", mvInfo.getId());
            map.pushString("vid", mvInfo.getVid());
            map.pushString("videoUrl", "");
            map.pushString("authorImage", "");
            map.pushString("authorName", MvInfo.getSingerName(mvInfo.getSingers()).toString());
            map.pushString("title", mvInfo.getTitle());
            array.pushMap(map);
        }
        return array;
    }

    /**
     * buildMvModule and buildTagModule copy the same seven module base fields and differ only in
     * the list they attach.
     */
    private static HippyMap buildMvModule(VideoModuleItem videoModuleItem) {
        HippyMap map = new HippyMap();
        HippyArray array = buildMvListArray(videoModuleItem.getMvList());
        map.pushString("moduleId", videoModuleItem.getModuleBaseInfo().getModuleId());
        map.pushString("moduleName", videoModuleItem.getModuleBaseInfo().getModuleName());
        map.pushString("moduleType", videoModuleItem.getModuleBaseInfo().getModuleType());
        map.pushString("moduleSubType", videoModuleItem.getModuleBaseInfo().getModuleSubType());
        map.pushString("sourceInfo", videoModuleItem.getModuleBaseInfo().getSourceInfo());
        map.pushString("uiType", videoModuleItem.getModuleBaseInfo().getUiType());
        map.pushString("uiSubType", videoModuleItem.getModuleBaseInfo().getUiSubType());
        map.pushArray("list", array);
        return map;
    }

    private static HippyMap buildTagModule(VideoModuleItem videoModuleItem) {
        HippyMap map = new HippyMap();
        HippyArray array = buildTagArray(videoModuleItem.getVideoTags());
        map.pushString("moduleId", videoModuleItem.getModuleBaseInfo().getModuleId());
        map.pushString("moduleName", videoModuleItem.getModuleBaseInfo().getModuleName());
        map.pushString("moduleType", videoModuleItem.getModuleBaseInfo().getModuleType());
        map.pushString("moduleSubType", videoModuleItem.getModuleBaseInfo().getModuleSubType());
        map.pushString("sourceInfo", videoModuleItem.getModuleBaseInfo().getSourceInfo());
        map.pushString("uiType", videoModuleItem.getModuleBaseInfo().getUiType());
        map.pushString("uiSubType", videoModuleItem.getModuleBaseInfo().getUiSubType());
        map.pushArray("list", array);
        return map;

    }

    /**
     * Chooses the list by module type: exactly "video" uses the video beans, anything else, which
     * from fillPageData means NewMv, uses the MV list; the type key tells the page which entry
     * shape to expect.
     */
    private static HippyMap buildVideoModule(VideoModuleItem videoModuleItem) {
        HippyMap map = new HippyMap();
        HippyArray array = null;
        if (TextUtils.equals(videoModuleItem.getModuleBaseInfo().getModuleType(), "video")) {
            array = buildVideoArray(videoModuleItem.getVideos());
            map.pushString("type", "video");
        } else {
            array = buildMvArray(videoModuleItem.getMvList());
            map.pushString("type", "mv");
        }
        map.pushString("moduleId", videoModuleItem.getModuleBaseInfo().getModuleId());
        map.pushString("moduleName", videoModuleItem.getModuleBaseInfo().getModuleName());
        map.pushString("moduleType", videoModuleItem.getModuleBaseInfo().getModuleType());
        map.pushString("moduleSubType", videoModuleItem.getModuleBaseInfo().getModuleSubType());
        map.pushString("sourceInfo", videoModuleItem.getModuleBaseInfo().getSourceInfo());
        map.pushString("uiType", videoModuleItem.getModuleBaseInfo().getUiType());
        map.pushString("uiSubType", videoModuleItem.getModuleBaseInfo().getUiSubType());
        map.pushArray("list", array);

        return map;

    }

    /**
     * Cancels any MV lookup still running before starting a new one, so only the latest request
     * can navigate.
     */
    private void requestMvPlay(HippyUserEvent event, Promise promise) {
        disposeMvPlayRequest();
        mvPlayDisposable = requestMvPlayInfo(event, promise, fragment);
    }

    /**
     * Static so it can run without an instance; the fragment parameter is the only UI it touches,
     * and a null fragment skips the loading indicator and makes both callbacks return early.
     */
    public static Disposable requestMvPlayInfo(HippyUserEvent event, Promise promise, HippyContainerFragment fragment) {

        if (fragment != null) {
            fragment.showLoading();
        }
        String id = event.params.getString("id");
        String vid = event.params.getString("vid");
        String videoFrom = event.params.getString("videoFrom");
        String sourceInfo = event.params.getString("sourceInfo");

        // The FlowMvID is built from vid, id and sourceInfo taken from the event params the page
        // sends.
        return FlowVideoContent.getMvPlayInfoById(new FlowMvID(vid, id, sourceInfo))
                .subscribe(new FlowConsumer<FlowMvPlayInfo>() {
                    @Override
                    public void onSuccess(FlowMvPlayInfo flowMvPlayInfo) throws Exception {
                        // If the page is gone the result is dropped, leaving the loading state and
                        // the promise untouched.
                        if (fragment == null || !fragment.isAdded()) {
                            return;
                        }
                        fragment.hideLoading();
                        HippyMap map = new HippyMap();
                        // The promise resolves with an empty map before the result is examined, so
                        // the page's call completes whatever the outcome; the user learns it from
                        // toasts or navigation.
                        promise.resolve(map);
                        if (flowMvPlayInfo == null) {
                            ToastUtils2.showShortToast(fragment.getContext(), "播放失败，请退出重试");
                        } else {
                            // A playable value of 0 marks the MV as not playable; any other value
                            // proceeds to playback.
                            if (flowMvPlayInfo.playable == 0) {
                                ToastUtils2.showShortToast(fragment.getContext(), "抱歉，该视频暂不支持播放");
                            } else {
                                // The player gets a VideoBean whose default URL comes from
                                // pickPlayUrl and whose 360p, 480p, 720p and 1080p slots are
                                // filled from lqUrl, hqUrl, sqUrl and blueRayUrl, with clarity
                                // switching turned on.
                                VideoBean videoBean = new VideoBean();
                                videoBean.setVid(vid);
                                videoBean.setTitle(flowMvPlayInfo.title);
                                videoBean.setPlay_url(pickPlayUrl(flowMvPlayInfo));
                                videoBean.setDuration(flowMvPlayInfo.duration);
                                videoBean.setSource_info(sourceInfo);
                                videoBean.setShowClarity(true);
                                videoBean.setUrl_360p(flowMvPlayInfo.lqUrl);
                                videoBean.setUrl_480p(flowMvPlayInfo.hqUrl);
                                videoBean.setUrl_720p(flowMvPlayInfo.sqUrl);
                                videoBean.setUrl_1080p(flowMvPlayInfo.blueRayUrl);
                                // The bean travels as JSON in the route params together with
                                // videoFrom.
                                Map<String, Object> paramsMap = new HashMap<String, Object>();
                                paramsMap.put("videoJson", GsonUtils.convert2String(videoBean));
                                paramsMap.put("videoFrom", videoFrom);
                                FlowRouter.getInstance()
                                        .navigate(fragment.getContext(), "qflow_video_play", paramsMap);
                            }
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException throwable) {
                        if (fragment == null || !fragment.isAdded()) {
                            return;
                        }
                        // When BizErrorHandler takes the error it keeps the callback, which, if
                        // the fragment is still attached, hides the loading indicator and re-runs
                        // this whole request; otherwise an error text is toasted.
                        if (!BizErrorHandler
                                .handleBizErrorWithCallback(throwable, () -> {
                                    if (!fragment.isAdded()) {
                                        return null;
                                    }
                                    fragment.hideLoading();
                                    return requestMvPlayInfo(event, promise, fragment);
                                }, LoginFrom.LOGIN_VIDEO_PLAY)) {
                            String errorText = BizErrorConverter.getErrorText(throwable, R.string.m_get_error);
                            ToastUtils2.showShortToast(fragment.getContext(), errorText);
                        }
                        // The loading indicator is hidden in both branches once the error has been
                        // routed.
                        fragment.hideLoading();
                    }
                });

    }

    /**
     * Picks the highest quality non-empty URL in the order blueRayUrl, sqUrl, hqUrl, then lqUrl.
     * For example, an empty blueRayUrl and a set sqUrl return the sqUrl; if all four are empty,
     * lqUrl is returned as it is, even if empty or null.
     */
    public static String pickPlayUrl(FlowMvPlayInfo flowMvPlayInfo) {
        String playUrl;
        if (!TextUtils.isEmpty(flowMvPlayInfo.blueRayUrl)) {
            playUrl = flowMvPlayInfo.blueRayUrl;
        } else if (!TextUtils.isEmpty(flowMvPlayInfo.sqUrl)) {
            playUrl = flowMvPlayInfo.sqUrl;
        } else if (!TextUtils.isEmpty(flowMvPlayInfo.hqUrl)) {
            playUrl = flowMvPlayInfo.hqUrl;
        } else {
            playUrl = flowMvPlayInfo.lqUrl;
        }
        return playUrl;
    }

    /**
     * Handles the first-page event: when the page reports that its last failure was the
     * individuation error, data collection and individuation are both switched on before
     * rechecking. If individuation is still off, checkIndividuation sends the error state again
     * and no request is made, so the event's promise is not settled.
     */
    private void handleIndividuationError(HippyUserEvent event) {

        int lastErrorCode = event.params.getInt("lastErrorCode");
        if (lastErrorCode == INDIVIDUATION_ERROR_CODE) {
            PermissionPrivacyManager.INSTANCE.updateDataCollectionAndIndividuationStatus(true, true);
        }
        boolean enableIndividuation = checkIndividuation();
        if (enableIndividuation) {
            requestFirstPage(event);
        }
    }

    @Override
    public void onPause() {

    }

    /**
     * Cancels both outstanding requests and, when a video contract is available, asks it to clear
     * its last callbacks.
     */
    @Override
    public void onDestroy() {
        disposeFirstPageRequest();
        disposeMvPlayRequest();
        if (videoContract != null) {
            videoContract.clearLastCallbacks();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // Only the two known event ids are handled; others are ignored.
        switch (event.eventId) {
            case EVENT_ID_REQUEST_FIRST_PAGE: {
                handleIndividuationError(event);
            }
            break;
            case EVENT_ID_REQUEST_MV_PLAY_INFO: {
                requestMvPlay(event, event.promise);
            }
            break;
        }
    }

    /**
     * Replaces any running first-page request. With no video contract the call is only logged and
     * the promise is never settled; otherwise the returned Disposable is kept so the next call or
     * onDestroy can cancel it.
     */
    public void requestFirstPage(HippyUserEvent event) {
        Promise promise = event.promise;
        disposeFirstPageRequest();
        if (videoContract == null) {
            LogUtils.info("VideoMainJsInterface", "requestFirstPage -- video contract unavailable");
            return;
        }
        firstPageDisposable = videoContract
                .getVideosFirstPage(new VideoFirstPageCallback(this, promise), true);
    }

    /**
     * Delivers first-page results back to the page; host is held explicitly and its fragment is
     * rechecked on each callback because results can arrive after the page is detached.
     */
    class VideoFirstPageCallback implements IVideoContract.VideosFirstPageCallback {
        final VideoMainJsInterface host;
        final Promise promise;

        VideoFirstPageCallback(VideoMainJsInterface host, Promise promise) {
            this.host = host;
            this.promise = promise;
        }

        /**
         * Retry hook given to BizErrorHandler: when the page is still attached and is a
         * HippyPageFragment2, it asks that fragment to reload its data; other fragment types get
         * no retry.
         */
        @Override
        public void continueUserAction() {
            boolean added = host.fragment != null && host.fragment.isAdded();
            if (!added) {
                return;
            }
            if (host.fragment instanceof HippyPageFragment2) {
                ((HippyPageFragment2) host.fragment).retryData();
            }
        }

        @Override
        public void onRequestError(int errorCode, int page,
                                   ServerErrorMessage errorMessage, boolean isRefreshOrLoadMore) {
            // A detached page drops the error entirely, including the promise rejection below.
            if (host.fragment == null || !host.fragment.isAdded()) {
                return;
            }
            // Marks the data as not loaded before deciding how to report the error.
            if (host.fragment instanceof HippyPageFragment2) {
                ((HippyPageFragment2) host.fragment).setDataLoaded(false);
            }
            LogUtils.info("VideoMainJsInterface", "onRequestError,errorCode=" + errorCode);
            // The error is shown to the user only when getCachedData(4) returns null;
            // BizErrorHandler may take it with continueUserAction as its retry, and otherwise a
            // toast shows the network error text.
            if (MainSubTabDataManager.getInstance().getCachedData(4) == null) {
                FlowBizErrorMsg msg = BizErrorConverter.toFlowMsg(errorMessage);
                boolean handled = BizErrorHandler.handleBizErrorWithCallback(
                        new FlowBizErrorException(errorMessage.getCode(), msg),
                        () -> { continueUserAction(); return null; },
                        LoginFrom.LOGIN_VIDEO_PLAY);
                if (!handled) {
                    String errorText = NetworkErrorDealer.getErrorText(errorMessage, R.string.m_get_error);
                    ToastUtils2.showShortToast(host.jsProvider.getFragment().getContext(), errorText);
                }
            }
            // The promise is rejected even when the cache is used, carrying the errorCode and the
            // page name.
            if (promise != null) {
                HippyMap map = new HippyMap();
                map.pushInt("errorCode", errorCode);
                map.pushString("page", host.jsProvider.getPageName());
                promise.reject(map);
            }
        }

        /**
         * On success the page is marked loaded before the promise resolves with the map built by
         * fillPageData; a detached page drops the response.
         */
        @Override
        public void onRequestSuccess(GetVideosFirstPageResponse response) {
            if (host.fragment == null || !host.fragment.isAdded()) {
                return;
            }

            LogUtils.info("VideoMainJsInterface", "onRequestSuccess");
            HippyMap hippyMap = new HippyMap();
            List<VideoModuleItem> contentItems = response.getContentItems();
            fillPageData(hippyMap, response);
            if (host.fragment instanceof HippyPageFragment2) {
                ((HippyPageFragment2) host.fragment).setDataLoaded(true);
            }
            promise.resolve(hippyMap);

        }
    }
}
