/*
 * Backs a singer detail page driven by Hippy events. A 602 event loads a page of either the
 * singer's songs or albums, and a 601 event starts playback at a tapped index. Results are kept in
 * two slots per kind, indexed by the sort choice. prepareList points the base class's musicList
 * and album, and this class's singerAlbumList, at the slot for the current sortTag. Song-page
 * responses are offered to the pager first; otherwise onAlbumDetailLoaded or onDetailError settles
 * the event's promise. Server errors that BizErrorHandler handles are shown as an error state, and
 * a retry at the same offset is registered through notifyBizError.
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
import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerAlbumList;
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
import com.tencent.wecarflow.ui.request.FourArgRequest;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 歌手详情
 */
public final class SingerDetailInterface extends DetailsMusicBaseInterface {

    //下标为排序类型：0为最热；1为最新
    private final List<List<FlowMusicInfo>> songLists = Arrays.asList(new ArrayList<>(), new ArrayList<>());
    /**
     * Albums gathered per sort slot as album-list pages arrive; each successful page appends its
     * entries, so a slot holds every album loaded so far for that sort.
     */
    private final List<List<FlowSingerAlbumInfo>> albumLists = Arrays.asList(new ArrayList<>(), new ArrayList<>());
    /**
     * Set only by prepareList to the albumLists slot for the current sortTag, so it stays null
     * until prepareList first runs.
     */
    private List<FlowSingerAlbumInfo> singerAlbumList;

    /**
     * Last song page received for each sort slot; requestSongListPage compares the requested
     * offset with its total to detect the end of the list.
     */
    private final List<FlowMusicAlbum> albums = Arrays.asList(null, null);//下标为排序类型：0为最热；1为最新
    /**
     * Last album-list page received per sort slot; requestAlbumListPage uses its total the same
     * way, but only when that total is positive.
     */
    private final List<FlowSingerAlbumList> albumListPages = Arrays.asList(null, null);

    /**
     * Decides between the song path and the album path in requestDetailPage, and which cache is
     * tested for emptiness in onUserEvent.
     */
    private int mediaTag = 0;//页面传进来的标签类型；0为单曲；1为专辑
    /**
     * Also the index prepareList reads from the two-element slot lists, so a value outside 0..1
     * makes prepareList throw IndexOutOfBoundsException.
     */
    private int sortTag = 0;//页面传进来的排序类型：0为最热；1为最新

    /**
     * Song-page callbacks offer each result or error here first and stop if it is accepted; a 602
     * event for which consumeAttempt returns true is answered through pager.request with the
     * handlers below instead of a new load.
     */
    private final FourArgRequest<FlowMusicAlbum, FlowBizErrorException, FlowContentID, Integer, Integer, Promise> pager = new FourArgRequest<>();

    /**
     * Bound once as fields, so the same handler instances reach both pager.request and the direct
     * callback path in requestSongListPage.
     */
    private final FourArgRequest.ResultCallback<FlowMusicAlbum, FlowContentID, Integer, Integer, Promise> albumSuccessHandler = this::onAlbumDetailLoaded;
    private final FourArgRequest.ErrorCallback<FlowBizErrorException, FlowContentID, Integer, Integer, Promise> albumErrorHandler = this::onDetailError;

    /**
     * Builds a synthetic first 602 event (offset 0, actionType 1, song tab, hottest order) and
     * runs it through onUserEvent, so loading starts as soon as the interface exists; startRetries
     * is called before that event is checked with consumeAttempt.
     */
    public SingerDetailInterface(JsBaseProviderImpl provider) {
        super(provider);
        HippyMap hippyMap = new HippyMap();
        hippyMap.pushInt("offset", 0);
        hippyMap.pushInt("serviceType", getServiceType());
        hippyMap.pushInt("actionType", 1);
        hippyMap.pushInt("mediaTag", 0);
        hippyMap.pushInt("sortTag", 0);
        hippyMap.pushInt("type", 602);
        HippyUserEvent userEvent = BaseRequest.createHippyResponse(602, hippyMap);

        pager.startRetries();
        onUserEvent(userEvent);
    }

    @Override
    protected int getServiceType() {
        return 3;
    }

    /**
     * Maps sortTag to the server order: 0 gives Hot, and 1 or any other value gives Time.
     */
    private FlowMusicEnum.SingerOrderType getOrderType() {
        //页面传进来的排序类型：0为最热；1为最新
        return sortTag == 0 ? FlowMusicEnum.SingerOrderType.Hot : FlowMusicEnum.SingerOrderType.Time;
    }

    /**
     * Handles one loaded song page. The mediaTag argument is the slot index, and callers fill it
     * with the sort index, so the page lands in albums at that slot. The resolved map carries
     * album details plus only this page's songs, while addAlbumSongs receives the slot's
     * accumulated song list.
     */
    private void onAlbumDetailLoaded(FlowMusicAlbum album, FlowContentID albumId, Integer offset, Integer mediaTag, Promise promise) {
        albums.set(mediaTag, album);
        HippyMap res = new HippyMap();

        res.pushString("albumName", album.musicAlbumInfo.title);
        res.pushString("mediaType", album.musicAlbumInfo.mediaType);
        res.pushString("albumId", albumId.getId());
        res.pushString("image", album.musicAlbumInfo.cover);
        res.pushString("from", album.musicAlbumInfo.from);
        res.pushString("sourceInfo", album.sourceInfo);

        HippyArray songArray = new HippyArray();
        List<FlowMusicInfo> songList = album.musicList;
        if (songList == null) {
            LogUtils.error("DetailsSingerInterface", "onDetailsSuccess: songList==null");
        } else {
            addAlbumSongs(album, songLists.get(mediaTag));
            for (FlowMusicInfo flowMusicInfo : songList) {
                songArray.pushMap(toHippyMap(flowMusicInfo));
            }
        }

        res.pushArray("songList", songArray);
        res.pushString("page", provider.getPageArgument());

        LogUtils.info("DetailsSingerInterface", "resolve");
        promise.resolve(res);

        // Play state is reported only after the promise resolves, so the page has its data before
        // the state arrives.
        provider.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());

        // Either plays the whole album when consumePlayAllFlag reports it set, or falls back to
        // initOnce.
        boolean playFlag = consumePlayAllFlag();
        if (playFlag) {
            playAlbum();
        } else {
            initOnce();
        }
    }

    /**
     * Retry body registered with notifyBizError: it calls notifyEmptyError and then re-requests
     * the song page at the same offset, whatever mediaTag is. It returns null because no
     * Disposable is created here.
     */
    private Disposable reloadDetailPage(Integer mediaTag, Integer offset, Promise promise) {
        notifyEmptyError();
        requestSongListPage(mediaTag, offset, promise);
        return null;
    }

    /**
     * An unhandled error rejects the promise and still runs initOnce. A handled one sends the
     * converted server message as the page's error state and passes the same offset and promise to
     * the registered retry.
     */
    private void onDetailError(FlowBizErrorException cause, FlowContentID id, Integer o, Integer mediaTag, Promise promise) {
        boolean handled = BizErrorHandler.handleBizError(cause, true, LoginFrom.LOGIN_QQ_MUSIC);
        if (!handled) {
            rejectWithError(cause, promise);
            initOnce();
            return;
        }

        ServerErrorMessage message = BizErrorConverter.toServerMessage(cause);
        provider.sendErrorState(message);
        BizErrorHandler.notifyBizError(cause, () -> reloadDetailPage(mediaTag, o, promise));
    }

    /**
     * Branches on the field this.mediaTag, not on the argument; the argument is only passed on as
     * the slot index, and onUserEvent passes sortTag there.
     */
    private void requestDetailPage(int mediaTag, int offset, Promise promise){
        if (this.mediaTag == 0){
            requestSongListPage(mediaTag ,offset, promise);
        } else {
             requestAlbumListPage(mediaTag, offset, promise);
        }
    }

    /**
     * Loads one page of the singer's albums. Example: with a cached page whose total is 40, offset
     * 40 is rejected with null and shows the end-of-list toast without a request. A cached total
     * of 0 never blocks, so that request is sent.
     */
    private void requestAlbumListPage(int mediaTag, int offset, Promise promise) {
        LogUtils.info("DetailsSingerInterface", "requestSingerAlbumListDetail: offset=" + offset);
        FlowSingerAlbumList cache = albumListPages.get(mediaTag);
        if (cache != null && offset >= cache.total && cache.total > 0) {
            promise.reject(null);
            ToastUtils2.showToastRes(R.string.already_tail);
            return;
        }

        Disposable d = FlowMusicContent.getSingerAlbumList(getContentId(), getOrderType(), offset)
                .subscribe(new FlowConsumer<FlowSingerAlbumList>() {
                    @Override
                    public void onSuccess(FlowSingerAlbumList list) throws Exception {
                        albumListPages.set(sortTag, list);
                        HippyMap result = new HippyMap();

                        HippyArray ret = new HippyArray();
                        for (FlowSingerAlbumInfo info : list.dataList) {
                            HippyMap item = new HippyMap();
                            // updateTime is treated as seconds and formatted into a date string
                            // for the page.
                            item.pushString("time", CommonUtils2.formatDateFromSeconds(info.updateTime));
                            item.pushString("title", info.title);
                            item.pushString("image", info.cover);
                            item.pushString("id", info.id.getId());

                            item.pushBoolean("isPlaying", false);

                            item.pushString("sourceInfo", info.id.getSourceInfo());
                            item.pushString("from", info.from);
                            item.pushString("itemType", info.itemType);
                            item.pushString("mediaType", info.mediaType);
                            ret.pushMap(item);
                            // Appends, so the slot grows by each page's albums in arrival order.
                            albumLists.get(mediaTag).add(info);
                        }

                        result.pushArray("albumList", ret);
                        result.pushString("page", provider.getPageArgument());

                        LogUtils.info("DetailsSingerInterface", "resolve");
                        promise.resolve(result);

                        provider.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException cause) {
                        boolean handled = BizErrorHandler.handleBizError(cause, true, LoginFrom.LOGIN_QQ_MUSIC);
                        // Unlike the song path, an unhandled error here only rejects the promise;
                        // initOnce is not called.
                        if (!handled) {
                            rejectWithError(cause, promise);
                            return;
                        }
                        ServerErrorMessage message = BizErrorConverter.toServerMessage(cause);
                        provider.sendErrorState(message);
                        BizErrorHandler.notifyBizError(cause, () -> retryAlbumListPage(mediaTag, offset, promise));
                    }

                    // Retry registered with notifyBizError: calls notifyEmptyError and re-requests
                    // the same album offset, returning null as no Disposable is created.
                    private Disposable retryAlbumListPage(int mediaTag, int offset, Promise promise) {
                        notifyEmptyError();
                        requestAlbumListPage(mediaTag, offset, promise);
                        return null;
                    }
                });
        if (d != null) {
            disposables.add(d);
        }
    }

    /**
     * Loads one page of the singer's songs. The end check has no positive-total condition, so a
     * cached page with total 0 rejects even offset 0. With total 25, offset 20 is requested and
     * offset 25 is rejected with the end-of-list toast.
     */
    private void requestSongListPage(int mediaTag, int offset, Promise promise) {
        LogUtils.info("DetailsSingerInterface", "requestSingerSongListDetail: offset=" + offset);
        FlowMusicAlbum cache = albums.get(mediaTag);
        if (cache != null && offset >= cache.total) {
            promise.reject(null);
            ToastUtils2.showToastRes(R.string.already_tail);
            return;
        }

        // Read once and reused in both callbacks, so they report the same id the request was built
        // with.
        final FlowContentID contentId = getContentId();
        Disposable d = FlowMusicContent.getSingerSonglistDetail(contentId, getOrderType(), offset)
                .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                    @Override
                    public void onSuccess(FlowMusicAlbum flowMusicAlbum) throws Exception {
                        // If the pager accepts the page, delivery is left to it and this promise
                        // is not resolved here.
                        if (pager.succeedWith(flowMusicAlbum, contentId, offset, mediaTag)) {
                            return;
                        }
                        albumSuccessHandler.onResult(flowMusicAlbum, contentId, offset, mediaTag, promise);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException cause) {
                        // An error the pager accepts never reaches albumErrorHandler, so on that
                        // path there is neither a rejection nor a registered retry.
                        if (pager.failWith(cause, contentId, offset, mediaTag)) {
                            return;
                        }
                        albumErrorHandler.onError(cause, contentId, offset, mediaTag, promise);
                    }
                });
        if (d != null) {
            disposables.add(d);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager is cancelled after the base teardown, since it lives outside the disposables
        // collection.
        pager.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sends whether playback is running each time the page resumes.
        provider.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
    }

    /**
     * Events that matchesEvent rejects are dropped before the base handler sees them. A 602 event
     * first copies sortTag and mediaTag from the page, and only then decides how to answer.
     */
    @Override
    public void onUserEvent(HippyUserEvent userEvent) {
        if (!matchesEvent(userEvent)) {
            return;
        }
        super.onUserEvent(userEvent);
        LogUtils.info("DetailsSingerInterface", "onUserEvent: invokeType=" + userEvent.invokeType);
        switch (userEvent.invokeType) {
            case 602:
                HippyMap params = userEvent.params;
                int offset = params.getInt("offset");
                sortTag = params.getInt("sortTag"); // 0: 最热 1: 最新
                mediaTag = params.getInt("mediaTag"); // 0: 单曲 1: 专辑

                final int actionType = params.getInt("actionType");

                // consumeAttempt is checked first, so while it returns true, actionType and the
                // caches are not consulted.
                if (pager.consumeAttempt()) {
                    pager.request(albumSuccessHandler, albumErrorHandler, userEvent.promise);
                } else if (actionType == 0) {
                    prepareList();
                    boolean notListData = (mediaTag == 0 && musicList.isEmpty()) || (mediaTag == 1 && singerAlbumList.isEmpty());
                    if (!notListData) {
                        userEvent.promise.resolve(null);
                        provider.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
                    } else {
                        if (offset != 0) {
                            LogUtils.error("DetailsSingerInterface", "native cache empty but js offset=" + offset);
                        } else {
                            requestDetailPage(sortTag, 0, userEvent.promise);
                        }
                    }
                } else {
                    prepareList();
                    // Any other actionType, including the constructor's 1, loads the given offset,
                    // with sortTag as the slot index.
                    requestDetailPage(sortTag, offset, userEvent.promise);
                }
                break;
            case 601:
                PlayCostDaemon.recordEventWithMessage(601, "music", "singer");
                int index = userEvent.params.getInt("index");
                LogUtils.info("DetailsSingerInterface", "DETAILS_ITEM_CLICK: index=" + index);
                // prepareList runs before playIndex so musicList is the list for the current sort.
                prepareList();
                playIndex(index, false);
                break;
        }
    }

    /**
     * Rechecks the VIP songs of both sort lists with one batch request. songIndexes maps each id
     * to its sort slot and position. An id present in both lists keeps only the later slot's
     * position: a song at hot index 2 and newest index 0 ends as (1, 0), so only newest[0] is
     * replaced.
     */
    @Override
    protected void refreshVipSongs() {
        if (songLists.isEmpty()) {
            return;
        }
        final List<FlowContentID> ids = new ArrayList<>();
        final Map<String, Pair<Integer,Integer>> songIndexes = new HashMap<>();
        for (int mType = 0; mType < songLists.size(); mType++) {
            List<FlowMusicInfo> songs = songLists.get(mType);
            for (int i = 0; i < songs.size(); i++) {
                FlowMusicInfo song = songs.get(i);
                if (song == null || !song.isVip) {
                    continue;
                }
                ids.add(song.musicId);
                songIndexes.put(song.musicId.getId(), new Pair<>(mType, i));
            }
        }
        // With no VIP songs, no request is made and pendingIndex is left as it is.
        if (ids.isEmpty()) {
            return;
        }

        Disposable d = FlowMusicContent.getSongInfoBatch(ids)
                .subscribe(new FlowConsumer<FlowBatchedSongList>() {
                    @Override
                    public void onSuccess(FlowBatchedSongList songList) throws Exception {
                        // Fresh entries replace the old ones in place; returned ids not found in
                        // songIndexes are skipped.
                        for (FlowMusicInfo freshInfo : songList.dataList) {
                            Pair<Integer, Integer> indexes = songIndexes.get(freshInfo.musicId.getId());
                            if (indexes == null) {
                                continue;
                            }
                            List<FlowMusicInfo> wrongList = songLists.get(indexes.first);
                            wrongList.set(indexes.second, freshInfo);
                        }
                        // When pendingIndex is not -1, that position is played after the refresh
                        // and then reset to -1.
                        if (pendingIndex != -1) {
                            playIndex(pendingIndex,false);
                            pendingIndex = -1;
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException cause) {
                        // On failure only a toast is shown; the lists are unchanged and
                        // pendingIndex is neither played nor cleared.
                        ToastUtils2.showToastRes(R.string.common_refresh_failed);
                    }
                });
        if (d != null) {
            disposables.add(d);
        }
    }

    /**
     * Must run after sortTag changes and before musicList, album or singerAlbumList are read,
     * because the fields are repointed only here. They then refer to the slot lists themselves,
     * not to copies.
     */
    @Override
    protected void prepareList() {
        musicList = songLists.get(sortTag);
        singerAlbumList = albumLists.get(sortTag);
        album = albums.get(sortTag);
    }
}
