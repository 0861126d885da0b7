/*
 * Runs voice-driven semantic searches for broadcast, music, news and podcast content and, when the
 * caller asks, starts playing the result. Each public method parses a JSON parameter string into
 * SearchParams and sends the query text and query pairs with the user id through OnlineRepository.
 * It then maps the response into a Flow*Result that carries the error code, the reply text, the
 * reply flag and the bound service id. Playback is started from inside the mapping lambda, only
 * when the error code is 0 and the play flag is true. The play flag is also handed to
 * RequestObserverHelper as an extra label argument.
 */
package com.tencent.wecarflow.bizsdk.content;

import android.text.TextUtils;
import android.util.Log;

import taes.manager.TaesManager;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.atomicability.SearchParams;
import com.tencent.wecarflow.atomicability.SearchQueryPair;
import com.tencent.wecarflow.bean.AlbumProgramBean;
import com.tencent.wecarflow.bean.AlbumSearchBean;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastProgramListInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowVoiceSearchBroadcastResult;
import com.tencent.wecarflow.bizsdk.bean.FlowVoiceSearchMusicResult;
import com.tencent.wecarflow.bizsdk.bean.FlowVoiceSearchNewsResult;
import com.tencent.wecarflow.bizsdk.bean.FlowVoiceSearchPodcastResult;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.utils.AlbumBeanConverter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlowVoiceSearchContent {
    /**
     * Log tag used when a podcast result has an empty show list.
     */
    public static final String TAG = "FlowVoiceSearchContent";

    /**
     * An empty or null string, or JSON that GsonUtils turns into null, yields a fresh SearchParams
     * with an empty query-pair list. On both of these fallback paths the search request gets a
     * non-null pair list.
     */
    private static SearchParams convertSearchParams(String paramsStr) {
        SearchParams searchParams;
        if (TextUtils.isEmpty(paramsStr)) {
            searchParams = new SearchParams();
            List<SearchQueryPair> queryPairs = new ArrayList<>();
            searchParams.setQueryPairs(queryPairs);
        } else {
            // A successful parse is returned as parsed, with its query pairs taken from the JSON
            // as they are.
            searchParams = GsonUtils.convert2Object(paramsStr, SearchParams.class);
            if (searchParams == null) {
                searchParams = new SearchParams();
                List<SearchQueryPair> queryPairs = new ArrayList<>();
                searchParams.setQueryPairs(queryPairs);
            }
        }
        return searchParams;
    }

    /**
     * Searches for one broadcast station. When isAlsoPlay is true and the search succeeds, the
     * station is also started through quick play.
     */
    public static Observable<FlowVoiceSearchBroadcastResult> searchBroadcast(String paramsStr
            , boolean isAlsoPlay) {
        SearchParams searchParams = convertSearchParams(paramsStr);
        String userId = AccountProxy.getInstance().getUserId();
        Observable<FlowVoiceSearchBroadcastResult> observable =
                RequestObserverHelper.getObservable(
                        OnlineRepository.getInstance().semanticSearchBroadcast(
                                userId, searchParams.getQueryText(), searchParams.getQueryPairs()),
                        response -> {
                            FlowVoiceSearchBroadcastResult searchBroadcastResult =
                                    new FlowVoiceSearchBroadcastResult();

                            // The error code, reply, reply flag and service id are copied whether
                            // or not a broadcast was found, so a failed search still reaches the
                            // subscriber as a result.
                            searchBroadcastResult.code = response.getErrcode();
                            searchBroadcastResult.reply = response.getReply();
                            searchBroadcastResult.isUseReply = response.isUseReply();
                            searchBroadcastResult.serviceId = response.getBindServiceId();

                            // A null broadcast leaves broadcastInfo unset and skips playback
                            // entirely.
                            BroadcastFeedItem broadcast = response.getBroadcast();
                            if (broadcast != null) {
                                FlowBroadcastInfo broadcastInfo = new FlowBroadcastInfo();
                                broadcastInfo.cover = broadcast.getCoverLarge();
                                broadcastInfo.id = new FlowContentID(broadcast.getId(),
                                        broadcast.getSourceInfo());
                                broadcastInfo.from = broadcast.getFrom();
                                broadcastInfo.playCount = broadcast.getPlayCount();
                                broadcastInfo.title = broadcast.getName();
                                // mediaType is fixed to "broadcast" because the response bean does
                                // not supply it.
                                broadcastInfo.mediaType = "broadcast";
                                searchBroadcastResult.broadcastInfo = broadcastInfo;
                                if (response.getErrcode() == 0 && isAlsoPlay == true) {
                                    // The broadcast's source info is stored as the last-played
                                    // source only when playback is requested.
                                    SourceInfoStorage.getInstance().setPlayLastSourceInfo(broadcast.getSourceInfo());
                                    // The quick-play bean is built from the whole search result,
                                    // so broadcastInfo must already be assigned at this point.
                                    // Both callbacks are empty, so the outcome of playback never
                                    // reaches the subscriber, which receives the search result
                                    // either way.
                                    TaesManager.getInstance().getApi(IQuickPlayContract.class)
                                            .quickPlay(FlowBeanUtils
                                                            .buildVoiceSearchBroadcastQuickPlayBean(searchBroadcastResult),
                                                    new IQuickPlayContract.QuickPlayCallback() {
                                                        @Override
                                                        public void onPlaySuccess(QuickPlayFeedItem feedItem) {
                                                            //nothing
                                                        }

                                                        @Override
                                                        public void onPlayFailed(QuickPlayFeedItem feedItem
                                                                , int errorCode, ServerErrorMessage message) {
                                                            //nothing
                                                        }
                                                    });
                                }
                            }
                            return searchBroadcastResult;
                        }, "searchBroadcast", String.valueOf(isAlsoPlay));

        return observable;
    }


    /**
     * Searches for songs and, when asked, plays them as a synthetic album. The status code version
     * is read from MusicConfigManager once, at call time, and sent with the query.
     */
    public static Observable<FlowVoiceSearchMusicResult> searchMusic(String paramsStr
            , boolean isAlsoPlay) {
        SearchParams searchParams = convertSearchParams(paramsStr);
        String userId = AccountProxy.getInstance().getUserId();
        final int codeVersion = MusicConfigManager.getInstance()
                .getMusicStatusConfigBean().getResult_status_code_version();
        Observable<FlowVoiceSearchMusicResult> observable =
                RequestObserverHelper.getObservable(
                        OnlineRepository.getInstance().semanticSearchMusic(codeVersion,
                                userId, searchParams.getQueryText(), searchParams.getQueryPairs()),
                        response -> {
                            FlowVoiceSearchMusicResult searchMusicResult = new FlowVoiceSearchMusicResult();
                            searchMusicResult.code = response.getErrcode();
                            searchMusicResult.reply = response.getReply();
                            searchMusicResult.isUseReply = response.isUseReply();
                            searchMusicResult.serviceId = response.getBindServiceId();

                            // musicList stays unset when the response has no song list. Later
                            // steps test it for null before using it.
                            if (response.getSongList() != null) {
                                searchMusicResult.musicList = BeanConverter
                                        .baseSongItemBeanListConverter(response.getSongList());
                            }

                            // The search has no real album, so a placeholder is built with the
                            // "semantic" id, an empty source info, and an empty title and cover.
                            // Its itemType and from are filled only when at least one song was
                            // converted.
                            FlowMusicAlbumInfo musicAlbumInfo = new FlowMusicAlbumInfo();
                            musicAlbumInfo.id = new FlowContentID(getSemanticId(), "");
                            musicAlbumInfo.title = "";

                            if (searchMusicResult.musicList != null && !searchMusicResult.musicList.isEmpty()) {
                                // itemType and from are taken from the first song. Only the first
                                // song's values are used.
                                musicAlbumInfo.itemType = searchMusicResult.musicList.get(0).itemType;
                                musicAlbumInfo.from = searchMusicResult.musicList.get(0).from;
                            }
                            musicAlbumInfo.cover = "";
                            searchMusicResult.musicAlbumInfo = musicAlbumInfo;

                            // Playback needs a zero error code, isAlsoPlay set and a non-null
                            // list. A non-null but empty list still reaches playMusicList, with a
                            // size of 0. The placeholder album is passed together with the list,
                            // its size and 0.
                            if (response.getErrcode() == 0 && isAlsoPlay == true) {
                                if (searchMusicResult.musicList != null) {
                                    FlowBizServiceProvider.getFlowMediaPlay()
                                            .playMusicList(musicAlbumInfo, searchMusicResult.musicList
                                                    , searchMusicResult.musicList.size(), 0);
                                }
                            }
                            return searchMusicResult;
                        }, "searchMusic", String.valueOf(isAlsoPlay));
        return observable;
    }

    /**
     * Constant id shared by the placeholder albums in the music and podcast results.
     */
    private static String getSemanticId() {
        return "semantic";
    }

    /**
     * Searches for news. When asked, it replaces the current playlist with the news items and
     * plays the first one.
     */
    public static Observable<FlowVoiceSearchNewsResult> searchNews(String paramsStr
            , boolean isAlsoPlay) {
        SearchParams searchParams = convertSearchParams(paramsStr);
        String userId = AccountProxy.getInstance().getUserId();
        Observable<FlowVoiceSearchNewsResult> observable =
                RequestObserverHelper.getObservable(
                        OnlineRepository.getInstance().semanticSearchNews(
                                userId, searchParams.getQueryText(), searchParams.getQueryPairs()),
                        response -> {
                            FlowVoiceSearchNewsResult searchNewsResult = new FlowVoiceSearchNewsResult();
                            searchNewsResult.code = response.getErrcode();
                            searchNewsResult.reply = response.getReply();
                            searchNewsResult.isUseReply = response.isUseReply();
                            searchNewsResult.serviceId = response.getBindServiceId();

                            // newsList stays unset when the response has no news list, and in that
                            // case playback below is also skipped.
                            if (response.getNewsList() != null) {
                                searchNewsResult.newsList = BeanConverter
                                        .flowNewsInfoListConverter(response.getNewsList());
                            }

                            if (response.getErrcode() == 0 && isAlsoPlay == true) {
                                if (response.getNewsList() != null) {
                                    // The recommendation mode is switched and a "news" tag
                                    // recommendation is requested before the news album and
                                    // playlist are set up.
                                    RecommendManager.getInstance()
                                            .setMode(2);
                                    RecommendManager.getInstance().recommendByTags("news", "");
                                    // Builds a news album from fixed "news" values and an empty
                                    // fourth argument. Its player type is set before its source
                                    // info is stored as the last-played source and before it
                                    // becomes the current album in PlayAlbumManager.
                                    BaseAlbumBean baseAlbumBean = AlbumBeanConverter
                                            .createAlbumBean("news", "news", "news", "");
                                    baseAlbumBean.setAlbumPlayerType(
                                            "ALBUM_PLAYER_TYPE_NEWS");
                                    SourceInfoStorage.getInstance().setPlayLastSourceInfo(baseAlbumBean.getSourceInfo());
                                    PlayAlbumManager.getInstance()
                                            .setAlbum(baseAlbumBean);
                                    // The playlist is replaced with the news items converted to
                                    // feed beans, and playback starts at index 0, the first news
                                    // item.
                                    PlayListManager.getInstance().resetList(
                                            BeanUtils.convertNewsFeedList(response.getNewsList()));
                                    PlayListManager.getInstance().playIndex(0);
                                }
                            }
                            return searchNewsResult;
                        }, "searchNews", String.valueOf(isAlsoPlay));
        return observable;
    }

    /**
     * Searches for a podcast album and its programs. autoPlay plays the same role as isAlsoPlay in
     * the other searches. The fixed arguments 1 and "" are passed after the query pairs.
     */
    public static Observable<FlowVoiceSearchPodcastResult> searchPodcast(String paramsStr
            , boolean autoPlay) {
        SearchParams searchParams = convertSearchParams(paramsStr);
        String userId = AccountProxy.getInstance().getUserId();

        Observable<FlowVoiceSearchPodcastResult> observable =
                RequestObserverHelper.getObservable(
                        OnlineRepository.getInstance().semanticSearchRadio(
                                userId, searchParams.getQueryText(), searchParams.getQueryPairs(), 1, ""),
                        response -> {
                            FlowVoiceSearchPodcastResult searchPodcastResult =
                                    new FlowVoiceSearchPodcastResult();

                            // programListInfo is created before anything else so that the result
                            // always carries one, even when the response has no album. chapterList
                            // is filled only when the album has a show list.
                            FlowPodcastProgramListInfo programListInfo = new FlowPodcastProgramListInfo();
                            searchPodcastResult.programListInfo = programListInfo;
                            searchPodcastResult.code = response.getErrcode();
                            searchPodcastResult.reply = response.getReply();
                            searchPodcastResult.isUseReply = response.isUseReply();
                            searchPodcastResult.serviceId = response.getBindServiceId();
                            AlbumSearchBean album = response.getAlbum();

                            if (album != null && album.getShowList() != null) {
                                searchPodcastResult.programListInfo.chapterList =
                                        BeanConverter.flowPodcastInfoListConverter(album.getShowList());
                            }

                            // The placeholder album with the "semantic" id is always attached. The
                            // offset, sort and total are copied from the response whether or not
                            // an album was found.
                            FlowPodcastAlbumInfo podcastAlbumInfo = new FlowPodcastAlbumInfo();
                            podcastAlbumInfo.id = new FlowContentID(getSemanticId(), "");
                            searchPodcastResult.programListInfo.albumInfo = podcastAlbumInfo;
                            searchPodcastResult.programListInfo.offset = response.getOffset();
                            searchPodcastResult.programListInfo.sort = response.getSort();
                            searchPodcastResult.programListInfo.total = response.getTotal();

                            if (album != null) {
                                podcastAlbumInfo.cover = album.getAlbumCover();
                                podcastAlbumInfo.desc = album.getAlbumDesc();
                                // The integer playable flag becomes a boolean: 0 gives false, and
                                // any other value gives true.
                                podcastAlbumInfo.playable = album.getPlayable() != 0;
                                podcastAlbumInfo.unplayableMsg = album.getUnplayableMsg();
                                podcastAlbumInfo.from = album.getAlbumFrom();
                                podcastAlbumInfo.title = album.getAlbumName();

                                // itemType and mediaType are fixed to "radio", the same album type
                                // that the index helper receives below.
                                podcastAlbumInfo.itemType = "radio";
                                podcastAlbumInfo.mediaType = "radio";
                                // Autoplay needs a zero error code, a show list and autoPlay set.
                                if (response.getErrcode() == 0
                                        && album.getShowList() != null
                                        && autoPlay == true) {
                                    List<AlbumProgramBean> tmpList = album.getShowList();

                                    if (tmpList != null && !tmpList.isEmpty()) {
                                        // The index helper is given the album's id, name, source,
                                        // cover, sort and total count. It uses them to play and
                                        // page through the show list.
                                        PlayListIndexHelper indexHelper = new PlayListIndexHelper();
                                        indexHelper.setAlbumId(album.getAlbumId());
                                        indexHelper.setAlbumName(album.getAlbumName());
                                        indexHelper.setAlbumFrom(album.getAlbumFrom());
                                        indexHelper.setAlbumImage(album.getAlbumCover());
                                        indexHelper.setAlbumType("radio");
                                        indexHelper.setSort(response.getSort());
                                        indexHelper.setAlbumCount(response.getTotal());
                                        // The value that roundDownTo20 computes from the response
                                        // offset is used as both the page size and the offset.
                                        int pageSize = PlayListIndexHelper
                                                .roundDownTo20(response.getOffset());
                                        indexHelper.setPageSize(pageSize);
                                        indexHelper.setOffset(pageSize);
                                        indexHelper.setSourceInfo(album.getSourceInfo());
                                        // Playback starts at the response's nowIndex within the
                                        // show list, with true as the last argument.
                                        indexHelper.playRadioFeedAt(album.getShowList()
                                                , response.getNowIndex(), true);
                                    } else {
                                        // An empty show list is only logged. No playback starts,
                                        // and the search result is still returned.
                                        Log.e(TAG, "handleRadioList empty radio list");
                                    }
                                }
                            }

                            return searchPodcastResult;
                        }, "searchPodcast", String.valueOf(autoPlay));
        return observable;
    }
}
