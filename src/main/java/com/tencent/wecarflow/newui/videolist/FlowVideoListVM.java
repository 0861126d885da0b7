/*
 * Pages a video list for one module type and publishes each outcome through videoLiveData.
 * loadVideos asks FlowVideoContent for the next page, using loadedCount as the offset. A non-empty
 * page is added to videoList and only that new page is published. An empty page is published as
 * business error 20008 together with the accumulated list. Other failures go to RetryConsumer,
 * which can defer a reload until after login through LoginContinuation. moduleType must be set
 * before loadVideos is called, republishVideos re-sends the cached list without a request, and
 * subscriptions are held in mCompositeDisposable until onCleared.
 */
package com.tencent.wecarflow.newui.videolist;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.bizsdk.bean.FlowVideoList;
import com.tencent.wecarflow.bizsdk.bean.FlowVideoPlayInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowModuleType;
import com.tencent.wecarflow.bizsdk.content.FlowVideoContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FlowVideoListVM extends FlowBaseViewModel {
    public FlowModuleType moduleType;
    /**
     * Offset for the next page, equal to the number of items received so far. It grows only on a
     * non-empty page, so an empty or failed page leaves the next request at the same offset.
     */
    private int loadedCount = 0;

    /**
     * Holds every received page in arrival order. The fragment indexes it by card position, so it
     * has to stay aligned with the cards on screen.
     */
    private final List<FlowVideoPlayInfo> videoList = new ArrayList<>();
    /**
     * Each value carries either a newly loaded page or an error paired with the whole accumulated
     * list.
     */
    public final MutableLiveData<FlowResult<List<FlowVideoPlayInfo>>> videoLiveData = new MutableLiveData<>();

    public String title = "";
    public String videoFrom = "";

    /**
     * Maps a play info onto the VideoBean the play page expects, taking vid and source info from
     * id, so both videoPlayInfo and its id must be non-null.
     */
    public static VideoBean toVideoBean(FlowVideoPlayInfo videoPlayInfo) {
        VideoBean videoBean = new VideoBean();
        videoBean.setDuration(videoPlayInfo.duration);
        videoBean.setVid(videoPlayInfo.id.getId());
        videoBean.setTitle(videoPlayInfo.title);
        videoBean.setPlay_url(videoPlayInfo.url);
        videoBean.setVideo_cover(videoPlayInfo.cover);
        videoBean.setBiz_icon(videoPlayInfo.authorIcon);
        videoBean.setBiz_name(videoPlayInfo.authorName);
        videoBean.setUpload_time(videoPlayInfo.uploadTime);
        videoBean.setPlayed_cnt(videoPlayInfo.playedCount);
        videoBean.setSource_info(videoPlayInfo.id.getSourceInfo());
        return videoBean;
    }

    public List<FlowVideoPlayInfo> getVideoList() {
        return videoList;
    }

    public void loadVideos() {
        if (moduleType == null) {
            LogUtils.info("FlowVideoListVM", "mModuleType is null so return!");
            return;
        }

        // The offset is read when the request is built. For example, after pages of 20 and 15
        // items, loadedCount is 35 and the third request starts at 35.
        Disposable videoDisposable = FlowVideoContent
                .getVideoListByType(moduleType, loadedCount)
                .subscribe(
                        new FlowConsumer<FlowVideoList>() {
                            @Override
                            public void onSuccess(FlowVideoList value) throws Exception {
                                // 没有数据时按业务错误 20008 处理
                                if (value.videoList == null || value.videoList.isEmpty()) {
                                    // 20008 marks the end of the data. The fragment shows it as an
                                    // empty-result error view or as an "already at the end" toast,
                                    // depending on whether anything is loaded; videoList is left
                                    // unchanged.
                                    FlowBizErrorMsg bizErrorMessage =
                                            new FlowBizErrorMsg(20008, 20008, "");
                                    FlowBizErrorException bizErrorException =
                                            new FlowBizErrorException(20008, bizErrorMessage);
                                    videoLiveData.setValue(
                                            new FlowResult<>(videoList, bizErrorException));
                                    return;
                                }
                                // Read before loadedCount grows, so it is true only for the page
                                // requested at offset 0; a first page of 20 sets loadedCount to 20
                                // and later pages get false.
                                boolean isFirstPage = loadedCount == 0;
                                loadedCount += value.videoList.size();
                                videoList.addAll(value.videoList);
                                // Only the new page is sent, because the fragment appends it to
                                // the cards it already shows.
                                videoLiveData.setValue(
                                        new FlowResult<>(value.videoList, null, isFirstPage));
                            }
                        },
                        new RetryConsumer());
        // Registered so that onCleared can drop a request that is still pending.
        mCompositeDisposable.add(videoDisposable);
    }

    /** 页面重建时，不用重新请求网络，只需直接重新分发现有数据即可*/
    public void republishVideos() {
        // Sends the whole cached list with no error. onCreate calls it before any observer exists,
        // and LiveData keeps the value until the fragment starts observing.
        videoLiveData.setValue(new FlowResult<>(videoList, null));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mCompositeDisposable.clear();
    }

    /**
     * Error path of loadVideos. It is also the object a LoginContinuation calls back into to
     * reload.
     */
    class RetryConsumer extends FlowErrorConsumer {

        @Override
        public void onError(FlowBizErrorException e) {
            // A new continuation bound to this consumer is built for each error, so finishing
            // login calls retry, which reloads from the current loadedCount.
            UserActionContinuable continuable = new LoginContinuation(this);
            boolean isHandle =
                    BizErrorHandler.handleBizErrorWithCallback(
                            e, continuable, LoginFrom.LOGIN_VIDEO_PLAY);
            // 不处理才弹出提示框
            if (!isHandle) {
                // Shown only when BizErrorHandler did not take the error, for example by starting
                // a login flow.
                ToastUtils2.showToast(BizErrorConverter.toServerMessage(e).getToastMsg());
            }

            // Published whether or not the handler took the error, so the fragment can always
            // clear its loading and load-more states.
            videoLiveData.setValue(new FlowResult<>(videoList, e));
        }

        private Disposable reload() {
            loadVideos();
            // The reload's subscription is already added to mCompositeDisposable inside
            // loadVideos, so nothing is handed back to the caller.
            return null;
        }

        public Disposable retry() {
            return reload();
        }
    }
}
