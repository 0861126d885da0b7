/*
 * Serves a hot-video-tags page. It fetches tags through the video contract and resolves the
 * event's promise with one map per tag, opens a chosen tag's video list through the router, and
 * pops the page when it closes. Errors show a toast and reject with the error code and page name.
 * continueUserAction asks the page to retry through a retryVideoTagPageData event. onDestroy
 * clears the contract's callbacks only if a load has fetched the contract.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.bean.VideoTagBean;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.video.interfaces.IVideoContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taes.manager.TaesManager;

public class VideoTagsJsInterface implements JsInterface {
    private final HippyContainerFragment fragment;

    private IVideoContract videoContract;

    private final JsBaseProviderImpl provider;

    /**
     * Always 0 here; passed as the first argument of every hot-tag request.
     */
    private int from = 0;

    public VideoTagsJsInterface(JsBaseProviderImpl provider) {
        this.provider = provider;
        this.fragment = provider.getFragment();
    }

    private void loadHotVideoTags(HippyUserEvent event) {
        // Fetched on every load; the field keeps it for onDestroy.
        videoContract = TaesManager
                .getInstance().getApi(IVideoContract.class);
        videoContract.requestHotVideoTags(from, provider.getSourceInfo(), new IVideoContract.VideoDataCallback() {
            @Override
            public <T> void onRequestSuccess(List<T> tags, int errorCode) {
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                HippyArray hippyArrayData = new HippyArray();
                for (int i = 0; i < tags.size(); i++) {
                    // Each item is cast to VideoTagBean and becomes a map of wording, id, source
                    // info and document category.
                    VideoTagBean tagBean = (VideoTagBean) tags.get(i);
                    HippyMap videoDataMap = new HippyMap();
                    videoDataMap.pushString("tag", tagBean.getWording());
                    videoDataMap.pushString("tagId", tagBean.getId());
                    videoDataMap.pushString("sourceInfo", tagBean.getSourceInfo());
                    videoDataMap.pushLong("tagCategory", tagBean.getDocCategory());
                    hippyArrayData.pushMap(videoDataMap);
                }

                event.promise.resolve(hippyArrayData);
            }

            @Override
            public void onRequestError(int errorCode, int page, ServerErrorMessage serverErrorMessage, boolean isRefreshOrLoadMore) {
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                String errorText = NetworkErrorDealer.getErrorText(serverErrorMessage, R.string.m_get_error);
                // The toast uses the context from ContextHolder2 rather than the fragment's.
                ToastUtils2.showShortToast(ContextHolder2.getContext(), errorText);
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
                fragment.sendMapEvent(null, "retryVideoTagPageData");
            }
        });
    }

    private void openVideoTagList(HippyUserEvent event) {
        Map<String, Object> params = new HashMap<>();
        // All four values, tagCategory included, are read from the event as strings and handed to
        // the qflow_video_list_tag route.
        params.put("title", event.params.getString("title"));
        params.put("tagId", event.params.getString("tagId"));
        params.put("tagCategory", event.params.getString("tagCategory"));
        params.put("sourceInfo", event.params.getString("sourceInfo"));
        FlowRouter.getInstance().navigate(fragment.getContext(), "qflow_video_list_tag", params);
    }

    @Override
    public void onDestroy() {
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
    public void onUserEvent(HippyUserEvent event) {
        // This guard checks isDetached rather than isAdded; an event it drops leaves its promise
        // unsettled.
        if (fragment == null || fragment.isDetached()) {
            return;
        }
        switch (event.type) {
            // load hot tags
            case 1114:
                loadHotVideoTags(event);
                break;
            // page closed
            case 1115:
                FlowRouter.getInstance().pop();
                break;
            // open the video list of a tag
            case 1103:
                openVideoTagList(event);
                break;
            default:
                // Unknown types are only logged.
                LogUtils.info("default", "VideoTagsProvider--onUserEvent");
        }
    }

}
