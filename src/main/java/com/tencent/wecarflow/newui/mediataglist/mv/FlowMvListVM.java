/*
 * Loads the MVs for one FlowMvTag and plays a chosen MV. loadMvList fetches the tag's list only
 * while nothing is stored; once anything is stored, it re-posts the stored list with error 20008,
 * which the view treats as the end of the list. playMvById fetches the play info, picks a URL and
 * navigates to the video player with a JSON-encoded VideoBean. When either request fails, the
 * error goes to BizErrorHandler with a retry action that calls the same method again. Every
 * subscription is added to mCompositeDisposable.
 */
package com.tencent.wecarflow.newui.mediataglist.mv;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.bizsdk.bean.FlowMvID;
import com.tencent.wecarflow.bizsdk.bean.FlowMvInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMvList;
import com.tencent.wecarflow.bizsdk.bean.FlowMvPlayInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMvTag;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowVideoContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowMvListVM extends FlowBaseViewModel {

    /**
     * Holds every MV from the single successful load; the view indexes it by card position when it
     * starts playback.
     */
    private final List<FlowMvInfo> mvInfos = new ArrayList<>();

    public final MutableLiveData<FlowResult<List<FlowMvInfo>>> mvLiveData = new MutableLiveData<>();
    private FlowMvTag tag;
    /**
     * Passed to the player route as videoFrom. It is built from the tag type and name, so type T
     * and name N give "T_MV_N".
     */
    public String videoFrom = "";

    public FlowMvListVM(FlowMvTag tag) {
        this.tag = tag;
        mTagName = tag.name;
        videoFrom = tag.type.getType() + "_MV_" + tag.name;
    }

    public List<FlowMvInfo> getMvInfos() {
        return mvInfos;
    }

    public void loadMvList() {
        // A later call, such as one from load-more, sends no request and re-posts the stored list
        // with 20008. For example, once 10 MVs are loaded, a load-more posts those 10 plus 20008,
        // and the view shows the tail toast.
        if (mvInfos.size() > 0) {
            FlowBizErrorException ex = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
            mvLiveData.setValue(new FlowResult<>(mvInfos,ex));
            LogUtils.error("FlowMvListVM", "getMvInfoListByTag already has data!");
            return;
        }

        if (tag == null || tag.type == null) {
            LogUtils.error("FlowMvListVM", "getMvInfoListByTag tag is null!");
            return;
        }

        Disposable disposable = FlowVideoContent.getMvListByTag(tag.type).subscribe(
                new FlowConsumer<FlowMvList>() {
                    @Override
                    public void onSuccess(FlowMvList list) throws Exception {
                        // An empty or missing list is posted as the same 20008 error, together
                        // with the stored list, which may be empty; the view remaps it when
                        // nothing is shown yet.
                        if (list.mvList == null || list.mvList.isEmpty()) {
                            FlowBizErrorException ex = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                            mvLiveData.setValue(new FlowResult<>(mvInfos, ex));
                        } else {
                            mvInfos.addAll(list.mvList);
                            mvLiveData.setValue(new FlowResult<>(list.mvList, null));
                        }
                    }
                },
                new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        // When the handler returns false, the server message is toasted. In both
                        // cases the error is posted, so the view can show its error state.
                        if (!BizErrorHandler.handleBizErrorWithCallback(error, new MvListRetryAction(FlowMvListVM.this), LoginFrom.LOGIN_VIDEO_PLAY)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(error).getToastMsg());
                        }
                        mvLiveData.setValue(new FlowResult<>(mvInfos, error));
                    }
                }
        );
        mCompositeDisposable.add(disposable);
    }

    public void playMvById(final FlowMvID mvId) {
        if (mvId == null) {
            LogUtils.error("FlowMvListVM", "playMvById id is null!");
            return;
        }
        Disposable disposable = FlowVideoContent.getMvPlayInfoById(mvId).subscribe(
                new FlowConsumer<FlowMvPlayInfo>() {
                    @Override
                    public void onSuccess(FlowMvPlayInfo mvInfo) throws Exception {
                        // A null play info and a playable value of 0 each end in a toast with no
                        // navigation.
                        if (mvInfo == null) {
                            ToastUtils2.showToast("播放失败，请退出重试");
                        } else if (mvInfo.playable == 0) {
                            ToastUtils2.showToast("抱歉，该视频暂不支持播放");
                        } else {
                            VideoBean videoBean = new VideoBean();
                            videoBean.setVid(mvId.getVid());
                            videoBean.setTitle(mvInfo.title);
                            // The default URL comes from pickPlayUrl, while every quality URL is
                            // set as well for clarity switching: lq is 360p, hq is 480p, sq is
                            // 720p and blueRay is 1080p.
                            videoBean.setPlay_url(pickPlayUrl(mvInfo));
                            videoBean.setDuration(mvInfo.duration);
                            videoBean.setSource_info(mvId.getSourceInfo());
                            videoBean.setShowClarity(true);
                            videoBean.setUrl_360p(mvInfo.lqUrl);
                            videoBean.setUrl_480p(mvInfo.hqUrl);
                            videoBean.setUrl_720p(mvInfo.sqUrl);
                            videoBean.setUrl_1080p(mvInfo.blueRayUrl);
                            Map<String, Object> param = new HashMap<>();
                            // The player route receives the bean as a JSON string under videoJson,
                            // along with videoFrom.
                            param.put("videoJson", GsonUtils.convert2String(videoBean));
                            param.put("videoFrom", videoFrom);
                            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_video_play", param);
                        }
                    }
                },
                new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        // Failures the handler does not take are toasted with the text
                        // BizErrorConverter derives from the error and m_get_error.
                        if (!BizErrorHandler.handleBizErrorWithCallback(error, new MvPlayRetryAction(FlowMvListVM.this, mvId), LoginFrom.LOGIN_VIDEO_PLAY)) {
                            ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string.m_get_error));
                        }
                    }
                }
        );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Returns the first non-empty URL in the order blueRay, sq, hq; lqUrl is returned without a
     * check, so if all four are empty the result is lqUrl as it stands. For example, empty blueRay
     * and sq with hq set give hq.
     */
    private String pickPlayUrl(FlowMvPlayInfo mvInfo) {
        if (!TextUtils.isEmpty(mvInfo.blueRayUrl)) {
            return mvInfo.blueRayUrl;
        } else if (!TextUtils.isEmpty(mvInfo.sqUrl)) {
            return mvInfo.sqUrl;
        } else if (!TextUtils.isEmpty(mvInfo.hqUrl)) {
            return mvInfo.hqUrl;
        } else {
            return mvInfo.lqUrl;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
