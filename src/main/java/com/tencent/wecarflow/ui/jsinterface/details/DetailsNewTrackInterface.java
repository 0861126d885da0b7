/*
 * Drives the new-tracks page in two steps: first the tab list, then pages of songs for a chosen
 * tab. tabs, albums and songLists are parallel lists indexed by tab, and currentTab chooses which
 * slot prepareList hands to the parent class. That way playIndex, isAlbumPlaying and play-all work
 * on the current tab. The constructor sends itself a 607 event after starting tabCache, so the tab
 * list is asked for at construction. Replies pass through tabCache.succeedWith or failWith, and a
 * 607 for which consumeAttempt is true gets them through tabCache.request. Event 602 switches tab
 * or loads a page, and 601 plays an item.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import android.util.Pair;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowNewTrackTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.request.BaseRequest;
import com.tencent.wecarflow.ui.request.SingleArgRequest;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 新歌接口
 * 原理是：先请求类型列表tabs，再请求tag类型歌曲列表
 */
public final class DetailsNewTrackInterface extends DetailsMusicBaseInterface {

    /**
     * Null until onTabsResult runs; getContentId and requestDetails index into it.
     */
    private List<FlowTypeInfo> tabs;
    /**
     * One slot per tab, filled with null by onTabsResult, then set to the latest page's album by
     * requestDetails.
     */
    private final List<FlowMusicAlbum> albums = new ArrayList<>();
    /**
     * One growing song list per tab. The current tab's list is the same object as musicList after
     * prepareList.
     */
    private final List<List<FlowMusicInfo>> songLists = new ArrayList<>();
    /**
     * Taken unchecked from the "tag" value of a 602 tab switch; it must be a valid index into
     * tabs.
     */
    private int currentTab = 0;

    public DetailsNewTrackInterface(JsBaseProviderImpl page) {
        super(page);
        HippyMap data = new HippyMap();
        data.pushInt("serviceType", getServiceType());
        data.pushInt("type", 607);
        // Field initializers, including tabCache and both handlers, run before this body, so they
        // are ready for the onUserEvent call below.
        HippyUserEvent requestTabs = BaseRequest.createHippyResponse(607, data);
        // 确保发起请求
        tabCache.startRetries();
        onUserEvent(requestTabs);
    }

    @Override
    protected FlowContentID getContentId() {
        // The current tab's id stands in for the album id, so isAlbumPlaying compares playback
        // against this tab. This needs tabs to be loaded.
        return tabs.get(currentTab).id;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending tab result held by tabCache when the page goes away.
        tabCache.cancel();
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        if (!matchesEvent(event)) {
            return;
        }
        // The parent class handles 603 and 10104 first, so play-all and add-to-queue also work on
        // this page.
        super.onUserEvent(event);
        LogUtils.info("DetailsNewTrackInterface", "onUserEvent: invokeType=" + event.invokeType);
        switch (event.invokeType) {
            case 607:
                // consumeAttempt decides the source: through tabCache.request, or a fresh
                // requestTabs call with this event's promise.
                if (tabCache.consumeAttempt()) {
                    tabCache.request(tabResultHandler, tabErrorHandler, event.promise);
                } else {
                    requestTabs(event.promise);
                }
                break;
            case 602:
                int offset = event.params.getInt("offset");
                int tag = event.params.getInt("tag");
                int action = event.params.getInt("actionType");
                // Action 0 is a tab switch. If the tab already has cached songs, JS gets null back
                // plus the play state and reuses its own data. An empty cache with offset 0 loads
                // the first page. Any other action loads the page at offset. For example,
                // switching to tab 2 with 20 cached songs resolves null, while an empty tab 2 with
                // offset 0 calls requestDetails(2, 0).
                if (action == 0) {
                    currentTab = tag;
                    prepareList();
                    // 标签切换了
                    if (!musicList.isEmpty()) {
                        event.promise.resolve(null);
                        provider.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl()
                                .isPlaying());
                    } else if (offset != 0) {
                        LogUtils.error("DetailsNewTrackInterface", "native cache empty but js offset=" + offset);
                    } else {
                        // prepare之后，musicList/album已经被设置，不用再设置一遍
                        requestDetails(currentTab, 0, event.promise);
                    }
                } else {
                    requestDetails(tag, offset, event.promise);
                }
                break;
            case 601:
                PlayCostDaemon
                        .recordEventWithMessage(601,
                                "music", "detailsNewTack");
                int index = event.params.getInt("index");
                // prepareList runs first so the index refers to the current tab's list.
                prepareList();
                playIndex(index, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void prepareList() {
        // Assigns references, not copies: pages appended later to this tab's slot, and VIP
        // updates, show up in musicList too. This needs onTabsResult to have filled the slots.
        musicList = songLists.get(currentTab);
        album = albums.get(currentTab);
    }

    /**
     * Holds the tab-list reply when it arrives before a 607 event can take it, and hands it over
     * through request.
     */
    private final SingleArgRequest<FlowNewTrackTypeList, FlowBizErrorException, Promise> tabCache
            = new SingleArgRequest<>();

    private void onTabsError(FlowBizErrorException e, Promise promise) {
        LogUtils.info("DetailsNewTrackInterface", "requestTabs: onError");
        rejectWithError(e, promise);
    }

    /**
     * Replaces tabs and resets both parallel lists to one empty list and one null album per tab,
     * so pages loaded earlier are dropped. For example, three tabs give three tags, three ids,
     * three empty lists and three nulls, all in tab order.
     */
    private void onTabsResult(FlowNewTrackTypeList typeList, Promise promise) {
        LogUtils.info("DetailsNewTrackInterface", "requestTabs: onResult");
        tabs = typeList.dataList;

        songLists.clear();
        albums.clear();
        HippyArray tags = new HippyArray();
        HippyArray tagIds = new HippyArray();
        for (FlowTypeInfo tab : tabs) {
            tags.pushString(tab.title);
            tagIds.pushString(tab.id.getId());
            songLists.add(new ArrayList<>());
            albums.add(null);
        }

        HippyMap result = new HippyMap();
        result.pushArray("tags", tags);
        result.pushArray("tagIds", tagIds);
        result.pushString("page", provider.getPageArgument());
        promise.resolve(result);
    }

    /**
     * Kept as fields so that tabCache.request and the direct paths in requestTabs use the same
     * callbacks.
     */
    private final SingleArgRequest.ErrorCallback<FlowBizErrorException, Promise> tabErrorHandler =
            DetailsNewTrackInterface.this::onTabsError;
    private final SingleArgRequest.ResultCallback<FlowNewTrackTypeList, Promise> tabResultHandler =
            DetailsNewTrackInterface.this::onTabsResult;

    private void requestTabs(Promise promise) {
        LogUtils.info("DetailsNewTrackInterface", "requestTabs: ");
        Disposable disposable =
                FlowMusicContent.getNewTrackTypeList(sourceInfo)
                        .subscribe(new FlowConsumer<FlowNewTrackTypeList>() {
                            @Override
                            public void onSuccess(FlowNewTrackTypeList flowNewTrackTypeList) throws Exception {
                                // When tabCache keeps the reply, the promise in this closure is
                                // not used.
                                if (tabCache.succeedWith(flowNewTrackTypeList)) {
                                    // 被缓存了，移交给request处理
                                    return;
                                }
                                tabResultHandler.onResult(flowNewTrackTypeList, promise);
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                if (tabCache.failWith(e)) {
                                    // 被缓存了，移交给request处理
                                    return;
                                }
                                tabErrorHandler.onError(e, promise);
                            }
                        });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Loads one page of a tab. The album id comes from the tab at tabIndex. Once a
     * non-zero total is known, an offset at or past it is rejected with an "already at end" toast.
     */
    private void requestDetails(int tabIndex, int offset, Promise promise) {

        // The page is looked up by tabIndex, not currentTab, so a page for a tab other than the
        // current one is stored in that tab's slot.
        final FlowContentID contentId = tabs.get(tabIndex).id;
        LogUtils.info("DetailsNewTrackInterface", "requestNewTrackDetails: albumId=" + contentId + ",offset=" + offset);
        final FlowMusicAlbum cache = albums.get(tabIndex);
        final List<FlowMusicInfo> songList = songLists.get(tabIndex);
        // A known total blocks offsets at or past the end, while a total of 0 never blocks. For
        // example, with total 50, offset 50 is rejected with a toast and offset 40 is requested.
        if (cache != null && offset >= cache.total && cache.total > 0) {
            promise.reject(null);
            ToastUtils2.showToastRes(R.string.already_tail);
            return;
        }

        Disposable disposable =
                FlowMusicContent.getNewTrackDetail(contentId, offset)
                        .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                            @Override
                            public void onSuccess(FlowMusicAlbum flowMusicAlbum) throws Exception {
                                // The slot always holds the newest page's album, so cache.total
                                // follows the last reply.
                                albums.set(tabIndex, flowMusicAlbum);

                                HippyMap hippyMap = new HippyMap();
                                hippyMap.pushString("albumName", flowMusicAlbum.musicAlbumInfo.title);
                                hippyMap.pushString("mediaType", flowMusicAlbum.musicAlbumInfo.mediaType);
                                hippyMap.pushString("albumId", contentId.getId());
                                hippyMap.pushString("image", flowMusicAlbum.musicAlbumInfo.cover);
                                hippyMap.pushString("from", flowMusicAlbum.musicAlbumInfo.from);
                                hippyMap.pushString("sourceInfo", flowMusicAlbum.sourceInfo);

                                HippyArray songArray = new HippyArray();
                                List<FlowMusicInfo> newSongList = flowMusicAlbum.musicList;
                                if (newSongList == null) {
                                    LogUtils.error("DetailsNewTrackInterface", "onDetailsSuccess: songList==null");
                                } else {
                                    // Appends to this tab's slot, while JS gets only the new
                                    // page's rows. A null musicList appends nothing and sends an
                                    // empty array.
                                    addAlbumSongs(flowMusicAlbum, songList);
                                    for (FlowMusicInfo musicInfo : newSongList) {
                                        songArray.pushMap(toHippyMap(musicInfo));
                                    }
                                }
                                hippyMap.pushArray("songList", songArray);
                                hippyMap.pushString("page", provider.getPageArgument());
                                promise.resolve(hippyMap);

                                provider.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
                                // playAlbum reads currentTab through prepareList, not tabIndex.
                                if (consumePlayAllFlag()) {
                                    playAlbum();
                                } else {
                                    initOnce();
                                }
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                // When handleBizError returns false, the promise is rejected.
                                // Otherwise the error state goes to JS, and once notifyBizError
                                // calls back, the same page is requested again with the same
                                // promise.
                                if (!BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                    rejectWithError(e, promise);
                                    initOnce();
                                    return;
                                }
                                ServerErrorMessage errorMsg = BizErrorConverter.toServerMessage(e);
                                provider.sendErrorState(errorMsg);
                                // 处理完成后重新请求当前页
                                BizErrorHandler.notifyBizError(e, () -> {
                                    notifyEmptyError();
                                    requestDetails(tabIndex, offset, promise);
                                    return null;
                                });
                            }
                        });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    protected int getServiceType() {
        // Sent as "serviceType" in the constructor's 607 event.
        return 4;
    }

    /**
     * 点击刷新歌曲vip信息后，不能仅从当前标签下的列表查找，而是需要从所有已经缓存的列表中查找
     */
    @Override
    protected void refreshVipSongs() {
        // Searches every tab's cached list, not only the current one. Each song id maps to a (tab,
        // position) pair. For example, tab 0 [a(vip)] and tab 1 [x, b(vip)] request [a, b] with
        // a→(0,0) and b→(1,1). A duplicate id keeps its last pair.
        if (songLists.isEmpty()) {
            return;
        }
        List<FlowContentID> vipSongIds = new ArrayList<>();
        // songId: listIndex -> itemIndex
        final Map<String, Pair<Integer, Integer>> songIndexes = new HashMap<>();

        // 遍历所有分类下的，已经在缓存的列表
        for (int i = 0; i < songLists.size(); ++i) {
            List<FlowMusicInfo> songList = songLists.get(i);
            for (int j = 0; j < songList.size(); ++j) {
                FlowMusicInfo mediaBean = songList.get(j);
                if (mediaBean == null) {
                    continue;
                }
                if (!mediaBean.isVip) {
                    continue;
                }
                vipSongIds.add(mediaBean.musicId);
                // 记录每首歌在songLists中的位置
                songIndexes.put(mediaBean.musicId.getId(), new Pair<>(i, j));
            }
        }
        if (vipSongIds.isEmpty()) {
            return;
        }
        Disposable disposable = FlowMusicContent.getSongInfoBatch(vipSongIds)
                .subscribe(new FlowConsumer<FlowBatchedSongList>() {
                    @Override
                    public void onSuccess(FlowBatchedSongList flowBatchedSongList)
                            throws Exception {
                        for (FlowMusicInfo song : flowBatchedSongList.dataList) {
                            Pair<Integer, Integer> integer = songIndexes.get(song.musicId.getId());
                            if (integer == null) {
                                continue;
                            }
                            // Writes in place, so musicList, which shares the current tab's list,
                            // sees the new entry.
                            songLists.get(integer.first).set(integer.second, song);
                        }
                        // 若点列表某一项后，同时触发了刷新vip请求，需要等vip更新后，再次触发播放
                        if (pendingIndex != -1) {
                            // Unlike the parent version, this replays without cancelling or
                            // clearing the play list first. pendingIndex refers to musicList,
                            // which is the current tab's list.
                            playIndex(pendingIndex, false);
                            pendingIndex = -1;
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        ToastUtils2.showToastRes(R.string.common_refresh_failed);
                    }
                });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }
}
