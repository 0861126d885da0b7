/*
 * Keeps a process-wide cache of first-page data for five sub-tabs. cacheTabData starts the music,
 * podcast, broadcast, video and news requests and stores each success under a fixed integer key.
 * getCachedData reads an entry back, cast to the caller's type, and clearCache drops the whole
 * map. All callers share one instance and one map, which is null until the first cacheTabData call
 * and again after clearCache.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import androidx.core.content.ContextCompat;

import com.tencent.wecarflow.bizsdk.bean.FlowMusicRecommendList;
import com.tencent.wecarflow.bizsdk.bean.FlowNewsTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastRecommendItemList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.content.FlowNewsContent;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.broadcast.v3.interfaces.IBroadcastContractV3;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.GetBroadcastsFirstPageResponse;
import com.tencent.wecarflow.response.GetVideosFirstPageResponse;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.video.interfaces.IVideoContract;

import java.util.HashMap;
import java.util.Map;

import taes.manager.TaesManager;

public final class MainSubTabDataManager {
    /**
     * The keys are: 1 music recommend list, 2 podcast recommend list, 3 broadcast first page, 4
     * video first page, 5 news type list. A null map means nothing is cached, so readers must
     * handle both a null map and a missing key.
     */
    public Map<Integer, Object> tabDataCache;

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is built
     * lazily, and JVM class initialisation makes sure it is created only once.
     */
    private static final class InstanceHolder {
        private static final MainSubTabDataManager instance = new MainSubTabDataManager();
    }

    public static MainSubTabDataManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The constructor is private, so the holder is the only source of an instance.
     */
    private MainSubTabDataManager() {
    }

    /**
     * Fires all requests at once without waiting, so entries appear as each one succeeds. A
     * failure only logs and leaves that tab uncached. Results arriving after clearCache go into
     * the map that was current when this call started, which is no longer used.
     */
    public void cacheTabData() {
        if (this.tabDataCache == null) {
            this.tabDataCache = new HashMap<>();
        }
        final Map<Integer, Object> cache = this.tabDataCache;
        FlowMusicContent.getMusicRecommendData().subscribe(new FlowConsumer<FlowMusicRecommendList>() {
            @Override
            public void onSuccess(FlowMusicRecommendList musicRecommendList) throws Exception {
                LogUtils.info("MainSubTabDataManager", "cache qqmusic tab data OK");
                cache.put(1, musicRecommendList);
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException errorMessage) {
                LogUtils.info("MainSubTabDataManager", "cache qqmusic tab data error: " + errorMessage.getErrorMessage());
            }
        });
        FlowPodcastContent.getRecommendPodcast().subscribe(new FlowConsumer<FlowPodcastRecommendItemList>() {
            @Override
            public void onSuccess(FlowPodcastRecommendItemList podcastRecommendItemList) throws Exception {
                LogUtils.info("MainSubTabDataManager", "cache podcast tab data OK");
                cache.put(2, podcastRecommendItemList);
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException errorMessage) {
                LogUtils.info("MainSubTabDataManager", "cache podcast tab data error: " + errorMessage.getErrorMessage().getMsg());
            }
        });
        // Any result other than 0 (PERMISSION_GRANTED) skips both the broadcast and video
        // requests. Keys 3 and 4 then stay absent for this round, while music, podcast and news
        // are still requested.
        if (ContextCompat.checkSelfPermission(ContextHolder2.getContext(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
            LogUtils.info("MainSubTabDataManager", "cache braodcast or video tab data, but no location permission");
        } else {
            TaesManager.getInstance().getApi(IBroadcastContractV3.class).requestBroadcastsFirstPage(new IBroadcastContractV3.BroadcastsMainLoadCallback() {
                @Override
                public void onMainLoadRequestSuccess(GetBroadcastsFirstPageResponse getBroadcastsFirstPageResponse) {
                    LogUtils.info("MainSubTabDataManager", "cache braodcast tab data OK");
                    cache.put(3, getBroadcastsFirstPageResponse);
                }

                @Override
                public void onRequestError(int errorCode, int msgId, ServerErrorMessage serverErrorMessage, boolean showToast) {
                    LogUtils.info("MainSubTabDataManager", "cache braodcast tab data error: " + serverErrorMessage.getMsg());
                }
            });
            TaesManager.getInstance().getApi(IVideoContract.class).getVideosFirstPage(new IVideoContract.VideosFirstPageCallback() {
                @Override
                public void onRequestError(int errorCode, int page, ServerErrorMessage serverErrorMessage, boolean isRefreshOrLoadMore) {
                    LogUtils.info("MainSubTabDataManager", "cache video tab data error: " + serverErrorMessage.getMsg());
                }

                public void continueUserAction() {
                }

                @Override
                public void onRequestSuccess(GetVideosFirstPageResponse getVideosFirstPageResponse) {
                    LogUtils.info("MainSubTabDataManager", "cache video tab data OK");
                    cache.put(4, getVideosFirstPageResponse);
                }
            }, false);
        }
        FlowNewsContent.getNewsTypeList().subscribe(new FlowConsumer<FlowNewsTypeList>() {
            @Override
            public void onSuccess(FlowNewsTypeList newsTypeList) throws Exception {
                LogUtils.info("MainSubTabDataManager", "cache news tab data OK");
                cache.put(5, newsTypeList);
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException errorMessage) {
                LogUtils.info("MainSubTabDataManager", "cache news tab data error: " + errorMessage.getErrorMessage());
            }
        });
    }

    /**
     * The old map is emptied as well as unreferenced, so anything already holding it sees no stale
     * entries at that point. The next cacheTabData call builds a new map.
     */
    public void clearCache() {
        Map<Integer, Object> map = this.tabDataCache;
        if (map != null) {
            map.clear();
            this.tabDataCache = null;
        }
    }

    /**
     * Returns null both when there is no cache and when the tab's key is absent. The cast is
     * unchecked, because T is whatever the caller assigns to. Reading key 1 into a
     * FlowNewsTypeList variable compiles but fails with ClassCastException at that assignment.
     */
    public <T> T getCachedData(int tabId) {
        Map<Integer, Object> map = this.tabDataCache;
        if (map == null) {
            return null;
        }
        if (map.get(Integer.valueOf(tabId)) == null) {
            return null;
        }
        return (T) this.tabDataCache.get(Integer.valueOf(tabId));
    }
}
