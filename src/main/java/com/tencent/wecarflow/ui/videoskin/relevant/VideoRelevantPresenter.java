/*
 * Loads the related-video list through VideoRelevantView. loadRelevant stores the callback, marks
 * loading and passes the content id and source info to the view. When the view reports its list,
 * loading is cleared and the videos go to the most recent callback. The view listener is
 * registered once, in the constructor.
 */
package com.tencent.wecarflow.ui.videoskin.relevant;

import com.tencent.wecarflow.bizsdk.bean.FlowVideoPlayInfo;
import com.tencent.wecarflow.ui.video.view.VideoRelevantView;

import java.util.List;

/**
 * relevant列表触发模块
 */
public class VideoRelevantPresenter {

    private final VideoRelevantView relevantView;
    private RelevantCallback callback;
    private boolean loading;

    public VideoRelevantPresenter(VideoRelevantView relevantView) {
        this.relevantView = relevantView;
        // 数据加载完成回调
        bindListener();
    }

    private void bindListener() {
        relevantView.setVideoRelevantListListener(new VideoRelevantView.VideoListListener() {
            @Override
            public void onVideoListLoaded(List<FlowVideoPlayInfo> videos) {
                loading = false;
                // callback is set only in loadRelevant, so loadRelevant must be called before the
                // view reports a loaded list.
                callback.onRelevantLoaded(videos);
            }
        });
    }

    /**
     * 加载推荐列表
     */
    public void loadRelevant(String contentId, String sourceInfo, RelevantCallback callback) {
        // A later call replaces the callback, so only the newest caller is told when a list loads.
        this.callback = callback;

        loading = true;
        relevantView.setContent(contentId, sourceInfo);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 推荐列表加载完成回调
     */
    public interface RelevantCallback {
        void onRelevantLoaded(List<FlowVideoPlayInfo> videos);
    }

}
