/*
 * Loads paged video lists for a selected page, either by module type and subtype (from 0) or by
 * hot-topic tag (from 1). Each request resolves with a map of videoList, pageId and title. Request
 * parameters are re-read from every load event into fields, so getPageId and the callbacks use the
 * latest values. pageCount starts at 0 and goes up by one only after a non-empty page, so repeated
 * load events step through pages until an empty reply shows an end-of-list toast. Type loads use a
 * cancellable Rx subscription; tag loads go through the video contract, whose callbacks onDestroy
 * clears.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.os.Bundle;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.bizsdk.bean.FlowVideoList;
import com.tencent.wecarflow.bizsdk.bean.FlowVideoPlayInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowModuleType;
import com.tencent.wecarflow.bizsdk.content.FlowVideoContent;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.manager.ResourceManager;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.newui.videolist.FlowVideoListVM;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.video.interfaces.IVideoContract;

import java.util.List;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import taes.manager.TaesManager;

public class VideoSelectedJsInterface implements JsInterface {
    private final HippyContainerFragment fragment;
    private String title;
    private String moduleType;
    private String moduleSubType;
    private String tagId;
    private long tagCategory;

    /**
     * The next page index to request. Both load paths share it, and nothing in this class resets
     * it, so counting continues across later load events.
     */
    private int pageCount = 0;
    /**
     * 0 loads by module type and 1 by tag; any other value makes loadVideoData send no request and
     * getPageId return an empty string.
     */
    private int fromType;

    /**
     * Holds only the latest type-based subscription; tag requests are not tracked here.
     */
    private Disposable disposable;

    private IVideoContract videoContract;

    private final JsBaseProviderImpl provider;

    public VideoSelectedJsInterface(JsBaseProviderImpl provider, Bundle parameters) {
        this.provider = provider;
        this.fragment = provider.getFragment();
        // Fetched here so onDestroy has a contract to clear even if no load has run; loadVideoData
        // fetches it again before each request.
        videoContract = TaesManager
                .getInstance().getApi(IVideoContract.class);
    }

    private void cancelRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void loadVideoData(HippyUserEvent event) {
        IVideoContract.VideoDataCallback callback = new IVideoContract.VideoDataCallback() {
            @Override
            public <T> void onRequestSuccess(List<T> datas, int errorCode) {
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                HippyMap hippyMap = new HippyMap();
                HippyArray hippyArrayData = new HippyArray();
                for (int i = 0; i < datas.size(); i++) {
                    // Each item is cast to VideoBean, and rawDataJson carries the whole bean
                    // serialised to JSON.
                    VideoBean videoBean = (VideoBean) datas.get(i);
                    HippyMap videoDataMap = new HippyMap();
                    videoDataMap.pushString("id", videoBean.getVid());
                    videoDataMap.pushString("videoCover", videoBean.getVideo_cover());
                    videoDataMap.pushString("title", videoBean.getTitle());
                    videoDataMap.pushString("bizIcon", videoBean.getBiz_icon());
                    videoDataMap.pushString("bizName", videoBean.getBiz_name());
                    videoDataMap.pushString("sourceInfo", videoBean.getSource_info());
                    videoDataMap.pushString("rawDataJson", GsonUtils.convert2String(videoBean));
                    hippyArrayData.pushMap(videoDataMap);
                }

                hippyMap.pushArray("videoList", hippyArrayData);
                hippyMap.pushString("pageId", getPageId());
                hippyMap.pushString("title", title);

                // The promise is resolved before the toast and the counter update, so an empty
                // page still resolves, with an empty videoList.
                event.promise.resolve(hippyMap);

                // An empty reply after page 0 means the end was reached, and on page 0 it means
                // there is no data. A non-empty reply advances pageCount: if pages 0 and 1 both
                // return items, the next request asks for page 2.
                if (datas.size() == 0) {
                    if (pageCount != 0) {
                        ToastUtils2.showShortToast(fragment.getContext(), ResourceManager.getInstance().getString(R.string.already_tail));
                    } else {
                        ToastUtils2.showShortToast(fragment.getContext(), "暂无数据");
                    }
                } else {
                    pageCount++;
                }
            }

            @Override
            public void onRequestError(int errorCode, int page, ServerErrorMessage serverErrorMessage, boolean isRefreshOrLoadMore) {
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                String errorText = NetworkErrorDealer.getErrorText(serverErrorMessage, R.string.m_get_error);
                ToastUtils2.showShortToast(fragment.getContext(), errorText);
                if (event.promise != null) {
                    HippyMap hippyMap = new HippyMap();
                    hippyMap.pushInt("errorCode", errorCode);
                    hippyMap.pushString("page", provider.getPageName());
                    event.promise.reject(hippyMap);
                }
            }

            @Override
            public void continueUserAction() {
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                fragment.sendMapEvent(null, "retryVideoSelectedPageData");
            }
        };
        videoContract = TaesManager.getInstance().getApi(IVideoContract.class);
        // Params are read before the switch so fromType reflects this event; null params keep the
        // values from the previous event.
        readRequestParams(event.params);
        switch (fromType) {
            case 0:
                loadVideoListByType(event, provider.getSourceInfo(), moduleType, moduleSubType, pageCount);
                break;
            case 1:
                // The callback built above serves only this tag path; the type path has its own
                // consumers.
                videoContract.requestVideoByTag(provider.getSourceInfo(), pageCount, tagId, tagCategory, callback);
                break;
        }
    }

    private void readRequestParams(HippyMap params) {
        if (params == null) {
            return;
        }
        fromType = params.getInt("from");
        title = params.getString("title");
        moduleType = params.getString("moduleType");
        moduleSubType = params.getString("moduleSubType");
        tagId = params.getString("tagId");
        tagCategory = params.getLong("tagCategory");
    }

    /**
     * For example, from 0 with subtype "x" gives "qflow_page_111_video_x", and from 1 with tagId
     * "7" gives "qflow_page_111_HotTopic_7".
     */
    public String getPageId() {
        switch (fromType) {
            case 0:
                return "qflow_page_111_video_" + moduleSubType;
            case 1:
                return "qflow_page_111_HotTopic_" + tagId;
        }
        return "";
    }

    @Override
    public void onDestroy() {
        // Cancels any pending type-based subscription, then clears the contract's last callbacks
        // if a contract was obtained.
        cancelRequest();
        if (videoContract != null) {
            videoContract.clearLastCallbacks();
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HippyUserEvent event) {
        // Only a missing provider stops handling here; the fragment is checked inside each reply
        // instead.
        if (provider == null) {
            return;
        }
        switch (event.type) {
            // load page data
            case 1113:
                loadVideoData(event);
                break;
            // page closed
            case 1112:
                // Closing pops the top route and sends no reply to the promise.
                FlowRouter.getInstance().pop();
                break;
            default:
                // Unknown types are only logged, and their promise is left unsettled.
                LogUtils.info("default", "VideoSelectedJsInterface--onUserEvent");
        }
    }

    private void loadVideoListByType(HippyUserEvent event, String videoLoadUrl, String moduleType, String subModuleType, int pageCount) {
        // Cancelling the previous type request keeps only one in flight; otherwise an older reply
        // could still resolve its promise and advance pageCount again.
        cancelRequest();
        disposable = FlowVideoContent.getVideoListByType(new FlowModuleType(moduleType, subModuleType, videoLoadUrl), pageCount).subscribe(new FlowConsumer<FlowVideoList>() {
            @Override
            public void onSuccess(FlowVideoList value) throws Exception {
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }

                com.tencent.mtt.hippy.common.HippyMap hippyMap = new com.tencent.mtt.hippy.common.HippyMap();
                HippyArray hippyArrayData = new HippyArray();
                for (int i = 0; i < value.videoList.size(); i++) {
                    FlowVideoPlayInfo info = value.videoList.get(i);
                    HippyMap videoDataMap = new HippyMap();
                    videoDataMap.pushString("id", info.id.getId());
                    videoDataMap.pushString("videoCover", info.cover);
                    videoDataMap.pushString("title", info.title);
                    videoDataMap.pushString("bizIcon", info.authorIcon);
                    videoDataMap.pushString("bizName", info.authorName);
                    videoDataMap.pushString("sourceInfo", info.id.getSourceInfo());
                    // Each item is converted to a VideoBean first, so rawDataJson has the same
                    // shape as on the tag path.
                    videoDataMap.pushString("rawDataJson", GsonUtils.convert2String(FlowVideoListVM.toVideoBean(info)));
                    hippyArrayData.pushMap(videoDataMap);
                }

                hippyMap.pushArray("videoList", hippyArrayData);
                hippyMap.pushString("pageId", getPageId());
                hippyMap.pushString("title", title);

                event.promise.resolve(hippyMap);

                if (value.videoList.size() == 0) {
                    // This reads the field, not the parameter of the same name, which only holds
                    // the value from when the request was made.
                    if (VideoSelectedJsInterface.this.pageCount != 0) {
                        ToastUtils2.showShortToast(fragment.getContext(), ResourceManager.getInstance().getString(R.string.already_tail));
                    } else {
                        ToastUtils2.showShortToast(fragment.getContext(), "暂无数据");
                    }
                } else {
                    VideoSelectedJsInterface.this.pageCount++;
                }
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException e) {
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                // Passes LOGIN_RADIO_MAIN as the login source and a retry that sends
                // retryVideoSelectedPageData to the page; the promise is rejected whether or not
                // the handler took the error.
                boolean handled = BizErrorHandler.handleBizErrorWithCallback(e, () -> {
                    retryPageData();
                    return null;
                }, LoginFrom.LOGIN_RADIO_MAIN);
                if (!handled) {
                    String errorText = BizErrorConverter.getErrorText(e, R.string.m_get_error);
                    ToastUtils2.showShortToast(fragment.getContext(), errorText);
                }
                if (event.promise != null) {
                    HippyMap hippyMap = new HippyMap();
                    hippyMap.pushInt("errorCode", e.getErrorMessage().getCodeInternal());
                    hippyMap.pushString("page", provider.getPageName());
                    event.promise.reject(hippyMap);
                }
            }

            // Always returns null; any new request comes from the page's next load event.
            private Disposable retryPageData() {
                if (!fragment.isAdded()) {
                    return null;
                }

                fragment.sendMapEvent(null, "retryVideoSelectedPageData");

                return null;
            }
        });
    }

}
