/*
 * Backs the search screen. It fetches a keyword's mixed, song, album, podcast, broadcast and
 * singer results, plus suggestions, type lists and hot words, through RxJava and publishes each as
 * LiveData, most of them wrapped in a FlowResult that carries either data or an error. Every
 * loader disposes its own previous request first, so only the newest response of each kind is
 * published. Song playback runs through playSearchResults, which may batch-refresh song info, then
 * playSongsFromList, which either toggles the already-loaded search queue or builds a queue
 * through PlayListIndexHelper. Search history and hot words are stored as JSON arrays in MMKV, and
 * resetSearchState clears per-keyword state between searches.
 */
package com.tencent.wecarflow.newui.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.VipPayNavigator;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.SongAddHelper;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchHotWord;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchHotWordList;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchMixedContentList;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchSuggestionList;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.content.FlowSearchContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class FlowSearchVM extends FlowBaseViewModel {
    /**
     * Holds only the requests started by loadMixedContent. It is cleared at the start of each such
     * call and by cancelAllRequests, while every other request has its own Disposable field below.
     */
    final private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Maps the type strings given to putTypeIndex to an index. The has*Type methods only test
     * whether keys "1" to "5" are present, and clearTypeIndex and resetSearchState empty it.
     */
    private final Map<String, Integer> searchTypeIndexMap = new HashMap<>();
    /**
     * Nothing in this class writes these five counts except resetSearchState, which sets all of
     * them back to null.
     */
    public final MutableLiveData<Integer> songCountLiveData = new MutableLiveData<>(null);
    public final MutableLiveData<Integer> albumCountLiveData = new MutableLiveData<>(null);
    public final MutableLiveData<Integer> podcastCountLiveData = new MutableLiveData<>(null);
    public final MutableLiveData<Integer> broadcastCountLiveData = new MutableLiveData<>(null);
    public final MutableLiveData<Integer> singerCountLiveData = new MutableLiveData<>(null);
    // 搜索历史列表
    public final MutableLiveData<List<String>> searchHistoryLiveData = new MutableLiveData<>(null);
    // 搜索热词列表
    public final MutableLiveData<FlowSearchHotWordList> hotWordListLiveData = new MutableLiveData<>(null);
    public final MutableLiveData<String> lastKeywordLiveData = new MutableLiveData<>(null);
    // 搜索关键字
    public final MutableLiveData<String> keywordLiveData = new MutableLiveData<>(null);
    /**
     * Set to null, not to an error result, when a suggestion request fails.
     */
    public final MutableLiveData<FlowSearchSuggestionList> suggestionListLiveData =
            new MutableLiveData<>(null);
    public final MutableLiveData<FlowResult<FlowSearchTypeList>> typeListLiveData =
            new MutableLiveData<>(null);

    // 歌曲结果列表
    public final MutableLiveData<FlowResult<FlowBatchedSongList>> songListLiveData =
            new MutableLiveData<>(null);
    /**
     * Song list used by playSongs and onNextSongs. loadSongInfoAndPlay can replace its entries in
     * place with refreshed song info, and resetSearchState empties it.
     */
    public final List<FlowMusicInfo> searchSongs = new ArrayList<>();
    public final Map<String, Integer> songIndexMap = new HashMap<>();
    public final Map<String, Integer> albumIndexMap = new HashMap<>();

    public final MutableLiveData<FlowResult<FlowPodcastAlbumList>> podcastListLiveData =
            new MutableLiveData<>(null);
    /**
     * These paging counters start at offset 0 and last index -1. No method in this class changes
     * them, and resetSearchState leaves them and the matching album and singer lists as they are.
     */
    public final AtomicInteger podcastPageOffset = new AtomicInteger(0);
    public final AtomicInteger podcastLastIndex = new AtomicInteger(-1);
    public final List<FlowAlbumInfo> podcastAlbums = new ArrayList<>();
    public final MutableLiveData<FlowResult<FlowBroadcastAlbumList>> broadcastListLiveData =
            new MutableLiveData<>(null);
    public final AtomicInteger broadcastPageOffset = new AtomicInteger(0);
    public final AtomicInteger broadcastLastIndex = new AtomicInteger(-1);
    public final List<FlowBroadcastAlbumInfo> broadcastAlbums = new ArrayList<>();
    public final MutableLiveData<FlowResult<FlowMusicAlbumList>> musicAlbumListLiveData =
            new MutableLiveData<>(null);
    public final AtomicInteger musicAlbumPageOffset = new AtomicInteger(0);
    public final AtomicInteger musicAlbumLastIndex = new AtomicInteger(-1);
    public final List<FlowAlbumInfo> musicAlbums = new ArrayList<>();
    public final MutableLiveData<FlowResult<FlowSingerList>> singerListLiveData =
            new MutableLiveData<>(null);
    public final AtomicInteger singerPageOffset = new AtomicInteger(0);
    public final AtomicInteger singerLastIndex = new AtomicInteger(-1);
    public final List<FlowSingerInfo> singers = new ArrayList<>();
    /**
     * Current tab, read by getTagName and reset to null by resetSearchState.
     */
    public final MutableLiveData<Integer> currentTabLiveData = new MutableLiveData<>(null);
    public final MutableLiveData<FlowResult<FlowSearchMixedContentList>>
            mixedResultLiveData = new MutableLiveData<>(null);

    /**
     * Holds a play request parked while the VIP pay page is open, where -1 means nothing is
     * pending. playSongsFromList sets it together with pendingPlayList and lastPlayMixed, and
     * onVipResetCurrentList replays it and sets it back to -1.
     */
    private int pendingPlayIndex = -1;
    private boolean lastPlayMixed;
    private List<FlowMusicInfo> pendingPlayList;
    private Disposable remoteHotWordDisposable;
    private Disposable localHotWordDisposable;
    private Disposable historyDisposable;
    private Disposable suggestionDisposable;
    private Disposable typeListDisposable;
    private Disposable songListDisposable;
    private Disposable podcastDisposable;
    private Disposable broadcastDisposable;
    private Disposable quickPlayDisposable;
    private Disposable musicAlbumDisposable;
    private Disposable singerDisposable;
    /**
     * Records whether the mixed or plain song list has already had its song info batch-refreshed.
     * Once true, playSearchResults plays directly without refetching, until a failed refresh or
     * resetSearchState sets it back to false.
     */
    private boolean mixedSongsReady = false;
    private boolean songsReady = false;

    /**
     * Issues up to three mixed-content requests for the current keyword in parallel: one for the
     * Direct type alone, one grouping songs, music albums and singers, and one grouping podcasts
     * and broadcasts. A type is included only when its count is above zero, and a group with no
     * types is not requested. So loadMixedContent(0, 0, 0, 3, 0) sends the Direct request and a
     * Podcast-only request.
     */
    public void loadMixedContent(int songCount, int singerCount, int albumCount, int podcastCount, int broadcastCount) {
        String keyword = keywordLiveData.getValue();

        List<FlowSearchEnum.MixedType> types = Collections.singletonList(FlowSearchEnum.MixedType.Direct);
        Observable<FlowSearchMixedContentList> obs1 = FlowSearchContent.getSearchMixedContentList(keyword, types);
        Observable<FlowSearchMixedContentList> obs2 = null;
        Observable<FlowSearchMixedContentList> obs3 = null;

        List<FlowSearchEnum.MixedType> types2 = new ArrayList<>();
        if (songCount > 0) {
            FlowSearchEnum.MixedType ms = FlowSearchEnum.MixedType.Songlist;
            ms.setLimit(songCount);
            types2.add(ms);
        }
        if (albumCount > 0) {
            FlowSearchEnum.MixedType ms = FlowSearchEnum.MixedType.MusicAlbum;
            ms.setLimit(albumCount);
            types2.add(ms);
        }
        if (singerCount > 0) {
            FlowSearchEnum.MixedType ms = FlowSearchEnum.MixedType.Singer;
            ms.setLimit(singerCount);
            types2.add(ms);
        }
        if (!types2.isEmpty()) {
            obs2 = FlowSearchContent.getSearchMixedContentList(keyword, types2);
        }

        List<FlowSearchEnum.MixedType> types3 = new ArrayList<>();
        if (podcastCount > 0) {
            FlowSearchEnum.MixedType ms = FlowSearchEnum.MixedType.Podcast;
            ms.setLimit(podcastCount);
            types3.add(ms);
        }
        if (broadcastCount > 0) {
            FlowSearchEnum.MixedType ms = FlowSearchEnum.MixedType.Broadcast;
            ms.setLimit(broadcastCount);
            types3.add(ms);
        }
        if (!types3.isEmpty()) {
            obs3 = FlowSearchContent.getSearchMixedContentList(keyword, types3);
        }

        // counter is advanced only by failures, so the error is published only when all requests
        // fail. With three requests where two fail and one succeeds, counter reaches 2, never 3,
        // and the successful data stays on screen without a toast.
        AtomicInteger counter = new AtomicInteger(0);
        int totalRequests = (obs1 != null ? 1 : 0) + (obs2 != null ? 1 : 0) + (obs3 != null ? 1 : 0);
        FlowConsumer<FlowSearchMixedContentList> successConsumer = new FlowConsumer<FlowSearchMixedContentList>() {
            @Override
            public void onSuccess(FlowSearchMixedContentList mixedContentList) throws Exception {
                // Each response is merged into whatever mixedResultLiveData already holds, so the
                // separate responses build one combined result in arrival order. resetSearchState
                // nulls the value, so a new search starts from its first response instead of
                // merging into the previous keyword's result.
                FlowResult<FlowSearchMixedContentList> oldMixedContentList = mixedResultLiveData.getValue();
                if (oldMixedContentList != null && oldMixedContentList.data != null) {
                    mixedContentList = SearchItemMapper.mergeMixedContent(oldMixedContentList.data, mixedContentList);
                }
                mixedResultLiveData.setValue(new FlowResult<>(mixedContentList, null));

            }
        };

        FlowErrorConsumer errorConsumer = new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException error) {
                if (totalRequests == counter.addAndGet(1)) {
                    ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string.m_get_error));
                    mixedResultLiveData.setValue(new FlowResult<>(null, error));
                }
            }
        };

        // Cancels any mixed requests still running from an earlier call so their late responses
        // cannot merge into this search.
        compositeDisposable.clear();
        if (obs1 != null) {
            compositeDisposable.add(obs1.subscribe(successConsumer, errorConsumer));
        }
        if (obs2 != null) {
            compositeDisposable.add(obs2.subscribe(successConsumer, errorConsumer));
        }
        if (obs3 != null) {
            compositeDisposable.add(obs3.subscribe(successConsumer, errorConsumer));
        }
    }

    /**
     * Replaces any pending album search with a new one for the current keyword. On success the
     * list is published; on failure a toast is shown and a FlowResult holding only the error is
     * published.
     */
    public void loadMusicAlbums(int resetCount) {
        clearDisposable(musicAlbumDisposable);
        musicAlbumDisposable = FlowSearchContent.getSearchMusicAlbumList(keywordLiveData.getValue(), resetCount)
                .subscribe(new FlowConsumer<FlowMusicAlbumList>() {
                    @Override
                    public void onSuccess(FlowMusicAlbumList musicAlbumList) throws Exception {
                        musicAlbumListLiveData.setValue(new FlowResult<>(musicAlbumList, null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string.m_get_error));
                        musicAlbumListLiveData.setValue(new FlowResult<>(null, error));
                    }
                });
    }

    /**
     * Because podcastDisposable is disposed first, only the latest call's podcast response reaches
     * podcastListLiveData, with the same toast-and-error-result handling as loadMusicAlbums.
     */
    public void loadPodcasts(int resetCount) {
        clearDisposable(podcastDisposable);
        String keyword = keywordLiveData.getValue();
        podcastDisposable = FlowSearchContent.getSearchPodcastList(keyword, resetCount)
                .subscribe(new FlowConsumer<FlowPodcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowPodcastAlbumList podcastAlbumList) throws Exception {
                        podcastListLiveData.setValue(new FlowResult<>(podcastAlbumList, null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string.m_get_error));
                        podcastListLiveData.setValue(new FlowResult<>(null, error));
                    }
                });
    }

    /**
     * Follows the same replace-then-publish flow as loadMusicAlbums, writing singerListLiveData.
     * The keyword is read once when the request is built, so later keyword changes do not affect
     * this request.
     */
    public void loadSingers(int resetCount) {
        clearDisposable(singerDisposable);
        String keyword = keywordLiveData.getValue();
        singerDisposable = FlowSearchContent.getSearchSingerList(keyword, resetCount)
                .subscribe(new FlowConsumer<FlowSingerList>() {
                    @Override
                    public void onSuccess(FlowSingerList singerList) throws Exception {
                        singerListLiveData.setValue(new FlowResult<>(singerList, null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string.m_get_error));
                        singerListLiveData.setValue(new FlowResult<>(null, error));
                    }
                });
    }

    /**
     * Takes no count and fetches the keyword's songs in one call. It shares songListDisposable
     * with loadSongInfoAndPlay and onVipResetCurrentList, so starting any of them cancels
     * whichever of the others is still pending.
     */
    public void loadSongs() {
        clearDisposable(songListDisposable);
        String keyword = keywordLiveData.getValue();
        songListDisposable = FlowSearchContent.getSearchSongList(keyword)
                .subscribe(new FlowConsumer<FlowBatchedSongList>() {
                    @Override
                    public void onSuccess(FlowBatchedSongList batchedSongList) throws Exception {
                        songListLiveData.setValue(new FlowResult<>(batchedSongList, null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string.m_get_error));
                        songListLiveData.setValue(new FlowResult<>(null, error));
                    }
                });
    }

    /**
     * Suggestions fail quietly: an error clears the list to null without a toast. Each call first
     * cancels the previous suggestion request, so fast typing only publishes the newest keyword's
     * suggestions.
     */
    public void loadSuggestions(String keyword) {
        cancelSuggestions();
        suggestionDisposable = FlowSearchContent.getSearchSuggestionList(keyword)
                .subscribe(new FlowConsumer<FlowSearchSuggestionList>() {
                    @Override
                    public void onSuccess(FlowSearchSuggestionList suggestionList) throws Exception {
                        suggestionListLiveData.setValue(suggestionList);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        suggestionListLiveData.setValue(null);
                    }
                });
    }

    /**
     * Type-list errors are published in the FlowResult without a toast, unlike the per-type result
     * loaders.
     */
    public void loadSearchTypes() {
        clearDisposable(typeListDisposable);
        typeListDisposable = FlowSearchContent.getSearchTypeList()
                .subscribe(new FlowConsumer<FlowSearchTypeList>() {
                    @Override
                    public void onSuccess(FlowSearchTypeList typeList) throws Exception {
                        typeListLiveData.setValue(new FlowResult<>(typeList, null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        typeListLiveData.setValue(new FlowResult<>(null, error));
                    }
                });
    }

    /**
     * Null-safe helper: a field that was never assigned, or a request that already finished or was
     * cancelled, is left alone.
     */
    private void clearDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Key "5" here, like "2", "4", "3" and "1" in the methods below, returns false until
     * putTypeIndex has stored that exact string.
     */
    public boolean hasBroadcastType() {
        return searchTypeIndexMap.get("5") != null;
    }

    public boolean hasSingerType() {
        return searchTypeIndexMap.get("2") != null;
    }

    public boolean hasPodcastType() {
        return searchTypeIndexMap.get("4") != null;
    }

    public boolean hasMusicAlbumType() {
        return searchTypeIndexMap.get("3") != null;
    }

    public boolean hasSongType() {
        return searchTypeIndexMap.get("1") != null;
    }

    /**
     * Resolves the tapped song from the mixed result and hands it to SongAddHelper with
     * playMixedSongs as the callback, so playback continues through playSearchResults with the
     * mixed-list flag. The NullPointerException catch covers a null LiveData value and a
     * FlowResult whose data is null, as left by resetSearchState or by a mixed search where every
     * request failed.
     */
    public void playMixedSongAt(int index, Fragment fragment) {
        List<FlowMusicInfo> list;
        try {
            list = Objects.requireNonNull(mixedResultLiveData.getValue()).data.songList;
        } catch (NullPointerException e) {
            LogUtils.info("FlowSearchVM", "playMixedSongs: null list");
            return;
        }

        FlowMusicInfo flowMusicInfo = list.get(index);
        SongAddHelper.addSongToQueue(flowMusicInfo.getId().getId(), flowMusicInfo.getId().getSourceInfo(),
                index, false, fragment, null, false, this::playMixedSongs, null);
    }

    /**
     * Plays broadcast item index of list. If it is already the current album (same id and item
     * type), only the play state changes: a paused album resumes, a playing one pauses when
     * isLastAlbum is true, and otherwise the player page opens. A different album is quick-played
     * from a QuickPlayFeedItem built from its fields, after the whole list is handed to
     * BroadcastChannelManager as the channel list.
     */
    public void playBroadcastAlbum(List<FlowBroadcastAlbumInfo> list, int index, boolean isLastAlbum) {
        FlowBroadcastAlbumInfo albumInfo = list.get(index);

        FlowPlayingAlbumInfo currentPlayingAlbumInfo = FlowBizServiceProvider
                .getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (albumInfo != null && currentPlayingAlbumInfo != null &&
                albumInfo.id.equals(currentPlayingAlbumInfo.id) &&
                TextUtils.equals(albumInfo.itemType, currentPlayingAlbumInfo.itemType)) {
            if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                if (isLastAlbum) {
                    FlowBizServiceProvider.getFlowPlayCtrl().pause();
                }
            } else {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            }

            if (!isLastAlbum) {
                BasePlayerFragment.startPlayerPage(ContextHolder2.getContext());
            }
            return;
        }

        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(albumInfo.id.getId());
        feedItem.setTitle(albumInfo.title);
        feedItem.setType(albumInfo.mediaType);
        feedItem.setSubType(albumInfo.itemType);
        feedItem.setSourceInfo(albumInfo.id.getSourceInfo());
        feedItem.setFrom(albumInfo.from);
        feedItem.setImageUrl(albumInfo.cover);

        // Cancels a quick-play still in flight, so an earlier tap cannot navigate after this one.
        clearDisposable(quickPlayDisposable);

        // 当前界面里的广播列表
        List playList = SearchItemMapper.toBroadcastFeedItems(list);

        BroadcastChannelManager.getInstance().setBroadcastList(playList);

        quickPlayDisposable = FlowBizServiceProvider.getFlowMediaPlay()
                .getQuickPlayObservable(feedItem)
                .subscribe(new FlowConsumer<QuickPlayFeedItem>() {
                    @Override
                    public void onSuccess(QuickPlayFeedItem playingItem) throws Exception {
                        // With isLastAlbum true, playback starts but no navigation happens.
                        if (isLastAlbum) return;

                        Map<String, Object> params = new HashMap<>();
                        params.put("moduleType", "");
                        params.put("moduleSubType", "");
                        params.put("sourceInfo", albumInfo.id.getSourceInfo());

                        // jumpType 2 passes the converted list along with the navigation. An empty
                        // list falls back to jumpType 4 without it.
                        int jumpType;
                        if (playList.size() > 0) {
                            params.put("list", playList);
                            jumpType = 2;
                        } else {
                            jumpType = 4;
                        }
                        params.put("jumpType", jumpType);

                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(),
                                "qflow_player_broadcast", params);


                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string.m_get_error));
                    }
                });
    }

    /**
     * Callback target for playMixedSongAt. It re-reads the mixed song list rather than keeping the
     * one seen at tap time, and plays it as the "mixed" search album.
     */
    public void playMixedSongs(int index, boolean isLastSong) {
        List<FlowMusicInfo> list;
        try {
            list = Objects.requireNonNull(mixedResultLiveData.getValue()).data.songList;
        } catch (NullPointerException e) {
            LogUtils.info("FlowSearchVM", "playMixedSongs: null list");
            return;
        }

        String keyword = keywordLiveData.getValue();
        playSearchResults(list, index, isLastSong, keyword, true);
    }

    /**
     * Picks a uniformly random hot word; with four words, nextInt(4) returns 0 to 3. Returns null
     * when no list is loaded or the list is empty.
     */
    public String getRandomHotWord() {
        FlowSearchHotWordList hotWordList = hotWordListLiveData.getValue();
        if (hotWordList == null) return null;
        List<FlowSearchHotWord> list = hotWordList.dataList;
        if (list == null || list.isEmpty()) return null;

        Random rand = new Random();
        list = hotWordList.dataList;

        return list.get(rand.nextInt(list.size())).item;
    }

    @Override
    public String getTagName() {
        // String concatenation turns a null tab into "null", so the tag is never null; tab 2 gives
        // "2".
        return currentTabLiveData.getValue() + "";
    }

    /**
     * Cancels the result and playback requests. Suggestion, history and hot-word requests are left
     * running and are cancelled only in onCleared.
     */
    private void cancelAllRequests() {
        compositeDisposable.clear();
        clearDisposable(musicAlbumDisposable);
        clearDisposable(podcastDisposable);
        clearDisposable(broadcastDisposable);
        clearDisposable(quickPlayDisposable);
        clearDisposable(singerDisposable);
        clearDisposable(songListDisposable);
        clearDisposable(typeListDisposable);
    }

    public void putTypeIndex(String type, int index) {
        searchTypeIndexMap.put(type, index);
    }

    /**
     * Builds a synthetic album identity from the source and the keyword. Keyword "abc" from the
     * mixed view gives id and name "search-mixed-abc", and from the song tab "search-song-abc".
     * playSongsFromList compares this id with the current album to tell a tap inside the
     * already-playing search list from a new one.
     */
    private void playSearchResults(List<FlowMusicInfo> list, int index, boolean isLastSong, String keyword, boolean isFromMixed) {
        String albumId = "search-" + (isFromMixed ? "mixed" : "song") + "-" + keyword;
        String albumName = albumId;
        String albumFrom = "search";

        // 以第一首歌曲的封面作为专辑封面
        String albumImage = list.size() > 0 ? list.get(0).cover : "";

        // 歌曲信息已刷新过则直接播放，否则先批量拉取歌曲信息
        if (isFromMixed) {
            if (mixedSongsReady) {
                playSongsFromList(list, index, isLastSong, albumId, albumFrom, albumName, albumImage, true);
            } else {
                loadSongInfoAndPlay(list, index, isLastSong, albumId, albumFrom, albumName, albumImage, true);
            }
        } else {
            if (songsReady) {
                playSongsFromList(list, index, isLastSong, albumId, albumFrom, albumName, albumImage, false);
            } else {
                loadSongInfoAndPlay(list, index, isLastSong, albumId, albumFrom, albumName, albumImage, false);
            }
        }
    }

    /**
     * Refreshes song info for the whole list in one batch before playing. indexMap maps each song
     * id to its position, so returned songs are written back even if the server reorders or omits
     * some. For a repeated id, only its last position is updated.
     */
    private void loadSongInfoAndPlay(List<FlowMusicInfo> list, int index, boolean isLastSong,
                                     String albumId, String albumFrom, String albumName, String albumImage,
                                     boolean isFromMixed) {
        if (index < 0 || index >= list.size()) {
            LogUtils.error("FlowSearchVM", "play: out of bound: size=" + list.size());
            return;
        }

        Map<String, Integer> indexMap = new HashMap<>();
        List<FlowContentID> idList = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            FlowMusicInfo musicInfo = list.get(i);
            idList.add(musicInfo.musicId);
            indexMap.put(musicInfo.musicId.getId(), i);
        }
        clearDisposable(songListDisposable);
        songListDisposable = FlowMusicContent.getSongInfoBatch(idList).subscribe(
                new FlowConsumer<FlowBatchedSongList>() {
                    @Override
                    public void onSuccess(FlowBatchedSongList batchedSongList) throws Exception {
                        List<FlowMusicInfo> musicList = batchedSongList.dataList;
                        // actualList is the same list object that was passed in, so refreshed
                        // songs replace entries in the caller's list (searchSongs or the mixed
                        // result's songList), and later taps see them.
                        List<FlowMusicInfo> actualList = list;
                        for (FlowMusicInfo music : musicList) {
                            Integer networkIndex = indexMap.get(music.musicId.getId());
                            if (networkIndex == null) {
                                continue;
                            }
                            actualList.set(networkIndex, music);
                        }

                        // The ready flag is set only after playSongsFromList returns, so an
                        // exception thrown there leaves the flag false and the next tap refetches.
                        playSongsFromList(list, index, isLastSong, albumId, albumFrom, albumName, albumImage, isFromMixed);
                        if (isFromMixed) {
                            mixedSongsReady = true;
                        } else {
                            songsReady = true;
                        }
                    }
                },
                new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        // A failed refresh clears the ready flag. Errors that BizErrorHandler
                        // takes over get a retry callback that runs this whole method again with
                        // the same arguments; any other error shows a toast.
                        if (isFromMixed) {
                            mixedSongsReady = false;
                        } else {
                            songsReady = false;
                        }
                        if (BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(error, () -> {
                                loadSongInfoAndPlay(list, index, isLastSong, albumId, albumFrom,
                                        albumName, albumImage, isFromMixed);
                                return null;
                            });
                        } else {
                            ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string.m_get_error));
                        }
                    }
                }
        );
    }

    /**
     * Plays list[index] by one of three routes. If the current album already has this search
     * album's id and source, the queue is kept: isLastSong toggles play and pause, and a tap on
     * the current song resumes it and may open the player page. Otherwise, when a plain music
     * queue is playing, the song is inserted after the current queue position; failing that, the
     * search list becomes a new queue.
     */
    private void playSongsFromList(List<FlowMusicInfo> list, int index, boolean isLastSong,
                                   String albumId, String albumFrom, String albumName,
                                   String albumImage, boolean isFromMixed) {
        LogUtils.info("FlowSearchVM", "play: index=" + index);
        // The bounds check is repeated here because playSearchResults calls this method directly
        // when the list is already ready.
        if (index < 0 || index >= list.size()) {
            LogUtils.error("FlowSearchVM", "play: out of bound: size=" + list.size());
            return;
        }

        List<BaseSongItemBean> songsList = BeanConverter.flowMusicInfoListConverter(list);
        BaseSongItemBean toPlaySong = songsList.get(index);
        BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();

        // 是否为同一首歌
        boolean isCurrentSong = BeanUtils
                .isSameMediaBean(toPlaySong, currentMedia)
                && FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();

        // 如果是在同个列表里播放，播放的队列不变
        String oldAlbumId = PlayAlbumManager.getInstance().getAlbumId();
        if (TextUtils.equals(albumId, oldAlbumId)) {
            String oldAlbumFrom = PlayAlbumManager.getInstance().getAlbumFrom();

            if (TextUtils.equals(albumFrom, oldAlbumFrom)) {
                // When isLastSong is true the index is ignored and only the play state flips.
                if (isLastSong) {
                    // 直接切换播放和暂停
                    if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                        FlowBizServiceProvider.getFlowPlayCtrl().play();
                    } else {
                        FlowBizServiceProvider.getFlowPlayCtrl().pause();
                    }
                    return;
                }

                // 同一首歌曲，直接拉起播放页
                if (BeanUtils.isSameMediaBean(currentMedia, songsList.get(index))) {
                    boolean isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
                    if (!isPlaying) {
                        FlowBizServiceProvider.getFlowPlayCtrl().play();
                    }
                    // A song that was already playing always opens the player page. One that was
                    // just resumed opens it only when auto-open is enabled.
                    if (isPlaying || CommonParams.isAutoOpenPlayerEnabled()) {
                        BasePlayerFragment.startPlayerPage(ContextHolder2.getContext());
                    }
                    return;
                }
            }
        }

        // These defaults describe a fresh queue made of just the search list: type "music", total
        // and offset both equal to the list size, and a stored album index of 0.
        String realAlbumId = albumId;
        String realAlbumName = albumName;
        String realAlbumFrom = albumFrom;
        String realAlbumImage = albumImage;
        String realAlbumType = "music";

        int realAlbumTotal = songsList.size();
        int realAlbumOffset = songsList.size();
        int realPlayIndex = 0;
        boolean padRealPlayIndex = false;

        String oldAlbumType = PlayAlbumManager.getInstance().getAlbumType();
        BaseAlbumBean baseAlbumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        // Insertion into the current queue applies only to a real tap (not isLastSong). It also
        // needs a loaded album and type, and a non-empty queue that is not a radio, hi-fi or scene
        // album, with album type "music".
        if (!isLastSong && baseAlbumBean != null && oldAlbumType != null) {
            if (!PlayListManager.getInstance().isEmpty()
                    && !PlayAlbumManager.getInstance().isRadioSongList()
                    && !PlayAlbumManager.getInstance().isHifiSong()
                    && !PlayAlbumManager.getInstance().isSceneAlbum()) {
                switch (oldAlbumType) {
                    case "music":
                        // 当前播放的是歌曲列表时，把要播放的歌曲插入到当前队列的播放位置
                        List<BaseSongItemBean> songs = new ArrayList<>();
                        BaseSongItemBean songItem = songsList.get(index);
                        List<BaseMediaBean> playlistSongs = PlayListManager.getInstance().getPlayList();
                        // Copies the queue while dropping any copy of the chosen song, and adds
                        // the chosen song right after the entry at the current index. Queue A,B,C
                        // with current index 1 and chosen X gives A,B,X,C. Choosing C instead
                        // gives A,B,C, since C is added after B and its old slot is skipped.
                        for (int i = 0; i < playlistSongs.size(); ++i) {
                            BaseMediaBean mediaBean = playlistSongs.get(i);

                            // A single non-song entry in the queue abandons insertion. The partial
                            // list is dropped and the fresh search queue is used instead.
                            if (!(mediaBean instanceof BaseSongItemBean)) {
                                padRealPlayIndex = true;
                                break;
                            }

                            if (!BeanUtils.isSameMediaBean(mediaBean, songItem)) {
                                songs.add((BaseSongItemBean) mediaBean);
                            }

                            if (i == PlayListManager.getInstance().getCurrentIndex()) {
                                songs.add(songItem);
                            }
                        }
                        // With current index 1, stored album index 7 and X at position 2 of
                        // A,B,X,C, realPlayIndex is 2 - 1 + 7 = 8. The queue keeps the existing
                        // album's id, name, source, image, type, total and tail offset, so the
                        // inserted song joins that album instead of replacing it.
                        if (!padRealPlayIndex) {
                            // This shifts the stored index by the inserted song's offset from the
                            // current position. With the example above, it gives index+1, which
                            // points at the inserted song.
                            realPlayIndex = songs.indexOf(songItem) - PlayListManager.getInstance().getCurrentIndex() +
                                    PlayAlbumManager.getInstance().getIndex();
                            songsList = songs;
                            realAlbumOffset = baseAlbumBean.getCurrentTailOffset();
                            realAlbumId = baseAlbumBean.getAlbumId();
                            realAlbumName = baseAlbumBean.getAlbumName();
                            realAlbumFrom = baseAlbumBean.getAlbumFrom();
                            realAlbumImage = baseAlbumBean.getAlbumImage();
                            realAlbumType = baseAlbumBean.getAlbumType();
                            realAlbumTotal = baseAlbumBean.getTotal();
                        }
                        break;
                }
            }
        }

        // The helper receives the album identity chosen above. Its offset is the list size for a
        // fresh queue, or the existing album's tail offset after an insertion.
        PlayListIndexHelper playListIndexHelper = new PlayListIndexHelper();
        playListIndexHelper.setAlbumId(realAlbumId);
        playListIndexHelper.setAlbumName(realAlbumName);
        playListIndexHelper.setAlbumFrom(realAlbumFrom);
        playListIndexHelper.setAlbumImage(realAlbumImage);
        playListIndexHelper.setAlbumType(realAlbumType);
        playListIndexHelper.setAlbumCount(realAlbumTotal);
        playListIndexHelper.setPageSize(0);
        playListIndexHelper.setOffset(realAlbumOffset);
        playListIndexHelper.setSourceInfo("");
        // Read from the song as first converted, because the code 2 case is checked again after
        // the play attempt.
        int unPlayableCode = toPlaySong.getUnplayableCodeBaseSongItemBean();

        // 判断歌曲是否可以播放，如果可以播放，则加入队列
        int ret;
        // isLastSong hands the whole list to playSongs with no start song and skips the
        // playability checks. Otherwise playSongsFrom starts at toPlaySong, which is still present
        // in songsList after an insertion because the inserted item is the same object.
        if (isLastSong) {
            ret = playListIndexHelper.playSongs(songsList);
        } else {
            if (!toPlaySong.isPlayable() && !toPlaySong.isTryPlayable()) {
                // An unplayable song always ends with ret 0. Code 2 with no trial URL parks the
                // request and opens the VIP pay page, if a context is available. Codes 0 and 2, or
                // an empty message, only log. Any other code that has a message shows that message
                // and returns.
                ret = 0;
                if (TextUtils.isEmpty(toPlaySong.getSong_play_url_try()) &&
                        toPlaySong.getUnplayableCodeBaseSongItemBean() == 2) {
                    Context context = ContextHolder2.getContext();
                    if (context != null) {
                        pendingPlayIndex = index;
                        pendingPlayList = list;
                        lastPlayMixed = isFromMixed;
                        VipPayNavigator.openVipPayFrom(context, "from_search_result_fragment", false);
                    }
                } else if (toPlaySong.getUnplayableCodeBaseSongItemBean() == 0 ||
                        toPlaySong.getUnplayableCodeBaseSongItemBean() == 2 ||
                        TextUtils.isEmpty(toPlaySong.getUnplayableMsg())) {
                    LogUtils.info("FlowSearchVM", "play: cannot play and no msg to tip");
                } else {
                    ToastUtils2.showToast(toPlaySong.getUnplayableMsg());
                    return;
                }
            } else {
                ret = playListIndexHelper.playSongsFrom(songsList, toPlaySong);
            }
        }

        // A code 2 song that did not start returns here silently, so neither the player page nor
        // the unable-to-play toast follows the VIP page.
        if (unPlayableCode == 2 && ret != 1) {
            return;
        }

        LogUtils.info("FlowSearchVM", "play: ret=" + ret);
        // ret 1 means playback started: the stored album index is set to realPlayIndex, and for a
        // real tap the player page opens if the song was already playing or auto-open is on. ret 0
        // shows nothing, and any other value shows the unable-to-play toast.
        if (ret == 1) {
            PlayAlbumManager.getInstance().setIndex(realPlayIndex);
            if (!isLastSong && (isCurrentSong || CommonParams.isAutoOpenPlayerEnabled())) {
                BasePlayerFragment.startPlayerPage(ContextHolder2.getContext());
            }
        } else if (ret != 0) {
            ToastUtils2.showToastRes(R.string.details_unable_play_toast);
        }
    }

    public void cancelSuggestions() {
        clearDisposable(suggestionDisposable);
    }

    public void clearTypeIndex() {
        searchTypeIndexMap.clear();
    }

    /**
     * Stores only each hot word's item text, as a JSON array under "search_hot_list", which
     * loadLocalHotWords reads back. With no list loaded it writes an empty array.
     */
    private void saveHotWordsCache() {
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();

        FlowSearchHotWordList list = hotWordListLiveData.getValue();
        if (list != null) {
            for (FlowSearchHotWord word : list.dataList) {
                jsonArray.put(word.item);
            }
        }
        mmkv.putString("search_hot_list", jsonArray.toString());
    }

    /**
     * Removes only the stored history; searchHistoryLiveData keeps its current list until the next
     * save or load.
     */
    public void clearSearchHistory() {
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv == null) {
            return;
        }
        mmkv.remove("search_history");
    }

    /**
     * Returns null for any type never stored with putTypeIndex.
     */
    public Integer getTypeIndex(String type) {
        return searchTypeIndexMap.get(type);
    }

    /**
     * Same flow as loadMusicAlbums for broadcast results, using broadcastDisposable.
     */
    public void loadBroadcasts(int resetCount) {
        clearDisposable(broadcastDisposable);
        String keyword = keywordLiveData.getValue();
        broadcastDisposable = FlowSearchContent.getSearchBroadcastList(keyword, resetCount)
                .subscribe(new FlowConsumer<FlowBroadcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowBroadcastAlbumList broadcastAlbumList) throws Exception {
                        broadcastListLiveData.setValue(new FlowResult<>(broadcastAlbumList, null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string.m_get_error));
                        broadcastListLiveData.setValue(new FlowResult<>(null, error));
                    }
                });
    }

    /**
     * Merges new entries in front of the existing history, keeping each string's first appearance
     * and at most five items. For history a,b,a and old history c,b,d,e,f the result is a,b,c,d,e.
     * The in-memory list is updated even when MMKV is unavailable; only the disk write is skipped.
     */
    public void saveSearchHistory(List<String> history) {
        List<String> oldHistory = searchHistoryLiveData.getValue();

        HashSet<String> historySet = new HashSet<>();
        List<String> newHistory = new ArrayList<>();

        if (history != null) {
            for (String item : history) {
                if (historySet.add(item)) {
                    newHistory.add(item);
                    if (newHistory.size() >= 5) {
                        break;
                    }
                }
            }
        }
        if (oldHistory != null) {
            for (String oldItem : oldHistory) {
                if (historySet.add(oldItem)) {
                    newHistory.add(oldItem);
                    if (newHistory.size() >= 5) {
                        break;
                    }
                }
            }
        }

        // 放入内存
        searchHistoryLiveData.setValue(newHistory);

        // 更新到磁盘
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (String word : newHistory) {
            jsonArray.put(word);
        }
        mmkv.putString("search_history", jsonArray.toString());
    }

    /**
     * Reads and parses the stored history on RequestUtils.fixedThreadPool, then publishes it on
     * the main thread. A missing key falls back to an empty JSON array and so an empty list. A
     * parse failure is logged, and whatever was parsed before it is still emitted.
     */
    public void loadSearchHistory() {
        clearDisposable(historyDisposable);
        historyDisposable = Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
            MMKV mmkv = MMKV.defaultMMKV();

            String inputString = "[]";
            if (mmkv != null) {
                inputString = mmkv.getString("search_history", "[]");
            }

            List<String> history = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(inputString);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    history.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                LogUtils.error("FlowSearchVM", e.getMessage());
            } finally {
                LogUtils.info("FlowSearchVM", "history=" + history);
            }
            emitter.onNext(history);
        })
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowConsumer<List<String>>() {
                    @Override
                    public void onSuccess(List<String> list) throws Exception {
                        searchHistoryLiveData.setValue(list);
                    }
                });
    }

    /**
     * Fetches hot words from the network. On success the list is published and cached; errors are
     * ignored, so any cached words already shown stay in place.
     */
    public void loadHotWords() {
        clearDisposable(remoteHotWordDisposable);
        remoteHotWordDisposable = FlowSearchContent.getSearchHotWordList()
                .subscribe(new FlowConsumer<FlowSearchHotWordList>() {
                    @Override
                    public void onSuccess(FlowSearchHotWordList hotWordList) throws Exception {
                        hotWordListLiveData.setValue(hotWordList);

                        // 缓存一份到本地
                        saveHotWordsCache();
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        // ignored
                    }
                });
    }

    /**
     * Shows cached hot words first, read and parsed on the thread pool like the history, then
     * calls loadHotWords so the network list replaces them. The remote request starts only after
     * the cache has been published, so a late cache read cannot overwrite fresh network data.
     */
    public void loadLocalHotWords() {
        clearDisposable(localHotWordDisposable);
        localHotWordDisposable = Observable.create((ObservableOnSubscribe<List<FlowSearchHotWord>>) emitter -> {
            MMKV mmkv = MMKV.defaultMMKV();

            String inputString = "[]";
            if (mmkv != null) {
                inputString = mmkv.getString("search_hot_list", "[]");
            }

            List<FlowSearchHotWord> hotWords = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(inputString);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    String item = jsonArray.getString(i);
                    FlowSearchHotWord word = new FlowSearchHotWord();
                    word.item = item;
                    hotWords.add(word);
                }
            } catch (JSONException e) {
                LogUtils.error("FlowSearchVM", e.getMessage());
            }
            emitter.onNext(hotWords);
        })
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowConsumer<List<FlowSearchHotWord>>() {
                    @Override
                    public void onSuccess(List<FlowSearchHotWord> hotWords) throws Exception {
                        FlowSearchHotWordList hotWordList = new FlowSearchHotWordList();
                        hotWordList.dataList = hotWords;
                        hotWordListLiveData.setValue(hotWordList);

                        // 使用完毕，请求一遍最近的接口
                        loadHotWords();
                    }
                });
    }

    /**
     * Returns the screen to a pre-search state for a new keyword. It cancels result and playback
     * requests, clears type indexes, ready flags, the song list and the index maps, and sets every
     * result, count, tab and type-list LiveData to null. The keyword, history, hot words and
     * suggestions are left as they are.
     */
    public void resetSearchState() {
        cancelAllRequests();
        clearTypeIndex();
        mixedSongsReady = false;
        songsReady = false;
        searchSongs.clear();

        songIndexMap.clear();
        albumIndexMap.clear();

        songListLiveData.setValue(null);
        podcastListLiveData.setValue(null);
        musicAlbumListLiveData.setValue(null);
        broadcastListLiveData.setValue(null);
        singerListLiveData.setValue(null);
        mixedResultLiveData.setValue(null);

        singerCountLiveData.setValue(null);
        broadcastCountLiveData.setValue(null);
        podcastCountLiveData.setValue(null);
        songCountLiveData.setValue(null);
        albumCountLiveData.setValue(null);

        currentTabLiveData.setValue(null);
        typeListLiveData.setValue(null);
    }

    @Override
    protected void onCleared() {
        // Also disposes the hot-word, history and suggestion requests that resetSearchState does
        // not cancel, so every request field is disposed once the ViewModel is cleared.
        resetSearchState();

        clearDisposable(remoteHotWordDisposable);
        clearDisposable(localHotWordDisposable);
        clearDisposable(historyDisposable);
        cancelSuggestions();
        super.onCleared();
    }

    /**
     * Takes the song at curIndex in searchSongs and lets SongAddHelper queue it, with playSongs as
     * the callback that performs playback.
     */
    public void onNextSongs(int curIndex, Fragment fragment) {
        FlowMusicInfo flowMusicInfo = searchSongs.get(curIndex);
        SongAddHelper.addSongToQueue(flowMusicInfo.getId().getId(), flowMusicInfo.getId().getSourceInfo(),
                curIndex, false, fragment, null, false, this::playSongs, null);
    }

    /**
     * Resumes a play request parked by the VIP pay path. Only the VIP songs of the parked list are
     * refetched and written back by id into pendingPlayList, which is the same list object that
     * was being played. The play-list request is then cancelled, the queue cleared, and the parked
     * index replayed as a normal tap with the saved mixed flag.
     */
    public void onVipResetCurrentList() {
        if (-1 == pendingPlayIndex || pendingPlayList == null || pendingPlayList.isEmpty()) return;

        List<FlowContentID> vipSongIds = new ArrayList<>();
        Map<String, Integer> vipIndexMap = new HashMap<>();
        for (int i = 0; i < pendingPlayList.size(); ++i) {
            FlowMusicInfo musicInfo = pendingPlayList.get(i);
            if (musicInfo == null || !musicInfo.isVip) continue;

            vipSongIds.add(musicInfo.musicId);
            vipIndexMap.put(musicInfo.musicId.getId(), i);
        }
        if (vipSongIds.isEmpty()) return;

        clearDisposable(songListDisposable);
        songListDisposable = FlowMusicContent.getSongInfoBatch(vipSongIds).subscribe(
                new FlowConsumer<FlowBatchedSongList>() {
                    @Override
                    public void onSuccess(FlowBatchedSongList list) throws Exception {
                        List<FlowMusicInfo> musicList = list.dataList;
                        for (FlowMusicInfo music : musicList) {
                            Integer networkIndex = vipIndexMap.get(music.musicId.getId());
                            if (networkIndex == null) {
                                continue;
                            }
                            pendingPlayList.set(networkIndex, music);
                        }
                        // Setting the index back to -1 after the replay means a later call returns
                        // early until a new request is parked.
                        if (pendingPlayIndex != -1) {
                            PlayListManager.getInstance().cancelRequest();
                            PlayListManager.getInstance().clearPlayList();
                            playSearchResults(pendingPlayList, pendingPlayIndex, false,
                                    keywordLiveData.getValue(), lastPlayMixed);
                            pendingPlayIndex = -1;
                        }
                    }
                },
                new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        ToastUtils2.showToastRes(R.string.common_refresh_failed);
                    }
                }
        );
    }

    /**
     * Plays from searchSongs as the "song" search album, so for the same keyword it never shares
     * an album id with playMixedSongs.
     */
    public void playSongs(int index, boolean isLastSong) {
        String keyword = keywordLiveData.getValue();
        playSearchResults(searchSongs, index, isLastSong, keyword, false);
    }
}
