/*
 * Bridges a Hippy search page to the search, song-info and playback services. onUserEvent takes
 * each page event with its promise, starts the matching RxJava request, turns the result into
 * HippyMap/HippyArray shapes and settles the promise. Song results are cached in songs and
 * mixedSongs along with the last keyword. A play request first batch-refreshes the cached list in
 * loadSongsAndPlay, then passes it to playList, which toggles the current playback, merges one
 * song into the running music queue, or replaces the queue. A tap that reaches the VIP branch
 * saves a pending play; once the bind listener reports VIP, refreshVipSongs refetches those songs
 * and replays it.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.account.VipPayNavigator;
import com.tencent.wecarflow.adapt.SongAddHelper;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchDirectInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchHotWord;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchHotWordList;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchMixedContentList;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchSuggestion;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchSuggestionList;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.content.FlowSearchContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.content.ContentLauncher;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Holds per-page state (cached result lists, loaded flags, keyword, pending VIP play) that is only
 * meaningful for the one page it was built for, and implements the JsInterface lifecycle hooks
 * plus event dispatch.
 */
public class SearchJsInterface implements JsInterface {

    private static final String TAG = "Searchv2JsInterface";

    /**
     * Supplies the page name put into error maps and the sendPlayState call made after a refreshed
     * list starts playing.
     */
    private final JsBaseProviderImpl provider;
    /**
     * Taken from the provider once in the constructor; used for the context, the activity and the
     * fragment tag in toasts, player launches and the logout redirect.
     */
    private final HippyContainerFragment pageHost;
    /**
     * Collects subscriptions that may run side by side (the per-type searches and the VIP
     * refresh); onDestroy clears them all at once.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Single-slot handles: starting a new request of the same kind disposes the previous
     * subscription first, so only the most recent one can deliver to its promise.
     */
    private Disposable typeDisposable = null;
    private Disposable hotWordDisposable = null;
    private Disposable suggestionDisposable = null;
    private Disposable songInfoDisposable = null;

    /**
     * Songs from the latest mixed result that had a song section; loadSongsAndPlay and
     * refreshVipSongs overwrite entries in place with refreshed song info.
     */
    private final List<FlowMusicInfo> mixedSongs = new ArrayList<>();
    /**
     * Songs accumulated across song-search pages: offset 0 clears it and each page appends, so
     * indexes from the page match positions here.
     */
    private final List<FlowMusicInfo> songs = new ArrayList<>();
    /**
     * Set by accountListener when the account expires and reset on login; while true, a logout
     * does not trigger the redirect to the recommend tab.
     */
    protected boolean expired;
    /**
     * True once the matching list has been batch-refreshed successfully; a new search or a failed
     * refresh sets it back to false, which forces the next play to refetch song info.
     */
    private boolean mixedLoaded = false;
    private boolean songLoaded = false;
    /**
     * Last word from any search event; play paths build the search album id from it, so plays
     * after a new search get a new album id.
     */
    private String keyword = "";

    /**
     * Reads the fragment immediately, so provider must already have its fragment when this object
     * is built.
     */
    public SearchJsInterface(JsBaseProviderImpl provider) {
        this.provider = provider;
        this.pageHost = provider.getFragment();
    }

    /**
     * Builds the id used as both album id and album name for search-played queues. Example:
     * keyword "rain", type "song" gives "search-song-rain".
     */
    private String buildSearchId(String keyword, String typeName) {
        return "search-" + typeName + "-" + keyword;
    }

    /**
     * 处理错误码
     */
    private void handleError(FlowBizErrorException e, Promise promise) {
        // Rejects the promise with a map of the internal error code and the page name, then shows
        // a toast for the same error.
        int errorCode = e.getErrorMessage().getCodeInternal();
        LogUtils.info(TAG, "handleError: code=" + errorCode);

        HippyMap msg = new HippyMap();
        msg.pushInt("errorCode", errorCode);
        msg.pushString("page", provider.getPageName());
        promise.reject(msg);

        // Converts the error to display text, falling back to the m_get_error string resource when
        // the converter has no specific text.
        String err = BizErrorConverter.getErrorText(e, R.string.m_get_error);
        ToastUtils2.showShortToast(pageHost.getContext(), err);
    }

    /**
     * Reached from mixedPlayCallback; once the mixed list is refreshed it plays straight from the
     * cache, otherwise it refreshes first and plays in the success callback.
     */
    private void playMixedItem(int index, boolean isPlayAll, Promise promise) {
        if (mixedLoaded) {
            String sourceId = searchIdOf(keyword, "mixed");
            String from = buildSearchId(keyword, "mixed");
            // Uses the first song's cover as the queue image, or an empty string for an empty
            // list.
            String cover = mixedSongs.size() > 0 ? mixedSongs.get(0).cover : "";
            // Argument order is list, sourceInfo, albumId, albumFrom, albumName, albumImage, so
            // the queue gets album id "search-mixed-<keyword>" and album from "search"; a repeat
            // play from the same search therefore hits playList's same-album check.
            playList(mixedSongs, "", sourceId, "search", from, cover, index, isPlayAll);
        } else {
            loadSongsAndPlay(mixedSongs, "", index, isPlayAll, promise, "mixed");
        }
    }

    /**
     * Reached from songPlayCallback; uses the cached song-search list when songLoaded is set,
     * otherwise refreshes it through loadSongsAndPlay.
     */
    private void playSongItem(int index, boolean isPlayAll, Promise promise) {
        if (songLoaded) {
            String sourceId = searchIdOf(keyword, "song");
            String from = buildSearchId(keyword, "song");
            String cover = songs.size() > 0 ? songs.get(0).cover : "";
            playList(songs, "", sourceId, "search", from, cover, index, false);
        } else {
            loadSongsAndPlay(songs, "", index, isPlayAll, promise, "song");
        }
    }

    /**
     * Same cached/refresh choice as playMixedItem for the mixed list; on the cached path the
     * promise is rejected with null right after playback starts, while the refresh path resolves
     * it with the refreshed songs.
     */
    private void playAllMixed(int index, boolean isPlayAll, Promise promise) {
        if (mixedLoaded) {
            String sourceId = searchIdOf(keyword, "mixed");
            String from = buildSearchId(keyword, "mixed");
            String cover = mixedSongs.size() > 0 ? mixedSongs.get(0).cover : "";
            playList(mixedSongs, "", sourceId, "search", from, cover, index, isPlayAll);
            promise.reject(null);
        } else {
            loadSongsAndPlay(mixedSongs, "", index, isPlayAll, promise, "mixed");
        }
    }

    /**
     * Song-search counterpart of playAllMixed: cached path plays and rejects with null, refresh
     * path resolves after loading.
     */
    private void playAllSongs(int index, boolean isPlayAll, Promise promise) {
        if (songLoaded) {
            String sourceId = searchIdOf(keyword, "song");
            String from = buildSearchId(keyword, "song");
            String cover = songs.size() > 0 ? songs.get(0).cover : "";
            playList(songs, "", sourceId, "search", from, cover, index, isPlayAll);
            promise.reject(null);
        } else {
            loadSongsAndPlay(songs, "", index, isPlayAll, promise, "song");
        }
    }

    /**
     * Default result shape with total 0 and an empty mediaList; the search handlers overwrite
     * total and fill the same array, and mixedListToMap leaves empty sections at these defaults.
     */
    HippyMap newResultMap() {
        HippyMap result = new HippyMap();
        result.pushInt("total", 0);
        result.pushArray("mediaList", new HippyArray());
        return result;
    }

    /**
     * Fetches one page of broadcast results and resolves {total, mediaList}; the subscription is
     * kept in disposables until onDestroy.
     */
    private void searchBroadcast(String keyword, int offset, String sourceInfo, Promise promise) {
        Disposable d = FlowSearchContent.getSearchBroadcastList(keyword, offset, sourceInfo)
                .subscribe(new FlowConsumer<FlowBroadcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowBroadcastAlbumList list) throws Exception {
                        HippyMap result = newResultMap();

                        List<FlowBroadcastAlbumInfo> flowItems = list.dataList;
                        // A null or empty list rejects with null rather than resolving an empty
                        // result, so the page treats "no results" the same as a failure without an
                        // error code.
                        if (flowItems == null || flowItems.isEmpty()) {
                            promise.reject(null);
                            return;
                        }
                        // total is the server count for the whole search, not this page's size, so
                        // it can exceed the number of maps pushed below (null items are skipped).
                        result.pushInt("total", list.total);

                        HippyArray mediaList = result.getArray("mediaList");
                        for (FlowBroadcastAlbumInfo item : flowItems) {
                            if (item != null) {
                                mediaList.pushMap(broadcastToMap(item));
                            }
                        }

                        promise.resolve(result);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        handleError(e, promise);
                    }
                });
        if (d != null) {
            disposables.add(d);
        }
    }

    /**
     * Loads the hot-word list and resolves an array of {name, sourceInfo}; a previous hot-word
     * request still in flight is disposed first.
     */
    private void fetchHotWords(Promise promise) {
        if (hotWordDisposable != null){
            hotWordDisposable.dispose();
        }
        hotWordDisposable = FlowSearchContent.getSearchHotWordList()
                .subscribe(new FlowConsumer<FlowSearchHotWordList>() {
                    @Override
                    public void onSuccess(FlowSearchHotWordList list) throws Exception {
                        HippyArray array = new HippyArray();
                        List<FlowSearchHotWord> items = list.dataList;
                        // Only a null list rejects; an empty list resolves an empty array, unlike
                        // the search handlers that reject on empty.
                        if (items == null) {
                            promise.reject(null);
                            return;
                        }
                        for (FlowSearchHotWord item : items) {
                            if (item == null) {
                                continue;
                            }
                            HippyMap map = new HippyMap();
                            map.pushString("name", item.item);
                            map.pushString("sourceInfo", item.sourceInfo);
                            array.pushMap(map);
                        }

                        promise.resolve(array);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        handleError(e, promise);
                    }
                });
    }

    /**
     * Runs the mixed search over the requested group ids and resolves the six-section map built by
     * mixedListToMap.
     */
    private void searchMixed(String keyword, List<String> groupIdList, String sourceInfo, Promise promise) {
        // Cleared before the request so a play that arrives after this search refreshes the new
        // song list instead of reusing the old one.
        mixedLoaded = false;
        List<FlowSearchEnum.MixedType> typeList = new ArrayList<>();
        // Null ids and ids that MixedType.fromString maps to null are dropped; if none remain, the
        // request is still sent with an empty type list.
        for (String groupId : groupIdList) {
            if (groupId == null) {
                continue;
            }
            FlowSearchEnum.MixedType type = FlowSearchEnum.MixedType.fromString(groupId);
            if (type == null) {
                continue;
            }
            typeList.add(type);
        }
        Disposable d = FlowSearchContent.getSearchMixedContentList(keyword, typeList, sourceInfo)
                .subscribe(new FlowConsumer<FlowSearchMixedContentList>() {
                    @Override
                    public void onSuccess(FlowSearchMixedContentList list) throws Exception {
                        // mixedListToMap also replaces mixedSongs as a side effect, so the cache
                        // is updated before the page receives the result.
                        promise.resolve(mixedListToMap(list));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        handleError(e, promise);
                    }
                });
        if (d != null) {
            disposables.add(d);
        }
    }

    /**
     * Same flow as searchBroadcast for music albums: empty list rejects, otherwise total from the
     * server and one albumToMap entry per non-null item.
     */
    private void searchMusicAlbum(String keyword, int offset, String sourceInfo, Promise promise) {
        Disposable d = FlowSearchContent.getSearchMusicAlbumList(keyword, offset, sourceInfo)
                .subscribe(new FlowConsumer<FlowMusicAlbumList>() {
                    @Override
                    public void onSuccess(FlowMusicAlbumList list) throws Exception {
                        HippyMap result = newResultMap();
                        List<FlowAlbumInfo> dataList = list.list;
                        if (dataList == null || dataList.isEmpty()) {
                            promise.reject(null);
                            return;
                        }
                        result.pushInt("total", list.total);

                        HippyArray mediaList = result.getArray("mediaList");
                        for (FlowAlbumInfo item : dataList) {
                            if (item != null) {
                                mediaList.pushMap(albumToMap(item));
                            }
                        }

                        promise.resolve(result);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        handleError(e, promise);
                    }
                });
        if (d != null) {
            disposables.add(d);
        }
    }

    /**
     * Same flow for podcast albums, mapped through podcastToMap.
     */
    private void searchPodcast(String keyword, int offset, String sourceInfo, Promise promise) {
        Disposable d = FlowSearchContent.getSearchPodcastList(keyword, offset, sourceInfo)
                .subscribe(new FlowConsumer<FlowPodcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowPodcastAlbumList flowItem) throws Exception {
                        HippyMap result = newResultMap();
                        List<FlowPodcastAlbumInfo> podcasts = flowItem.dataList;
                        if (podcasts == null || podcasts.isEmpty()) {
                            promise.reject(null);
                            return;
                        }
                        result.pushInt("total", flowItem.total);

                        HippyArray mediaList = result.getArray("mediaList");
                        for (FlowPodcastAlbumInfo item : podcasts) {
                            if (item != null) {
                                mediaList.pushMap(podcastToMap(item));
                            }
                        }

                        promise.resolve(result);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        handleError(e, promise);
                    }
                });
        if (d != null) {
            disposables.add(d);
        }
    }

    /**
     * Same flow for singers, mapped through singerToMap.
     */
    private void searchSinger(String keyword, int offset, String sourceInfo, Promise promise) {
        Disposable d = FlowSearchContent.getSearchSingerList(keyword, offset, sourceInfo)
                .subscribe(new FlowConsumer<FlowSingerList>() {
                    @Override
                    public void onSuccess(FlowSingerList list) throws Exception {
                        HippyMap result = newResultMap();
                        List<FlowSingerInfo> singers = list.list;
                        if (singers == null || singers.isEmpty()) {
                            promise.reject(null);
                            return;
                        }
                        result.pushInt("total", list.total);

                        HippyArray mediaList = result.getArray("mediaList");
                        for (FlowSingerInfo item : singers) {
                            if (item != null) {
                                mediaList.pushMap(singerToMap(item));
                            }
                        }

                        promise.resolve(result);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        handleError(e, promise);
                    }
                });
        if (d != null) {
            disposables.add(d);
        }
    }

    /**
     * Fetches song results and appends them to the songs cache that later play and add-to-queue
     * events index into.
     */
    private void searchSong(String keyword, int offset, String sourceInfo, Promise promise) {
        // offset only decides whether the cache starts over; the request itself is built from
        // keyword and sourceInfo.
        if (offset == 0) {
            songs.clear();
        }
        // A new page changes the cache, so the loaded flag is dropped and the next play refreshes
        // song info for the whole list.
        songLoaded = false;
        Disposable d = FlowSearchContent.getSearchSongList(keyword, sourceInfo)
                .subscribe(new FlowConsumer<FlowBatchedSongList>() {
                    @Override
                    public void onSuccess(FlowBatchedSongList list) throws Exception {
                        HippyMap result = newResultMap();
                        List<FlowMusicInfo> dataList = list.dataList;
                        if (dataList == null || dataList.isEmpty()) {
                            promise.reject(null);
                            return;
                        }

                        // Appended before mapping, so page positions line up with cache positions
                        // as long as offset 0 started a fresh list.
                        songs.addAll(dataList);
                        // Here total is the size of this response, not a server-wide count as in
                        // the other search handlers.
                        result.pushInt("total", dataList.size());

                        HippyArray mediaList = result.getArray("mediaList");
                        for (FlowMusicInfo item : dataList) {
                            if (item != null) {
                                mediaList.pushMap(musicToMap(item));
                            }
                        }

                        promise.resolve(result);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        handleError(e, promise);
                    }
                });
        if (d != null) {
            disposables.add(d);
        }
    }

    /**
     * Loads suggestions for the typed word, disposing any earlier suggestion request so only the
     * last keystroke's request can resolve.
     */
    private void fetchSuggestions(String keyword, Promise promise) {
        if (suggestionDisposable != null){
            suggestionDisposable.dispose();
        }
        suggestionDisposable = FlowSearchContent.getSearchSuggestionList(keyword)
                .subscribe(new FlowConsumer<FlowSearchSuggestionList>() {
                    @Override
                    public void onSuccess(FlowSearchSuggestionList list) throws Exception {
                        List<FlowSearchSuggestion> suggestions = list.dataList;
                        if (suggestions == null) {
                            promise.reject(null);
                            return;
                        }

                        HippyArray result = new HippyArray();
                        for (FlowSearchSuggestion item : suggestions) {
                            HippyMap map = new HippyMap();
                            map.pushString("name", item.item);
                            map.pushString("sourceInfo", item.sourceInfo);
                            result.pushMap(map);
                        }
                        promise.resolve(result);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        // Errors reject with null and show no toast, unlike the other requests
                        // that go through handleError.
                        promise.reject(null);
                    }
                });
    }

    /**
     * Loads the search type tabs and resolves an array of {title, id}, disposing any earlier type
     * request first.
     */
    private void fetchSearchTypes(Promise promise) {
        if (typeDisposable != null){
            typeDisposable.dispose();
        }
        typeDisposable = FlowSearchContent.getSearchTypeList()
                .subscribe(new FlowConsumer<FlowSearchTypeList>() {
                    @Override
                    public void onSuccess(FlowSearchTypeList typeList) throws Exception {
                        List<FlowTypeInfo> flowTypeList = typeList.dataList;
                        HippyArray resultArray = new HippyArray();
                        for (FlowTypeInfo flowTypeInfo : flowTypeList) {
                            HippyMap map = new HippyMap();
                            map.pushString("title", flowTypeInfo.title);
                            try {
                                // The id is parsed to an int; a non-numeric id is logged and that
                                // type is left out of the array while the rest still resolve.
                                map.pushInt("id", Integer.parseInt(flowTypeInfo.id.getId()));
                                resultArray.pushMap(map);
                            } catch (NumberFormatException e) {
                                LogUtils.debug(TAG, e.getMessage());
                            }
                        }
                        promise.resolve(resultArray);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        handleError(e, promise);
                    }
                });
    }

    /**
     * Starts playback of list at position. Order: bounds check, then the same-album shortcuts that
     * only toggle or resume, then optional merge into the running music queue, then
     * PlayListIndexHelper playback chosen by the song's playability, and finally index bookkeeping
     * or a toast based on the helper's return code.
     */
    private void playList(List<FlowMusicInfo> list, String sourceInfo, String albumId, String albumFrom, String albumName, String albumImage, int position, boolean isPlayAll) {
        LogUtils.debug(TAG, "play: index=" + position);
        // Positions outside the list are logged and ignored; this also covers an empty list.
        if (position < 0 || position >= list.size()) {
            LogUtils.info(TAG, "play: out of bound: size=" + list.size());
            return;
        }

        // The whole list is converted so position addresses the same song in both the converted
        // and the original list.
        List<BaseSongItemBean> songs = BeanConverter.flowMusicInfoListConverter(list);
        BaseSongItemBean song = songs.get(position);
        BaseMediaBean currentMediaBean = PlayListManager.getInstance().getCurrentMedia();
        // Captured before anything changes playback; it decides later whether the player page
        // opens after a successful start.
        boolean isPlaying = BeanUtils.isSameMediaBean(song, currentMediaBean) && FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
        // When the running album is this same search list (same id and from), no new queue is
        // built.
        if (TextUtils.equals(albumId, PlayAlbumManager.getInstance().getAlbumId())
                && TextUtils.equals(albumFrom, PlayAlbumManager.getInstance().getAlbumFrom())) {
            // Play-all on the already-running list acts as a pause/play toggle.
            if (isPlayAll) {
                if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                    FlowBizServiceProvider.getFlowPlayCtrl().pause();
                } else {
                    FlowBizServiceProvider.getFlowPlayCtrl().play();
                }
                return;
            } else if (BeanUtils.isSameMediaBean(currentMediaBean, songs.get(position))) {
                boolean isFlowPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
                if (!isFlowPlaying) {
                    FlowBizServiceProvider.getFlowPlayCtrl().play();
                }
                if (isFlowPlaying || CommonParams.isAutoOpenPlayerEnabled()) {
                    PlayerHippyFragment.launchPlayer(pageHost.getContext());
                }
                return;
            }
        }

        // Defaults for the replace path: the search list becomes the queue from index 0,
        // tailOffset is the list size and pageSize stays 0.
        String albumType = PlayAlbumManager.getInstance().getAlbumType();
        BaseAlbumBean albumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        int total = list.size();
        int pageSize = 0;

        int playIndex = 0;
        int tailOffset = total;
        String listType = "music";
        List<BaseSongItemBean> resultList = songs;

        // Merging into the current queue happens only for a single-song tap while a music album is
        // active and its list is not loading. Otherwise the search results replace the queue from
        // index 0.
        if (!isPlayAll && albumBean != null && albumType != null && !PlayAlbumManager.getInstance().isLoading()) {
            switch (albumType) {
                case "music":
                    // merge the chosen song into the current music queue right after the playing item
                    boolean hasMergeOtherMedia = false;
                    List<BaseSongItemBean> mergedList = new ArrayList<>();
                    BaseSongItemBean nowSong = songs.get(position);
                    List<BaseMediaBean> nowPlayList = PlayListManager.getInstance().getPlayList();
                    int index = 0;
                    // Walks the current queue, dropping any copy of the chosen song and inserting
                    // it just after the current index. Example: queue [A, B, C, D], current index
                    // 2, chosen B gives [A, C, B, D]; B sits at 2, so playIndex equals the saved
                    // album index.
                    for (BaseMediaBean playListSong : nowPlayList) {
                        // Any non-song item in the queue aborts the merge; the partly built
                        // mergedList is discarded and the search list replaces the queue instead.
                        if (!(playListSong instanceof BaseSongItemBean)) {
                            hasMergeOtherMedia = true;
                            break;
                        }
                        BaseSongItemBean s = (BaseSongItemBean) playListSong;
                        if (!BeanUtils.isSameMediaBean(playListSong, nowSong)) {
                            mergedList.add(s);
                        }
                        if (index == PlayListManager.getInstance().getCurrentIndex()) {
                            mergedList.add(nowSong);
                        }
                        index++;
                    }
                    if (!hasMergeOtherMedia) {
                        resultList = mergedList;
                        // Places the selected song's index in the merged queue. mergedList drops
                        // any earlier copy of the chosen song and adds it right after the current
                        // item, so its offset from the current index shifts the saved album index.
                        // Example: old queue 5 songs, current index 2, chosen song not in the
                        // queue: it sits at 3, so playIndex = 3 - 2 + albumPlayIndex.
                        playIndex = mergedList.indexOf(nowSong) - PlayListManager.getInstance().getCurrentIndex()
                                + PlayAlbumManager.getInstance().getIndex();
                        // The merged queue continues the existing album, so paging resumes from
                        // that album's tail offset rather than from the search list size.
                        tailOffset = albumBean.getCurrentTailOffset();

                        // Album fields and total are switched to the running album so the helper
                        // keeps treating the queue as that album, not as a search list.
                        albumId = albumBean.getAlbumId();
                        albumName = albumBean.getAlbumName();
                        albumFrom = albumBean.getAlbumFrom();
                        albumImage = albumBean.getAlbumImage();
                        listType = albumBean.getAlbumType();
                        total = albumBean.getTotal();
                    }
                    break;
                default:
                    break;
            }
        }

        // Configured with the album identity, size and paging values chosen above; the helper's
        // return code drives the bookkeeping at the end.
        PlayListIndexHelper playListIndexHelper = new PlayListIndexHelper();
        playListIndexHelper.setAlbumId(albumId);
        playListIndexHelper.setAlbumName(albumName);
        playListIndexHelper.setAlbumFrom(albumFrom);
        playListIndexHelper.setAlbumImage(albumImage);
        playListIndexHelper.setAlbumType(listType);
        playListIndexHelper.setAlbumCount(total);
        playListIndexHelper.setPageSize(pageSize);
        playListIndexHelper.setOffset(tailOffset);
        playListIndexHelper.setSourceInfo(sourceInfo);

        int ret;

        // Read once here; the check after the branches uses this value.
        int unPlayCode = song.getUnplayableCodeBaseSongItemBean();
        // Branch order: play-all plays everything; a playable or trial-playable song plays from
        // that song; otherwise the trial URL and unplayable code decide between a message, a
        // silent stop, or the VIP payment flow.
        if (isPlayAll) {
            // 播放全部歌，直接播放
            ret = playListIndexHelper.playSongs(resultList);
        } else if (song.isPlayable() || song.isTryPlayable()) {
            // 可播放的歌，正常播放
            ret = playListIndexHelper.playSongsFrom(resultList, song);
        } else if (!TextUtils.isEmpty(song.getSong_play_url_try()) || song.getUnplayableCodeBaseSongItemBean() != 2){
            // Codes 0 and 2, or an empty message, end with ret 0 and no toast; any other code with
            // a message shows that message and returns.
            if (song.getUnplayableCodeBaseSongItemBean() == 0
                    || song.getUnplayableCodeBaseSongItemBean() == 2
                    || TextUtils.isEmpty(song.getUnplayableMsg())) {
                LogUtils.debug(TAG, "play: cannot play and no msg to tip");
                ret = 0;
            } else {
                ToastUtils2.showToast(song.getUnplayableMsg());
                return;
            }
        } else {
            //vipSong
            FragmentActivity activity;
            // The pending fields keep everything needed to replay this tap; refreshVipSongs uses
            // them once VIP becomes active. pendingList refers to list itself, not a copy.
            if ((activity = pageHost.getActivity()) != null) {
                pendingIndex = position;
                pendingAlbumId = albumId;
                pendingAlbumFrom = albumFrom;
                pendingSourceInfo = sourceInfo;
                pendingAlbumName = albumName;
                pendingAlbumImage = albumImage;
                pendingList = list;
                VipPayNavigator.openVipPayFrom(activity, "from_search_result_fragment", false);
            }
            ret = 0;
        }
        // With code 2, anything but a successful start ends here, so the generic "unable to play"
        // toast below is not shown.
        if (unPlayCode == 2 && ret != 1) {
            return;
        }
        LogUtils.debug(TAG, "play: ret=" + ret);

        // 1 means playback started: the album index is saved and, for a single-song tap, the
        // player opens when something was playing or auto-open is on. 0 ends silently; any other
        // value shows a toast.
        if (ret == 1) {
            PlayAlbumManager.getInstance().setIndex(playIndex);
            if (!isPlayAll && (isPlaying || CommonParams.isAutoOpenPlayerEnabled())) {
                PlayerHippyFragment.launchPlayer(pageHost.getContext());
            }
        } else if (ret != 0) {
            ToastUtils2.showToastRes(R.string.details_unable_play_toast);
        }
    }

    /**
     * Maps a broadcast album to the page's card fields, splitting the content id into id and
     * sourceInfo.
     */
    private HippyMap broadcastToMap(@NonNull FlowBroadcastAlbumInfo item) {
        HippyMap map = new HippyMap();
        map.pushString("title", item.title);
        map.pushString("from", item.from);
        map.pushString("itemType", item.itemType);
        map.pushString("image", item.cover);
        map.pushString("sourceInfo", item.id.getSourceInfo());
        map.pushString("id", item.id.getId());

        map.pushString("mediaType", item.mediaType);

        map.pushBoolean("playable", item.playable);
        map.pushString("unplayableMsg", item.unplayableMsg);
        return map;
    }

    /**
     * Maps a direct-hit entry by its type to one flat card; fields start empty so a null or
     * unhandled type still produces a complete map with playable false.
     */
    private HippyMap directInfoToMap(@NonNull FlowSearchDirectInfo item) {

        HippyMap map = new HippyMap();
        String title = "";
        String author = "";
        String image = "";
        String mediaType = "";
        String itemType = "";
        String sourceInfo = "";
        String id = "";
        String unplayableMsg = "";
        boolean playable = false;

        // Each case reads only the info object matching the type; for singers the name,
        // description and image fields stand in for title, subtitle and image.
        FlowSearchEnum.MixedType type = item.type;
        if (type != null) {
            switch (type) {
                case MusicAlbum: {
                    FlowAlbumInfo albumInfo = item.musicAlbumInfo;
                    title = albumInfo.title;
                    author = albumInfo.desc;
                    image = albumInfo.cover;
                    mediaType = albumInfo.mediaType;
                    itemType = albumInfo.itemType;
                    sourceInfo = albumInfo.id.getSourceInfo();
                    id = albumInfo.id.getId();
                    unplayableMsg = albumInfo.unplayableMsg;
                    playable = albumInfo.playable;
                    break;
                }
                case Singer: {
                    FlowSingerInfo singerInfo = item.singerInfo;
                    title = singerInfo.singerName;
                    author = singerInfo.singerDesc;
                    image = singerInfo.singerImg;
                    mediaType = singerInfo.mediaType;
                    itemType = singerInfo.itemType;
                    sourceInfo = singerInfo.singerId.getSourceInfo();
                    id = singerInfo.singerId.getId();
                    unplayableMsg = singerInfo.unPlayableMsg;
                    playable = singerInfo.isPlayable;
                    break;
                }
                case Podcast: {
                    FlowPodcastAlbumInfo podcastInfo = item.podcastAlbumInfo;
                    title = podcastInfo.title;
                    author = podcastInfo.desc;
                    image = podcastInfo.cover;
                    mediaType = podcastInfo.mediaType;
                    itemType = podcastInfo.itemType;
                    sourceInfo = podcastInfo.id.getSourceInfo();
                    id = podcastInfo.id.getId();
                    unplayableMsg = podcastInfo.unplayableMsg;
                    playable = podcastInfo.playable;
                    break;
                }
                case Broadcast: {
                    FlowBroadcastAlbumInfo broadcastInfo = item.broadcastAlbumInfo;
                    title = broadcastInfo.title;
                    author = broadcastInfo.desc;
                    image = broadcastInfo.cover;
                    mediaType = broadcastInfo.mediaType;
                    itemType = broadcastInfo.itemType;
                    sourceInfo = broadcastInfo.id.getSourceInfo();
                    id = broadcastInfo.id.getId();
                    unplayableMsg = broadcastInfo.unplayableMsg;
                    playable = broadcastInfo.playable;
                    break;
                }
                default:
                    break;
            }
        }

        map.pushString("title", title);
        map.pushString("subTitle", author);
        map.pushString("image", image);
        map.pushString("mediaType", mediaType);
        map.pushString("itemType", itemType);
        map.pushString("sourceInfo", sourceInfo);
        map.pushString("id", id);
        map.pushString("unplayableMsg", unplayableMsg);
        map.pushBoolean("playable", playable);
        return map;
    }

    /**
     * Builds one {total, mediaList} section per content kind and always returns all six keys,
     * leaving sections with no data at the newResultMap defaults.
     */
    private HippyMap mixedListToMap(@NonNull FlowSearchMixedContentList list) {
        HippyMap directAreaData = newResultMap();
        HippyMap songAreaData = newResultMap();
        HippyMap singerAreaData = newResultMap();
        HippyMap podcastAreaData = newResultMap();
        HippyMap broadcastAreaData = newResultMap();
        HippyMap musicAlbumAreaData = newResultMap();

        List<FlowSearchDirectInfo> directList = list.directList;
        // Direct hits have no server total, so the count of entries received is used.
        if (directList != null && !directList.isEmpty()) {
            directAreaData.pushInt("total", directList.size());
            HippyArray items = directAreaData.getArray("mediaList");
            for (FlowSearchDirectInfo direct : directList) {
                if (direct != null) {
                    items.pushMap(directInfoToMap(direct));
                }
            }
        }

        List<FlowMusicInfo> songList = list.songList;
        // mixedSongs is replaced only when the response has songs; later plays and add-to-queue on
        // the mix page index into this list.
        if (songList != null && !songList.isEmpty()) {
            mixedSongs.clear();
            mixedSongs.addAll(songList);
            songAreaData.pushInt("total", list.songTotal);
            HippyArray items = songAreaData.getArray("mediaList");
            for (FlowMusicInfo item : songList) {
                if (item != null) {
                    items.pushMap(musicToMap(item));
                }
            }
        }

        List<FlowAlbumInfo> musicAlbumList = list.musicAlbumList;
        if (musicAlbumList != null && !musicAlbumList.isEmpty()) {
            musicAlbumAreaData.pushInt("total", list.musicAlbumTotal);
            HippyArray items = musicAlbumAreaData.getArray("mediaList");
            for (FlowAlbumInfo item : musicAlbumList) {
                if (item != null) {
                    items.pushMap(albumToMap(item));
                }
            }
        }

        List<FlowSingerInfo> singerList = list.singerList;
        if (singerList != null && !singerList.isEmpty()) {
            singerAreaData.pushInt("total", list.singerTotal);
            HippyArray items = singerAreaData.getArray("mediaList");
            for (FlowSingerInfo item : singerList) {
                if (item != null) {
                    items.pushMap(singerToMap(item));
                }
            }
        }

        List<FlowPodcastAlbumInfo> podcastAlbumList = list.podcastAlbumList;
        if (podcastAlbumList != null && !podcastAlbumList.isEmpty()) {
            podcastAreaData.pushInt("total", list.podcastAlbumTotal);
            HippyArray items = podcastAreaData.getArray("mediaList");
            for (FlowPodcastAlbumInfo item : podcastAlbumList) {
                if (item != null) {
                    items.pushMap(podcastToMap(item));
                }
            }
        }

        List<FlowBroadcastAlbumInfo> broadcastAlbumList = list.broadcastAlbumList;
        if (broadcastAlbumList != null && !broadcastAlbumList.isEmpty()) {
            broadcastAreaData.pushInt("total", list.broadcastAlbumTotal);
            HippyArray items = broadcastAreaData.getArray("mediaList");
            for (FlowBroadcastAlbumInfo item : broadcastAlbumList) {
                if (item != null) {
                    items.pushMap(broadcastToMap(item));
                }
            }
        }

        // Section keys are what the page reads; renaming them changes the page contract.
        HippyMap result = new HippyMap();
        result.pushMap("directAreaData", directAreaData);
        result.pushMap("songAreaData", songAreaData);
        result.pushMap("singerAreaData", singerAreaData);
        result.pushMap("podcastAreaData", podcastAreaData);
        result.pushMap("broadcastAreaData", broadcastAreaData);
        result.pushMap("musicAlbumAreaData", musicAlbumAreaData);

        return result;
    }

    /**
     * Maps a music album to card fields; the same key set as broadcastToMap and podcastToMap.
     */
    private HippyMap albumToMap(@NonNull FlowAlbumInfo item) {

        HippyMap map = new HippyMap();
        map.pushString("title", item.title);
        map.pushString("itemType", item.itemType);
        map.pushString("from", item.from);
        map.pushString("image", item.cover);
        map.pushString("sourceInfo", item.id.getSourceInfo());
        map.pushString("id", item.id.getId());
        map.pushString("mediaType", item.mediaType);
        map.pushBoolean("playable", item.playable);
        map.pushString("unplayableMsg", item.unplayableMsg);
        return map;
    }

    /**
     * Podcast album card mapping with the same keys as albumToMap.
     */
    private HippyMap podcastToMap(@NonNull FlowPodcastAlbumInfo item) {
        HippyMap map = new HippyMap();
        map.pushString("title", item.title);
        map.pushString("from", item.from);
        map.pushString("itemType", item.itemType);
        map.pushString("image", item.cover);
        map.pushString("sourceInfo", item.id.getSourceInfo());
        map.pushString("id", item.id.getId());
        map.pushString("mediaType", item.mediaType);
        map.pushBoolean("playable", item.playable);
        map.pushString("unplayableMsg", item.unplayableMsg);
        return map;
    }

    /**
     * Singer card mapping; singers carry no from, itemType or mediaType keys.
     */
    private HippyMap singerToMap(@NonNull FlowSingerInfo item) {
        HippyMap map = new HippyMap();
        map.pushString("title", item.singerName);
        map.pushString("image", item.singerImg);
        map.pushString("sourceInfo", item.singerId.getSourceInfo());
        map.pushString("id", item.singerId.getId());
        map.pushBoolean("playable", item.isPlayable);
        map.pushString("unplayableMsg", item.unPlayableMsg);
        return map;
    }

    /**
     * Builds one song row for the page from the song's title, artist line, VIP badge, playability,
     * quality, duration, ids and small cover.
     */
    private HippyMap musicToMap(@NonNull FlowMusicInfo item) {
        HippyMap map = new HippyMap();
        map.pushString("title", item.getTitle());
        // The artist line joins singer and album. Example: singer "S" and album "A" give "S · A";
        // an empty album name leaves just "S".
        StringBuilder author = new StringBuilder(item.getSingerDesc());
        if (!TextUtils.isEmpty(item.albumName)) {
            author.append(" · ").append(item.albumName);
        }
        map.pushString("author", author.toString());

        // The badge value is "VIP" or null.
        map.pushString("vip", item.isVip ? "VIP" : null);
        // Rows with unplayable code 2 are shown as playable, so tapping one reaches playList,
        // where code 2 without a trial URL opens the VIP payment flow.
        boolean isPlayable = item.isPlayable() || item.isTryPlayable || item.unPlayableCode == 2;
        map.pushBoolean("isPlayable", isPlayable);
        // Rows always start as not playing; the current play state goes to the page separately
        // through provider.sendPlayState.
        map.pushBoolean("isPlaying", false);
        map.pushString("quality", item.getQualityDesc().toString());
        map.pushString("time", CommonUtils2.formatDurationShort(item.musicDuration));
        map.pushString("songId", item.musicId.getId());
        map.pushString("sourceInfo", item.musicId.getSourceInfo());
        map.pushString("image", item.smallCover);
        return map;
    }

    /**
     * Fetches fresh info for every song in list, writes it back into the same list, resolves the
     * promise with the refreshed rows, then plays from position and marks that list as loaded.
     */
    private void loadSongsAndPlay(@NonNull List<FlowMusicInfo> list, String sourceInfo, int position, boolean isPlayAll, Promise promise, String songType) {
        // Same bounds rule as playList, checked before any request is made.
        if (position < 0 || position >= list.size()) {
            LogUtils.info(TAG, "play: out of bound: size=" + list.size());
            return;
        }

        final String albumId = searchIdOf(keyword, songType);
        final String albumName = buildSearchId(keyword, songType);

        // Maps each song id to its list position so returned songs, whose order may differ, can be
        // written back to the right slot; a duplicated id keeps the last position.
        final Map<String, Integer> indexById = new HashMap<>();
        final List<FlowContentID> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            FlowMusicInfo song = list.get(i);
            ids.add(song.musicId);
            indexById.put(song.musicId.getId(), i);
        }
        // A newer refresh replaces an unfinished one, so two quick taps play only the later
        // choice.
        if (songInfoDisposable != null) {
            songInfoDisposable.dispose();
        }
        songInfoDisposable = FlowMusicContent.getSongInfoBatch(ids).subscribe(new FlowConsumer<FlowBatchedSongList>() {
            @Override
            public void onSuccess(FlowBatchedSongList flowItem) throws Exception {
                List<FlowMusicInfo> dataList = flowItem.dataList;
                int index;

                // songList is the same object as list, which is the songs or mixedSongs field, so
                // set() updates the shared cache.
                List<FlowMusicInfo> songList = list;
                HippyMap result = newResultMap();
                // total counts the whole list, while mediaList holds only songs the response
                // returned and that matched an id in the request.
                result.pushInt("total", songList.size());
                HippyArray array = result.getArray("mediaList");
                for (FlowMusicInfo item : dataList) {
                    Integer ind = indexById.get(item.musicId.getId());
                    if (ind == null){
                        continue;
                    }
                    index = ind;

                    songList.set(index, item);
                    array.pushMap(musicToMap(item));
                }
                // The promise settles before playback starts, so the page has the refreshed rows
                // even if playList returns early.
                promise.resolve(result);

                provider.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());

                String cover = songList.size() > 0 ? songList.get(0).cover : "";
                playList(songList, sourceInfo, albumId, "search", albumName, cover, position, isPlayAll);
                // The loaded flag is set after playList, so later play requests for this list skip
                // the refresh.
                if (TextUtils.equals(songType, "mixed")) {
                    mixedLoaded = true;
                } else {
                    songLoaded = true;
                }
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException e) {
                // A failed refresh keeps the list marked unloaded so the next play tries again.
                if (TextUtils.equals(songType, "mixed")) {
                    mixedLoaded = false;
                } else {
                    songLoaded = false;
                }
                // When BizErrorHandler takes the error, a retry of this whole load-and-play call
                // is registered with notifyBizError; otherwise the promise is rejected and an
                // error toast shown.
                if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                    // retry loading once the error has been handled
                    BizErrorHandler.notifyBizError(e, () -> {
                        loadSongsAndPlay(list, sourceInfo, position, isPlayAll, promise, songType);
                        return null;
                    });
                } else {
                    handleError(e, promise);
                }
            }

        });
    }

    /**
     * Returns the list position of songId, or 0 when the id is empty, the list is null or no song
     * matches, so an unknown id falls back to the first song.
     */
    private int indexOfSong(String songId, List<FlowMusicInfo> songList) {
        if (TextUtils.isEmpty(songId)) {
            return 0;
        }
        if (songList != null) {
            for (int i = 0; i < songList.size(); i++) {
                FlowMusicInfo song = songList.get(i);
                if (song.musicId.getId().equals(songId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the same string as buildSearchId for the same inputs, so the album id and the album
     * name of a search queue are equal.
     */
    private String searchIdOf(String keyword, String songType) {
        return buildSearchId(keyword, songType);
    }

    /**
     * Pending play saved by playList's VIP branch; pendingIndex -1 means nothing is waiting.
     */
    private int pendingIndex = -1;
    private String pendingSourceInfo = "";
    private String pendingAlbumId = "";
    private String pendingAlbumFrom = "";
    private String pendingAlbumName = "";
    private String pendingAlbumImage = "";
    private List<FlowMusicInfo> pendingList = new ArrayList<>();

    /**
     * Runs when the bind listener reports VIP. It refetches only the VIP songs in pendingList and,
     * if a play is pending, rebuilds the queue and replays the saved position once.
     */
    protected void refreshVipSongs() {
        if (pendingList == null || pendingList.isEmpty()) {
            // 现在没有要播放的
            return;
        }

        final List<FlowContentID> ids = new ArrayList<>();
        final Map<String, Integer> indexById = new HashMap<>();
        for (int i = 0; i < pendingList.size(); ++i) {
            FlowMusicInfo song = pendingList.get(i);
            // Only VIP songs are refetched; the map sends each returned song back to its pending
            // position.
            if (song != null && song.isVip) {
                ids.add(song.musicId);
                indexById.put(song.musicId.getId(), i);
            }
        }
        if (ids.isEmpty()) {
            // 没有vip歌曲
            return;
        }
        Disposable d = FlowMusicContent.getSongInfoBatch(ids).subscribe(new FlowConsumer<FlowBatchedSongList>() {
            @Override
            public void onSuccess(FlowBatchedSongList flowItem) throws Exception {
                for (FlowMusicInfo item : flowItem.dataList) {
                    Integer ind = indexById.get(item.musicId.getId());
                    if (ind == null){
                        continue;
                    }
                    int index = ind;
                    pendingList.set(index, item);
                }

                // The running request is cancelled and the play list cleared before the replay,
                // then pendingIndex is reset so a later VIP change does not replay again.
                if (pendingIndex != -1) {
                    PlayListManager.getInstance().cancelRequest();
                    PlayListManager.getInstance().clearPlayList();
                    playList(pendingList, pendingSourceInfo, pendingAlbumId, pendingAlbumFrom, pendingAlbumName, pendingAlbumImage, pendingIndex, false);
                    pendingIndex = -1;
                }
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException e) {
                // A failed refresh shows a toast and keeps the pending state, so a later VIP
                // notification can try again.
                ToastUtils2.showToastRes(R.string.common_refresh_failed);
            }
        });
        if (d != null) {
            disposables.add(d);
        }
    }

    /**
     * Marks the secondary page as hidden while this page is paused; onResume sets it back.
     */
    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause setSearchResultPageShow");
        ActivityUtils.setSecondaryShow(false);
    }

    /**
     * Registers the VIP and account listeners; onDestroy removes both, so each page instance adds
     * them once.
     */
    @Override
    public void onCreate() {
        FlowBizServiceProvider.getFlowBindService().addBindListener(vipListener);
        AccountProxy.getInstance().addAccountListener(accountListener);
    }

    /**
     * Removes both listeners and disposes outstanding requests so no callback touches the page
     * after it is gone.
     */
    @Override
    public void onDestroy() {
        FlowBizServiceProvider.getFlowBindService().removeBindListener(vipListener);
        disposables.clear();
        if (suggestionDisposable != null){
            suggestionDisposable.dispose();
        }
        if (hotWordDisposable != null) {
            hotWordDisposable.dispose();
        }
        if (songInfoDisposable != null) {
            songInfoDisposable.dispose();
        }
        AccountProxy.getInstance().removeAccountListener(accountListener);
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume setSearchResultPageShow");
        ActivityUtils.setSecondaryShow(true);
    }

    /**
     * Routes each event type code to its handler with the event's promise; search events store the
     * word in keyword first, so later play events build their album id from the last search made.
     */
    @Override
    public void onUserEvent(HippyUserEvent evt) {
        if (provider == null) {
            return;
        }

        switch (evt.type) {
            case 14000:
                fetchHotWords(evt.promise);
                break;

            case 14001:
                fetchSuggestions(evt.params.getString("word"), evt.promise);
                break;

            case 14002:
                // Copies the page's group id array into a list of strings for searchMixed.
                HippyArray array = evt.params.getArray("groupIdList");
                List<String> groupIdList = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    groupIdList.add(array.getString(i));
                }
                keyword = evt.params.getString("word");
                searchMixed(keyword, groupIdList, evt.params.getString("sourceInfo"), evt.promise);
                break;

            case 14003:
                keyword = evt.params.getString("word");
                searchSong(keyword, evt.params.getInt("offset"), evt.params.getString("sourceInfo"), evt.promise);
                break;

            case 14005:
                keyword = evt.params.getString("word");
                searchSinger(keyword, evt.params.getInt("offset"), evt.params.getString("sourceInfo"), evt.promise);
                break;

            case 14006:
                keyword = evt.params.getString("word");
                searchPodcast(keyword, evt.params.getInt("offset"), evt.params.getString("sourceInfo"), evt.promise);
                break;

            case 14007:
                keyword = evt.params.getString("word");
                searchBroadcast(keyword, evt.params.getInt("offset"), evt.params.getString("sourceInfo"), evt.promise);
                break;
            case 14004:
                keyword = evt.params.getString("word");
                searchMusicAlbum(keyword, evt.params.getInt("offset"), evt.params.getString("sourceInfo"), evt.promise);
                break;

            case 14008:
                // Both play-all events read the target index and the play-all flag from the params
                // and pass the promise along.
                playAllMixed(evt.params.getInt("index"), evt.params.getBoolean("isPlayAll"), evt.promise);
                break;

            case 14009:
                playAllSongs(evt.params.getInt("index"), evt.params.getBoolean("isPlayAll"), evt.promise);
                break;

            case 14010:
                fetchSearchTypes(evt.promise);
                break;

            // Adds a song to the queue through SongAddHelper. The mix-page flag picks which cached
            // list gives the song's index and which callback plays that list.
            case 10104:
                if (evt.params != null) {
                    String songId = evt.params.getString("songId");
                    String sourceInfo = evt.params.getString("sourceInfo");
                    final boolean isMixPage = evt.params.getBoolean("isMixPage");
                    if (isMixPage) {
                        SongAddHelper.addSongToQueue(songId, sourceInfo, indexOfSong(songId, mixedSongs), false, pageHost, evt.promise, true, null, mixedPlayCallback);
                    } else {
                        SongAddHelper.addSongToQueue(songId, sourceInfo, indexOfSong(songId, songs), false, pageHost, evt.promise, true, null, songPlayCallback);
                    }
                }
                break;

            default:
        }
    }

    /**
     * Tracks expiry and, on a logout that is not caused by expiry, shows a tip, removes this page
     * from the page stack and opens the recommend tab.
     */
    protected final AccountStateListener accountListener = new AccountStateListener() {
        @Override
        public void onExpireChanged(boolean flag, TriggerSource source) {
            LogUtils.debug(TAG, "onExpireChanged, flag: " + flag);
            expired = flag;
        }

        @Override
        public void onLoginChanged(boolean flag, TriggerSource source) {
            LogUtils.debug(TAG, "onLoginChanged, flag: " + flag);
            FragmentActivity activity = pageHost.getActivity();
            // The redirect needs an attached fragment with an activity; an expired session skips
            // it so expiry is not handled as a logout.
            if (!flag && activity != null && !pageHost.isDetached() && !expired) {
                ToastUtils2.showToastRes(R.string.account_logout_tip);
                RouterPageStackHelper.removePageByTag(activity, pageHost.getTag());
                ContentLauncher.launchPage(pageHost.getContext(), "", "tab_recommend");
            }

            // Logging in clears expired so a later logout redirects again.
            if (flag){
                expired = false;
            }
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean flag) {

        }
    };

    /**
     * Only a change to active VIP starts refreshVipSongs; a null info or a non-VIP state is just
     * logged.
     */
    private final EmptyBindStatusListener vipListener = new EmptyBindStatusListener(){
        @Override
        public void onMusicVipChange(FlowMusicVipInfo musicVipInfo) {
            if (musicVipInfo != null && musicVipInfo.isVip) {
                refreshVipSongs();
            } else {
                LogUtils.debug(TAG, "musicVipInfo is null nor vip");
            }
        }
    };
    /**
     * Callbacks handed to SongAddHelper for the add-to-queue event; they send the index, play-all
     * flag and promise back to the matching play method.
     */
    SongAddHelper.PromiseAddCallback mixedPlayCallback = (index, isPlayAll, promise) -> playMixedItem(index, isPlayAll, promise);
    SongAddHelper.PromiseAddCallback songPlayCallback = (index, isPlayAll, promise) -> playSongItem(index, isPlayAll, promise);
}
