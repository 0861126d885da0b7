/*
 * Wraps backend music requests as RxJava observables that emit the SDK's own Flow beans. Each
 * public static method reads the current user ID from AccountProxy and asks one network client
 * (MusicApiClient, OnlineRepository, MultiReqRepository or LyricRepository) for a raw response
 * observable. It then hands that observable to RequestObserverHelper.getObservable, together with
 * a name string and a transformer that copies response fields into a Flow bean. FlowContentID
 * carries an ID plus its source info into requests and back out into results, so IDs from list
 * calls can feed the detail calls. The class keeps no state between calls; the shared play-list
 * converter and the recommend-module dispatch are the only logic reused across methods.
 */
package com.tencent.wecarflow.bizsdk.content;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.ContentItem;
import com.tencent.wecarflow.bean.ContentRolloutItem;
import com.tencent.wecarflow.bean.FlowCommonModuleInfo;
import com.tencent.wecarflow.bean.GetOrderedSongListResponse;
import com.tencent.wecarflow.bean.LikeSongListItemBean;
import com.tencent.wecarflow.bean.ModuleBaseInfo;
import com.tencent.wecarflow.bean.ModuleItem;
import com.tencent.wecarflow.bean.ModuleItemV2;
import com.tencent.wecarflow.bean.MusicRadioTab;
import com.tencent.wecarflow.bean.NewTrackTag;
import com.tencent.wecarflow.bean.QQMusicPageData;
import com.tencent.wecarflow.bean.QQMusicPageDataV2;
import com.tencent.wecarflow.bean.QQMusicPageSingleData;
import com.tencent.wecarflow.bean.RecPageModuleBaseInfo;
import com.tencent.wecarflow.bean.Singer;
import com.tencent.wecarflow.bean.SingerTypeInfo;
import com.tencent.wecarflow.bean.SongListCategoryTab;
import com.tencent.wecarflow.bean.TopListGroupInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumtTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowBuiltAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBuiltAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowFunSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowMixedFlowInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMixedflowAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicLyric;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadio;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadioList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadioType;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadioTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRecommendList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRecommendListV2;
import com.tencent.wecarflow.bizsdk.bean.FlowNewTrackTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerList;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRank;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRankItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRankList;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRankTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.music.api.MusicApiClient;
import com.tencent.wecarflow.network.MultiReqRepository;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.FirstPageMusicDetailResponse;
import com.tencent.wecarflow.response.GetSimilarSongResponse;
import com.tencent.wecarflow.response.GetSongListCateGoryResponse;
import com.tencent.wecarflow.response.GetSongListMetaResponse;
import com.tencent.wecarflow.response.GetSongListSquareResponse;
import com.tencent.wecarflow.response.LikeSongListResponse;
import com.tencent.wecarflow.response.LyricResponse;
import com.tencent.wecarflow.response.MixedFlowDetailsResponseBean;
import com.tencent.wecarflow.response.MusicRadioTabDetailResponse;
import com.tencent.wecarflow.response.MusicRadioTabListResponse;
import com.tencent.wecarflow.response.NewTrackTagResponse;
import com.tencent.wecarflow.response.PlayListResponseBean;
import com.tencent.wecarflow.response.RankListResponseBean;
import com.tencent.wecarflow.response.RankSecondaryTabResponseBean;
import com.tencent.wecarflow.response.RecModuleDetailResponse;
import com.tencent.wecarflow.response.SingerAlbumDetailResponseBean;
import com.tencent.wecarflow.response.SingerAlbumListResponseBean;
import com.tencent.wecarflow.response.SingerDetailResponseBean;
import com.tencent.wecarflow.response.SingerListResponse;
import com.tencent.wecarflow.response.SingerTypeResponse;
import com.tencent.wecarflow.response.SongInfoResponseBean;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.lyric.LyricRepository;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only holder; nothing here is instantiated. Each method reads the user ID when the method
 * itself runs, not when the returned observable is subscribed, so an observable built before an
 * account switch still carries the earlier user ID.
 */
public class FlowMusicContent {

    /**
     * Log tag, used only when a recommend module arrives without base info and has to be skipped.
     */
    private static final String TAG = "FlowMusicContent";

    /**
     * Clears the user's ordered-song list on the server. Only the bound service ID is copied from
     * the reply, so callers learn nothing else from a successful result.
     */
    public static Observable<FlowContentResponseBase> clearFunSongList() {
        Observable<BaseResponseBean> observable = MusicApiClient.getInstance()
                .clearOrderedSongList(AccountProxy.getInstance().getUserId());
        // The transformer runs on each reply the helper passes through, and the trailing string
        // gives the request a name. Every method below follows this same pattern with its own bean
        // type.
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
                    @Override
                    public FlowContentResponseBase transform(BaseResponseBean baseResponseBean) {
                        FlowContentResponseBase response = new FlowContentResponseBase();
                        response.serviceId = baseResponseBean.getBindServiceId();
                        return response;
                    }
                }, "clearFunSongList");
    }

    /**
     * Shared by getNewTrackDetail, getSonglistDetail and getTopRankDetail, which differ only in
     * the request they send and in the contentFROM tag they pass here ("music_new_track",
     * "music_song_list", "music_top_list"). That tag is stored as the album's from. Unlike the
     * other detail methods, total and offset are read from the reply rather than echoed from the
     * caller.
     */
    private static FlowMusicAlbum convertPlayListResponseBeanToFlowMusicAlbum(PlayListResponseBean bean,
                                                                              String contentFROM) {
        FlowMusicAlbum response = new FlowMusicAlbum();
        response.serviceId = bean.getBindServiceId();
        response.total = bean.getTotal();
        response.offset = bean.getOffset();
        // The album info is created before the null check, so a reply without basic info still
        // yields a non-null musicAlbumInfo in which only from is set.
        response.musicAlbumInfo = new FlowMusicAlbumInfo();
        response.musicAlbumInfo.from = contentFROM;
        BasicInfoBean basicInfoBean = bean.getBasicInfo();
        if (null != basicInfoBean) {
            // The ID keeps the reply's own source info, so a later request for this album can send
            // both parts back unchanged.
            response.musicAlbumInfo.id = new FlowContentID(basicInfoBean.getId(), basicInfoBean.getSourceInfo());
            response.musicAlbumInfo.serviceId = basicInfoBean.getServiceId();
            response.musicAlbumInfo.updateTime = basicInfoBean.getUpdateTime();
            response.musicAlbumInfo.itemType = basicInfoBean.getItemType();
            response.musicAlbumInfo.mediaType = "music";
            response.musicAlbumInfo.title = basicInfoBean.getTitle();
            response.musicAlbumInfo.cover = basicInfoBean.getCover();
            // A favor status of exactly 1 marks the album as favored; 0 or any other value gives
            // false.
            response.musicAlbumInfo.isFavored = basicInfoBean.getFavorStatus() == 1;
            // The forbid flag is inverted here: isForbidFavor() returning 0 makes favoring
            // allowed, while 1 or any other value makes isFavorAllowed false.
            response.musicAlbumInfo.isFavorAllowed = basicInfoBean.isForbidFavor() == 0;
        }
        // Songs are converted whether or not basic info was present, so a reply with songs but no
        // basic info still gives a playable list.
        response.musicList = BeanConverter.baseSongItemBeanListConverter(bean.getSongList());
        return response;
    }

    /**
     * Asks the server to turn the ordered-song list into a playlist. As with clearFunSongList,
     * only the bound service ID reaches the caller.
     */
    public static Observable<FlowContentResponseBase> exportFunSongList() {
        Observable<BaseResponseBean> observable = MusicApiClient.getInstance()
                .generatePlaylistByOrderedSong(AccountProxy.getInstance().getUserId());
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
                    @Override
                    public FlowContentResponseBase transform(BaseResponseBean baseResponseBean) {
                        FlowContentResponseBase response = new FlowContentResponseBase();
                        response.serviceId = baseResponseBean.getBindServiceId();
                        return response;
                    }
                }, "exportFunSongList");
    }

    /**
     * Loads one page of a song-list square. albumId's bare ID and its source info travel as
     * separate arguments, and offset and limit pass straight through. The result carries only the
     * items, with no total or offset.
     */
    public static Observable<FlowAlbumList> getAlbumList(FlowContentID albumId, int offset, int limit) {
        Observable<GetSongListSquareResponse> observable = MusicApiClient.getInstance()
                .getSongListSquare(AccountProxy.getInstance().getUserId(), albumId.getId(), offset, limit,
                        albumId.getSourceInfo());
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowAlbumList, GetSongListSquareResponse>() {
                    @Override
                    public FlowAlbumList transform(GetSongListSquareResponse getSongListMetaResponse) {
                        FlowAlbumList albumList = new FlowAlbumList();
                        List<ContentItem> itemList = getSongListMetaResponse.getContents();
                        // The loop runs directly on getContents(), so the reply is expected to
                        // hold a non-null contents list. Each item keeps its own from and source
                        // info.
                        for (ContentItem item : itemList) {
                            FlowAlbumInfo albumInfo = new FlowAlbumInfo();
                            albumInfo.id = new FlowContentID(item.getId(), item.getSourceInfo());
                            albumInfo.title = item.getTitle();
                            albumInfo.cover = item.getCover();
                            albumInfo.desc = item.getDesc();
                            albumInfo.mediaType = item.getMediaType();
                            albumInfo.itemType = item.getItemType();
                            albumInfo.from = item.getFrom();
                            albumList.list.add(albumInfo);
                        }

                        return albumList;

                    }
                }, "getAlbumList");
    }

    /**
     * Delegates with an empty flag, which is forwarded unchanged to the category request.
     */
    public static Observable<FlowAlbumtTypeList> getAlbumTypeList() {
        return getAlbumTypeList("");
    }

    /**
     * Delegates with an empty tab ID; offset and limit are kept.
     */
    public static Observable<FlowBuiltAlbumList> getBuiltAlbumList(int offset, int limit) {
        return getBuiltAlbumList(offset, limit, "");
    }

    /**
     * Fetches the user's ordered-song list. isEncrypt is forwarded unchanged to the client.
     * Besides the songs, the title, subtitle, QR code URL and description, and expiry time are
     * copied for display.
     */
    public static Observable<FlowFunSongList> getFunSongList(boolean isEncrypt) {
        Observable<GetOrderedSongListResponse> observable = MusicApiClient.getInstance()
                .getOrderedSongList(AccountProxy.getInstance().getUserId(), isEncrypt);
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowFunSongList, GetOrderedSongListResponse>() {
                    @Override
                    public FlowFunSongList transform(GetOrderedSongListResponse getOrderedSongListResponse) {
                        FlowFunSongList flowFunSongList = new FlowFunSongList();
                        List<BaseSongItemBean> songItemBeanList = getOrderedSongListResponse.getSonglist();
                        flowFunSongList.funSongList = BeanConverter.baseSongItemBeanListConverter(songItemBeanList);
                        // total is the count of converted songs, not a server total: seven songs
                        // in the reply give total 7. This relies on the converter returning a
                        // list, because size() is called on it directly.
                        flowFunSongList.total = flowFunSongList.funSongList.size();
                        flowFunSongList.serviceId = getOrderedSongListResponse.getBindServiceId();
                        flowFunSongList.subTitle = getOrderedSongListResponse.sub_title;
                        flowFunSongList.title = getOrderedSongListResponse.title;
                        flowFunSongList.qrCodeUrl = getOrderedSongListResponse.qr_code_url;
                        flowFunSongList.qrCodeDesc = getOrderedSongListResponse.qr_code_desc;
                        flowFunSongList.expireTime = getOrderedSongListResponse.getExpire_time();

                        // A synthetic album info lets the ordered list be handled like any other
                        // album. The fixed "qudiange" tag fills from, itemType and the ID, the
                        // ID's source info and the cover are empty, and the title repeats the list
                        // title.
                        flowFunSongList.funSongAlbumInfo = new FlowMusicAlbumInfo();
                        flowFunSongList.funSongAlbumInfo.cover = "";
                        flowFunSongList.funSongAlbumInfo.title = getOrderedSongListResponse.title;
                        flowFunSongList.funSongAlbumInfo.from = "qudiange";
                        flowFunSongList.funSongAlbumInfo.itemType = "qudiange";
                        flowFunSongList.funSongAlbumInfo.id = new FlowContentID("qudiange", "");
                        flowFunSongList.funSongAlbumInfo.mediaType = "music";
                        return flowFunSongList;
                    }
                }, "getFunSongList");
    }

    /**
     * Loads a page of a mixed feed whose items can be songs, news, podcast tracks or self-built
     * audio. type goes out with the request and is also stored as the album's mixedType, so the
     * next page can be requested with the same value. total and offset in the result come from the
     * reply.
     */
    public static Observable<FlowMixedflowAlbum> getMixedflowDetail(FlowContentID flowContentID, String type,
                                                                    int offset) {

        Observable<MixedFlowDetailsResponseBean> observable = OnlineRepository.getInstance()
                .getMixedFlowDetailObservable(AccountProxy.getInstance().getUserId(), flowContentID.getId(), type,
                        flowContentID.getSourceInfo(), offset);

        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowMixedflowAlbum, MixedFlowDetailsResponseBean>() {
                    @Override
                    public FlowMixedflowAlbum transform(MixedFlowDetailsResponseBean mixedFlowDetailsResponseBean) {
                        FlowMixedflowAlbum mixedflowAlbum = new FlowMixedflowAlbum();
                        mixedflowAlbum.serviceId = mixedFlowDetailsResponseBean.getBindServiceId();
                        mixedflowAlbum.offset = mixedFlowDetailsResponseBean.getOffset();
                        mixedflowAlbum.total = mixedFlowDetailsResponseBean.getTotal();
                        mixedflowAlbum.toast = mixedFlowDetailsResponseBean.getToast();
                        // Basic info is read without a null guard, so the reply has to include it;
                        // it supplies the subtitle and most of the album metadata.
                        BasicInfoBean basicInfo = mixedFlowDetailsResponseBean.getBasicInfo();
                        mixedflowAlbum.subTitle = basicInfo.getSubTitle();
                        mixedflowAlbum.albumInfo = new FlowMusicAlbumInfo();
                        mixedflowAlbum.albumInfo.id = new FlowContentID(basicInfo.getId(), basicInfo.getSourceInfo());
                        mixedflowAlbum.albumInfo.mixedType = type;
                        mixedflowAlbum.albumInfo.serviceId = mixedFlowDetailsResponseBean.getBindServiceId();
                        mixedflowAlbum.albumInfo.updateTime = basicInfo.getUpdateTime();
                        mixedflowAlbum.albumInfo.itemType = basicInfo.getItemType();
                        // Mixed albums get media type "mixed", and both favor flags are forced to
                        // false whatever the server says.
                        mixedflowAlbum.albumInfo.mediaType = "mixed";

                        mixedflowAlbum.albumInfo.from = basicInfo.getFrom();
                        mixedflowAlbum.albumInfo.title = basicInfo.getTitle();
                        mixedflowAlbum.albumInfo.isFavorAllowed = false;
                        mixedflowAlbum.albumInfo.isFavored = false;
                        mixedflowAlbum.albumInfo.cover = basicInfo.getCover();

                        List<MixedFlowDetailsResponseBean.MixedItem> itemList =
                                mixedFlowDetailsResponseBean.getItemList();
                        // With no item list, the album metadata is returned and no items are added
                        // to dataList.
                        if (itemList == null) {
                            return mixedflowAlbum;
                        }

                        for (MixedFlowDetailsResponseBean.MixedItem mixedItem : itemList) {
                            FlowMixedFlowInfo mixedFlowInfo = new FlowMixedFlowInfo();
                            mixedFlowInfo.type = mixedItem.getType();
                            // A switch on a null String throws NullPointerException, so a null
                            // type is replaced with "" first; "" then falls through to the default
                            // branch.
                            if (mixedFlowInfo.type == null) {
                                mixedFlowInfo.type = "";
                            }
                            // Each item fills exactly one of musicInfo, newsInfo, podcastInfo or
                            // customContentInfo, chosen by its type. For example, "track" fills
                            // podcastInfo from getTrack(), while "video", "" or any other
                            // unmatched value is read as self-built audio.
                            switch (mixedFlowInfo.type) {
                                case "song":
                                    mixedFlowInfo.musicInfo = BeanConverter.baseSongItemBeanConverter(mixedItem
                                            .getSong());
                                    break;
                                case "news":
                                    // News items pass through BeanUtils.convertNewsFeed with a
                                    // null second argument before the Flow converter turns them
                                    // into newsInfo.
                                    mixedFlowInfo.newsInfo = BeanConverter.flowNewsInfoConverter(
                                            BeanUtils.convertNewsFeed(mixedItem.getNews(), null));
                                    break;
                                case "track":
                                    mixedFlowInfo.podcastInfo = BeanConverter.flowPodcastInfoConverter(mixedItem
                                            .getTrack());
                                    break;
                                default:
                                    mixedFlowInfo.customContentInfo =
                                            BeanConverter.flowCustomContentInfoConverter(mixedItem
                                            .getSelfBuiltAudio());
                            }

                            // Items are appended in reply order, so dataList mirrors the server's
                            // ordering within the page.
                            mixedflowAlbum.dataList.add(mixedFlowInfo);

                        }

                        return mixedflowAlbum;
                    }
                }, "getMixedflowDetail");

    }

    /**
     * Loads a page of a first-page recommend module. floatNum is forwarded unchanged, and the
     * constants 0 and 20 sit before and after offset in the repository call. The result's offset
     * is the caller's value, while total comes from the reply.
     */
    public static Observable<FlowMusicAlbum> getMultipleRecommendDetail(FlowContentID flowContentID, int floatNum,
                                                                        int offset) {
        Observable<FirstPageMusicDetailResponse> observable = OnlineRepository.getInstance()
                .getFirstPageMusicObservable(AccountProxy.getInstance().getUserId(), flowContentID.getId(),
                        floatNum, 0, offset, 20, flowContentID.getSourceInfo());
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowMusicAlbum, FirstPageMusicDetailResponse>() {
                    @Override
                    public FlowMusicAlbum transform(FirstPageMusicDetailResponse firstPageMusicDetailResponse) {
                        // The module base info is read without a null guard; it supplies the
                        // album's ID, title, cover and UI type.
                        RecPageModuleBaseInfo recPageModuleBaseInfo = firstPageMusicDetailResponse
                                .getModuleBaseInfo();

                        FlowMusicAlbum response = new FlowMusicAlbum();
                        response.serviceId = firstPageMusicDetailResponse.getBindServiceId();
                        response.total = firstPageMusicDetailResponse.getTotal();
                        response.offset = offset;
                        response.musicAlbumInfo = new FlowMusicAlbumInfo();
                        // The album is identified by the module ID and the module's source info,
                        // not by any playlist ID.
                        response.musicAlbumInfo.id = new FlowContentID(recPageModuleBaseInfo.getModuleId(),
                                recPageModuleBaseInfo.getSourceInfo());
                        response.musicAlbumInfo.serviceId = firstPageMusicDetailResponse.getBindServiceId();
                        // Update time is the local clock in whole seconds; integer division drops
                        // the milliseconds, so 5,999 ms becomes 5.
                        response.musicAlbumInfo.updateTime = System.currentTimeMillis() / 1000;
                        // The numeric UI type becomes the item type as text, so a UI type of 3
                        // gives "3". from then reuses that same string.
                        response.musicAlbumInfo.itemType = String.valueOf(recPageModuleBaseInfo.getUiType());
                        response.musicAlbumInfo.mediaType = "music";

                        response.musicAlbumInfo.from = response.musicAlbumInfo.itemType;
                        response.musicAlbumInfo.title = recPageModuleBaseInfo.getModuleTitle();
                        response.musicAlbumInfo.cover = recPageModuleBaseInfo.getModuleImage();
                        response.musicAlbumInfo.isFavored = false;
                        response.musicAlbumInfo.isFavorAllowed = false;

                        List<BaseSongItemBean> songItemBeanList = firstPageMusicDetailResponse.getSongList();
                        response.musicList = BeanConverter.baseSongItemBeanListConverter(songItemBeanList);

                        return response;

                    }
                }, "getMultipleRecommendDetail");


    }

    /**
     * Requests lyrics by the song's bare ID only; the source info is not sent. It is instead
     * copied into the result's musicId, paired with the song ID that the reply returns.
     */
    public static Observable<FlowMusicLyric> getMusicLyric(FlowContentID musicId) {
        Observable<LyricResponse> observable = LyricRepository.getInstance()
                .requestLyric(musicId.getId(), AccountProxy.getInstance().getUserId());
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowMusicLyric, LyricResponse>() {
                    @Override
                    public FlowMusicLyric transform(LyricResponse lyricResponse) {
                        FlowMusicLyric musicLyric = new FlowMusicLyric();
                        musicLyric.lyric = lyricResponse.getSongLyric();
                        musicLyric.musicId = new FlowContentID(lyricResponse.getSongId(), musicId.getSourceInfo());
                        return musicLyric;
                    }
                }, "getMusicLyric");
    }

    /**
     * Lists the radios under one radio tab. The tab's ID and source info are sent separately, and
     * each radio keeps its own ID, source info and from so it can be requested later.
     */
    public static Observable<FlowMusicRadioList> getMusicRadioList(@NonNull FlowContentID typeID) {
        Observable<MusicRadioTabDetailResponse> observable = MusicApiClient.getInstance()
                .getMusicRadioTabDetail(AccountProxy.getInstance().getUserId(), typeID.getId(),
                        typeID.getSourceInfo());
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowMusicRadioList, MusicRadioTabDetailResponse>() {
                    @Override
                    public FlowMusicRadioList transform(MusicRadioTabDetailResponse bean) {
                        FlowMusicRadioList list = new FlowMusicRadioList();
                        // The list is created before the null check, so a reply without items
                        // gives an empty list rather than a null one.
                        list.list = new ArrayList<>();
                        if (bean.items != null) {
                            for (ContentItem item : bean.items) {
                                FlowMusicRadio musicRadio = new FlowMusicRadio();
                                musicRadio.id = new FlowContentID(item.getId(), item.getSourceInfo());
                                musicRadio.title = item.getTitle();
                                musicRadio.cover = item.getCover();
                                musicRadio.itemType = item.getItemType();
                                musicRadio.mediaType = item.getMediaType();
                                musicRadio.from = item.getFrom();
                                list.list.add(musicRadio);
                            }
                        }
                        return list;
                    }
                }, "getMusicRadioList");
    }

    public static Observable<FlowMusicRadioTypeList> getMusicRadioTypeList() {
        return getMusicRadioTypeList("");
    }

    /**
     * Loads the whole featured page in one request and sorts each module into one list per kind by
     * its moduleType string. For example, a "hot_singer_module" goes into hotSingerModuleList, and
     * a type with no branch is dropped.
     */
    public static Observable<FlowMusicRecommendList> getMusicRecommendData() {
        Observable<QQMusicPageData> observable = MusicApiClient.getInstance()
                .getMusicFeaturedPage(AccountProxy.getInstance().getUserId());
        return RequestObserverHelper.getObservable(observable, musicRecommendInfoResponse -> {

            FlowMusicRecommendList recommendList = new FlowMusicRecommendList();
            // A null reply becomes an empty recommend list rather than an error. The module list
            // itself is iterated without a guard.
            if (musicRecommendInfoResponse == null) {
                return recommendList;
            }

            List<ModuleItem> moduleItems = musicRecommendInfoResponse.getModuleItems();
            for (ModuleItem item : moduleItems) {
                ModuleBaseInfo moduleBaseInfo = item.getModuleBaseInfo();
                // A module without base info cannot be classified, so it is logged with its
                // toString() and skipped; the remaining modules are still processed.
                if (moduleBaseInfo == null) {
                    LogUtils.error(TAG, "Module base info is null " + item.toString());
                    continue;
                }

                // The type string is the literal as the left operand of equals, so a null module
                // type matches no branch and the module is dropped without an exception.
                if ("top_list_module".equals(moduleBaseInfo.getModuleType())) {
                    recommendList.topListModuleList.add(FlowMusicRecommendList.TopListRecommendModule.convert(item));
                } else if ("recommend_module".equals(moduleBaseInfo.getModuleType())) {
                    recommendList.dailyRecommendModuleList.add(FlowMusicRecommendList
                            .DailyRecommendModule.convert(item));
                } else if ("song_list_meta_module".equals(item.getModuleBaseInfo().getModuleType())) {
                    recommendList.officialAlbumModuleList.add(FlowMusicRecommendList
                            .OfficialAlbumModule.convert(item));
                } else if ("new_track_module".equals(item.getModuleBaseInfo().getModuleType())) {
                    recommendList.newTrackModuleList.add(FlowMusicRecommendList.TopListRecommendModule.convert(item));
                } else if ("hot_singer_module".equals(item.getModuleBaseInfo().getModuleType())) {
                    recommendList.hotSingerModuleList.add(FlowMusicRecommendList.HotSingerModule.convert(item));
                } else if ("category_song_list_module".equals(item.getModuleBaseInfo().getModuleType())) {
                    recommendList.albumTypeModuleList.add(FlowMusicRecommendList.AlbumTypeModule.convert(item));
                } else if ("music_radio_module".equals(item.getModuleBaseInfo().getModuleType())) {
                    recommendList.musicRadioModuleList.add(FlowMusicRecommendList.MusicRadioModule.convert(item));
                }
            }

            return recommendList;
        }, "getMusicRecommendData");
    }


    /**
     * Loads the version-2 home page. showSet is the enum's wire value, so CONTENT_TYPE_HOT_CHART
     * sends "HOT_CHART". Modules are then dispatched by module_name rather than by moduleType.
     */
    public static Observable<FlowMusicRecommendListV2> getMusicRecommendDataV2(@NonNull MusicRecommendInputParamsV2
                                                                                         inputParams) {
        String showSet = inputParams.getValue();
        Observable<QQMusicPageDataV2> observable = MusicApiClient.getInstance()
                .getMusicHomepageModule(AccountProxy.getInstance().getUserId(), showSet);
        return RequestObserverHelper.getObservable(observable, musicRecommendInfoResponse -> {
            FlowMusicRecommendListV2 recommendList = new FlowMusicRecommendListV2();
            if (musicRecommendInfoResponse == null) {
                return recommendList;
            }

            List<ModuleItemV2> moduleItems = musicRecommendInfoResponse.getModuleItems();
            for (ModuleItemV2 item : moduleItems) {
                // Null entries are skipped silently, whereas entries that lack base info are
                // logged before being skipped.
                if (item == null) {
                    continue;
                }
                FlowCommonModuleInfo moduleBaseInfo = item.getModuleBaseInfo();
                if (moduleBaseInfo == null) {
                    LogUtils.error(TAG, "Module base info is null " + item.toString());
                    continue;
                }

                // The three REC_ names share the RecommendModule converter but fill separate
                // lists, and NEW_TRACK and CATEGORY use two different PlaylistModule converters. A
                // name with no branch here, such as RECENTLY_PLAYED from the V2 enum, is left out
                // of the result.
                if ("REC_DAILY_30".equals(moduleBaseInfo.module_name)) {
                    recommendList.daily30ModuleList.add(FlowMusicRecommendListV2.RecommendModule.convert(item));
                } else if ("REC_MILLION_COLLECTIONS".equals(moduleBaseInfo.module_name)) {
                    recommendList.millionCollectionsModuleList.add(FlowMusicRecommendListV2.RecommendModule.convert
                            (item));
                } else if ("REC_PLAYLIST".equals(moduleBaseInfo.module_name)) {
                    recommendList.recommendPlaylistModuleList.add(FlowMusicRecommendListV2.RecommendModule.convert
                            (item));
                } else if ("HOT_CHART".equals(item.getModuleBaseInfo().module_name)) {
                    recommendList.hotChartModuleList.add(
                            FlowMusicRecommendListV2.TopListRecommendModule.convert(item));
                } else if ("HOT_SINGER".equals(item.getModuleBaseInfo().module_name)) {
                    recommendList.hotSingerModuleList.add(
                            FlowMusicRecommendListV2.SingerModule.convert(item));
                } else if ("HOT_RADIO".equals(item.getModuleBaseInfo().module_name)) {
                    recommendList.hotRadioModuleList.add(
                            FlowMusicRecommendListV2.MusicRadioModule.convert(item));
                } else if ("NEW_TRACK".equals(item.getModuleBaseInfo().module_name)) {
                    recommendList.newTrackModuleList.add(
                            FlowMusicRecommendListV2.PlaylistModule.convertFromNewTrack(item));
                } else if ("CATEGORY".equals(item.getModuleBaseInfo().module_name)) {
                    recommendList.categoryModuleList.add(
                            FlowMusicRecommendListV2.PlaylistModule.convertFromCategory(item));
                }
            }

            return recommendList;
        }, "getMusicRecommendDataV2");
    }

    /**
     * Loads a page of one new-track list, passing the caller's offset with a fixed limit of 20.
     */
    public static Observable<FlowMusicAlbum> getNewTrackDetail(FlowContentID flowContentID, int offset) {

        Observable<PlayListResponseBean> observable = OnlineRepository.getInstance().getNewTrackObservable
                (AccountProxy.getInstance().getUserId(), flowContentID.getId(), flowContentID.getSourceInfo(),
                        offset, 20);
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowMusicAlbum, PlayListResponseBean>() {
                    @Override
                    public FlowMusicAlbum transform(PlayListResponseBean playListResponseBean) {
                        // The shared converter tags this album "music_new_track" and reads total
                        // and offset from the reply.
                        return convertPlayListResponseBeanToFlowMusicAlbum(playListResponseBean, "music_new_track");
                    }
                }, "getNewTrackDetail");
    }

    /**
     * Delegates with an empty flag to the tag request.
     */
    public static Observable<FlowNewTrackTypeList> getNewTrackTypeList() {
        return getNewTrackTypeList("");
    }

    /**
     * Delegates with an empty tab ID.
     */
    public static Observable<FlowAlbumList> getOfficialAlbumList(int offset, int limit) {
        return getOfficialAlbumList(offset, limit, "");
    }

    /**
     * Loads a page of a recommend module. m3Type is forwarded unchanged between the ID and the
     * offset. The result's offset is the caller's value, while total comes from the reply.
     */
    public static Observable<FlowMusicAlbum> getQQMusicRecommendDetail(FlowContentID flowContentID, String m3Type,
                                                                       int offset) {
        Observable<RecModuleDetailResponse> observable = OnlineRepository.getInstance()
                .getMusicRecModuleObservable
                (AccountProxy.getInstance().getUserId(), flowContentID.getId(), m3Type, offset,
                        flowContentID.getSourceInfo());
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowMusicAlbum, RecModuleDetailResponse>() {
                    @Override
                    public FlowMusicAlbum transform(RecModuleDetailResponse recModuleDetailResponse) {
                        // The module's base info, read without a null guard, supplies the album's
                        // ID, name, cover and item type; that item type also serves as from.
                        RecModuleDetailResponse.RecModuleItem moduleItem = recModuleDetailResponse.getBaseInfo();

                        FlowMusicAlbum response = new FlowMusicAlbum();
                        response.serviceId = recModuleDetailResponse.getBindServiceId();
                        response.total = recModuleDetailResponse.getTotal();
                        response.offset = offset;
                        response.musicAlbumInfo = new FlowMusicAlbumInfo();

                        response.musicAlbumInfo.from = moduleItem.getItemType();
                        response.musicAlbumInfo.id = new FlowContentID(moduleItem.getItemId(), moduleItem
                                .getSourceInfo());
                        response.musicAlbumInfo.serviceId = recModuleDetailResponse.getBindServiceId();
                        response.musicAlbumInfo.updateTime = System.currentTimeMillis() / 1000;
                        response.musicAlbumInfo.itemType = moduleItem.getItemType();
                        response.musicAlbumInfo.mediaType = "music";
                        response.musicAlbumInfo.title = moduleItem.getItemName();
                        response.musicAlbumInfo.cover = moduleItem.getItemCover();
                        response.musicAlbumInfo.isFavored = false;
                        response.musicAlbumInfo.isFavorAllowed = false;

                        // Songs come from getSongs() on this reply type rather than from a
                        // song-list getter.
                        List<BaseSongItemBean> simpleSongList = recModuleDetailResponse.getSongs();
                        response.musicList = BeanConverter.baseSongItemBeanListConverter(simpleSongList);
                        return response;
                    }
                }, "getQQMusicRecommendDetail");
    }

    /**
     * Builds a one-off album of songs similar to musicId, with no paging: offset is always 0, and
     * total counts the songs actually returned.
     */
    public static Observable<FlowMusicAlbum> getSimilarSonglistDetail(FlowContentID musicId) {
        Observable<GetSimilarSongResponse> observable = OnlineRepository.getInstance().getSimilarSongObservable
                (AccountProxy.getInstance().getUserId(), musicId.getId(), musicId.getSourceInfo());
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowMusicAlbum, GetSimilarSongResponse>() {
                    @Override
                    public FlowMusicAlbum transform(GetSimilarSongResponse getSimilarSongResponse) {
                        FlowMusicAlbum response = new FlowMusicAlbum();
                        response.serviceId = getSimilarSongResponse.getBindServiceId();
                        response.musicAlbumInfo = new FlowMusicAlbumInfo();
                        response.offset = 0;

                        // The caller's own musicId object becomes the album ID, so the album is
                        // identified by its seed song rather than by a server list ID.
                        response.musicAlbumInfo.id = musicId;
                        response.musicAlbumInfo.serviceId = getSimilarSongResponse.getBindServiceId();
                        response.musicAlbumInfo.updateTime = System.currentTimeMillis() / 1000;
                        response.musicAlbumInfo.itemType = "similar_songs";
                        response.musicAlbumInfo.mediaType = "music";

                        response.musicAlbumInfo.from = "similar_songs";
                        response.musicAlbumInfo.isFavored = false;
                        response.musicAlbumInfo.isFavorAllowed = false;

                        List<BaseSongItemBean> similarSongs = getSimilarSongResponse.getSongs();
                        // Title and cover come from the first similar song, using its 300x300
                        // picture. For example, three songs give total 3 and the first song's
                        // title. A null first song leaves title and cover unset, but the list is
                        // still converted.
                        if (similarSongs != null && !similarSongs.isEmpty()) {
                            BaseSongItemBean baseSongItemBean = similarSongs.get(0);
                            if (null != baseSongItemBean) {
                                response.musicAlbumInfo.title = baseSongItemBean.getItemTitle();
                                response.musicAlbumInfo.cover = baseSongItemBean.getAlbum_pic_300x300();
                            }
                            response.total = similarSongs.size();

                            response.musicList = BeanConverter.baseSongItemBeanListConverter(similarSongs);
                        } else {
                            // An empty or null reply list still gives a non-null empty musicList,
                            // so callers can iterate without checking.
                            response.total = 0;
                            response.musicList = new ArrayList<>();
                        }

                        return response;
                    }
                }, "getSimilarSonglistDetail");
    }

    /**
     * Loads a page of one singer album, passing a fixed limit of 20 with the caller's offset.
     */
    public static Observable<FlowMusicAlbum> getSingerAlbumDetail(FlowContentID flowContentID, int offset) {

        Observable<SingerAlbumDetailResponseBean> observable = OnlineRepository.getInstance().getSingerAlbumObservable
                (AccountProxy.getInstance().getUserId(), flowContentID.getId(), flowContentID.getSourceInfo(),
                        offset, 20);
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowMusicAlbum, SingerAlbumDetailResponseBean>() {
                    @Override
                    public FlowMusicAlbum transform(SingerAlbumDetailResponseBean singerAlbumDetailResponseBean) {
                        // The album's content item is read without a null guard and supplies the
                        // ID, update time, item type, title and cover.
                        ContentItem albumItem = singerAlbumDetailResponseBean.getContentItem();
                        FlowMusicAlbum response = new FlowMusicAlbum();
                        response.serviceId = singerAlbumDetailResponseBean.getBindServiceId();
                        response.total = singerAlbumDetailResponseBean.getTotal();
                        response.offset = offset;
                        response.musicAlbumInfo = new FlowMusicAlbumInfo();
                        response.musicAlbumInfo.id = new FlowContentID(albumItem.getId(), albumItem.getSourceInfo());
                        response.musicAlbumInfo.serviceId = singerAlbumDetailResponseBean.getBindServiceId();
                        response.musicAlbumInfo.updateTime = albumItem.getUpdateTime();
                        response.musicAlbumInfo.itemType = albumItem.getItemType();
                        response.musicAlbumInfo.mediaType = "music";

                        // from mirrors the item type, so it and itemType always hold the same
                        // string.
                        response.musicAlbumInfo.from = response.musicAlbumInfo.itemType;
                        response.musicAlbumInfo.title = albumItem.getTitle();
                        response.musicAlbumInfo.cover = albumItem.getCover();
                        response.musicAlbumInfo.isFavored = false;
                        response.musicAlbumInfo.isFavorAllowed = false;
                        List<BaseSongItemBean> songItemBeanList = singerAlbumDetailResponseBean.getSongList();
                        response.musicList = BeanConverter.baseSongItemBeanListConverter(songItemBeanList);
                        return response;
                    }
                }, "getSingerAlbumDetail");
    }

    /**
     * Pages through a singer's albums; the order is sent as orderType.getValue(). offset is echoed
     * into the result, and total and service ID come from the reply.
     */
    public static Observable<FlowSingerAlbumList> getSingerAlbumList(FlowContentID singerID, FlowMusicEnum
            .SingerOrderType orderType, int offset) {

        Observable<SingerAlbumListResponseBean> observable = OnlineRepository.getInstance()
                .getSingerAlbumListDetailObservable(AccountProxy.getInstance().getUserId(), singerID.getId(),
                        orderType.getValue(), singerID.getSourceInfo(), offset);
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowSingerAlbumList, SingerAlbumListResponseBean>() {
                    @Override
                    public FlowSingerAlbumList transform(SingerAlbumListResponseBean singerAlbumListResponseBean) {
                        FlowSingerAlbumList flowSingerAlbumList = new FlowSingerAlbumList();
                        flowSingerAlbumList.offset = offset;
                        flowSingerAlbumList.total = singerAlbumListResponseBean.getTotal();
                        flowSingerAlbumList.serviceId = singerAlbumListResponseBean.getBindServiceId();
                        // The list-level source info is set empty, while each album keeps its own
                        // source info inside its ID.
                        flowSingerAlbumList.sourceInfo = "";
                        List<ContentItem> albumItems = singerAlbumListResponseBean.getContents();
                        if (albumItems != null) {

                            for (ContentItem item : albumItems) {
                                // Null entries are skipped. Every album is tagged "music_album" as
                                // from, whatever the server reports.
                                if (item == null) {
                                    continue;
                                }
                                FlowSingerAlbumInfo albumInfo = new FlowSingerAlbumInfo();
                                albumInfo.title = item.getTitle();
                                albumInfo.updateTime = item.getUpdateTime();
                                albumInfo.id = new FlowContentID(item.getId(), item.getSourceInfo());
                                albumInfo.from = "music_album";
                                albumInfo.itemType = item.getItemType();
                                albumInfo.mediaType = item.getMediaType();
                                albumInfo.cover = item.getCover();
                                flowSingerAlbumList.dataList.add(albumInfo);
                            }
                        }
                        return flowSingerAlbumList;
                    }
                }, "getSingerAlbumList");

    }

    /**
     * Lists singers for one area and type pair, such as IDs taken from the area and type lists of
     * getSingerTypeList. There is no paging argument, so offset is fixed at 0 and total comes from
     * the reply.
     */
    public static Observable<FlowSingerList> getSingerList(FlowContentID areaId, FlowContentID typeId) {
        Observable<SingerListResponse> observable = MusicApiClient.getInstance()
                .getSingerList(AccountProxy.getInstance().getUserId(), areaId.getId(), typeId.getId(),
                        areaId.getSourceInfo());

        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowSingerList, SingerListResponse>() {
                    @Override
                    public FlowSingerList transform(SingerListResponse getSingerListResponse) {
                        FlowSingerList flowSingerList = new FlowSingerList();
                        flowSingerList.offset = 0;
                        flowSingerList.total = getSingerListResponse.getTotal();
                        List<Singer> singers = getSingerListResponse.getSingers();
                        // The singer list is iterated without a null guard, and each singer is
                        // given media type "music" and item type "singer".
                        for (Singer singer : singers) {
                            FlowSingerInfo flowSingerInfo = new FlowSingerInfo();
                            flowSingerInfo.singerId = new FlowContentID(singer.getSingerId(),
                                    singer.getSourceInfo());
                            flowSingerInfo.singerName = singer.getSingerName();
                            flowSingerInfo.singerImg = singer.getSingerPic_300();
                            // A singer is playable only when the unplayable code is 0; any
                            // non-zero code gives false, and the server's message is kept in
                            // unPlayableMsg.
                            flowSingerInfo.isPlayable = singer.getUnplayableCode() == 0;
                            flowSingerInfo.unPlayableMsg = singer.getUnplayableMsg();
                            flowSingerInfo.from = singer.getFrom();
                            flowSingerInfo.mediaType = "music";
                            flowSingerInfo.itemType = "singer";
                            flowSingerList.list.add(flowSingerInfo);
                        }
                        return flowSingerList;
                    }
                }, "getSingerList");
    }

    /**
     * Turns one singer's songs into an album page, ordered by orderType.getValue(). total is the
     * singer's song sum from the reply, and offset echoes the caller.
     */
    public static Observable<FlowMusicAlbum> getSingerSonglistDetail(FlowContentID singerID, FlowMusicEnum
            .SingerOrderType orderType, int offset) {

        Observable<SingerDetailResponseBean> observable = OnlineRepository.getInstance()
                .getSingerSongListDetailObservable(AccountProxy.getInstance().getUserId(), singerID.getId(),
                        orderType.getValue(), singerID.getSourceInfo(), offset);
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowMusicAlbum, SingerDetailResponseBean>() {
                    @Override
                    public FlowMusicAlbum transform(SingerDetailResponseBean singerDetailResponseBean) {
                        FlowMusicAlbum response = new FlowMusicAlbum();
                        response.serviceId = singerDetailResponseBean.getBindServiceId();
                        response.total = singerDetailResponseBean.getSong_sum();
                        response.offset = offset;

                        response.musicAlbumInfo = new FlowMusicAlbumInfo();
                        // The album ID pairs the singer ID from the request with the source info
                        // from the reply.
                        response.musicAlbumInfo.id = new FlowContentID(singerID.getId(), singerDetailResponseBean
                                .getSourceInfo());
                        response.musicAlbumInfo.serviceId = singerDetailResponseBean.getBindServiceId();
                        response.musicAlbumInfo.updateTime = System.currentTimeMillis() / 1000;
                        // String concatenation uses orderType's toString(), so different orders
                        // for the same singer give different itemType values; from copies the same
                        // string.
                        response.musicAlbumInfo.itemType = "singer-" + orderType;
                        response.musicAlbumInfo.mediaType = "music";

                        response.musicAlbumInfo.from = response.musicAlbumInfo.itemType;
                        response.musicAlbumInfo.title = singerDetailResponseBean.getSinger_name();
                        response.musicAlbumInfo.cover = singerDetailResponseBean.getSinger_pic();
                        response.musicAlbumInfo.isFavored = false;
                        response.musicAlbumInfo.isFavorAllowed = false;
                        List<BaseSongItemBean> songItemBeanList = singerDetailResponseBean.getSongList();
                        response.musicList = BeanConverter.baseSongItemBeanListConverter(songItemBeanList);
                        return response;
                    }
                }, "getSingerSonglistDetail");
    }

    public static Observable<FlowSingerTypeList> getSingerTypeList() {
        return getSingerTypeList("");
    }

    /**
     * Fetches several songs in one request. IDs and source infos are split into two parallel lists
     * by index: IDs A and B with source infos sA and sB become ["A","B"] and ["sA","sB"]. A null
     * input gives two empty lists, and the request is still made.
     */
    public static Observable<FlowBatchedSongList> getSongInfoBatch(List<FlowContentID> flowMusicIDList) {

        List<String> songIds = new ArrayList<>();
        List<String> sourceInfoList = new ArrayList<>();
        if (flowMusicIDList != null) {
            for (FlowContentID contentID : flowMusicIDList) {
                songIds.add(contentID.getId());
                sourceInfoList.add(contentID.getSourceInfo());
            }
        }

        Observable<SongInfoResponseBean> observable = MultiReqRepository.getInstance()
                .getSongInfoByIdObservable(AccountProxy.getInstance().getUserId(), songIds, sourceInfoList);
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowBatchedSongList, SongInfoResponseBean>() {
                    @Override
                    public FlowBatchedSongList transform(SongInfoResponseBean songInfoResponse1) {
                        FlowBatchedSongList songs = new FlowBatchedSongList();
                        // The result holds only the converted list from getNoFilterSonglist(); no
                        // service ID or total is copied.
                        songs.dataList = BeanConverter
                                .baseSongItemBeanListConverter(songInfoResponse1.getNoFilterSonglist());
                        return songs;
                    }
                }, "getSongInfoBatch");
    }

    /**
     * Loads a page of one song list with a fixed limit of 20; the shared converter tags it
     * "music_song_list".
     */
    public static Observable<FlowMusicAlbum> getSonglistDetail(FlowContentID flowContentID, int offset) {

        Observable<PlayListResponseBean> observable = OnlineRepository.getInstance().getQQMusicDetailObservable
                (AccountProxy.getInstance().getUserId(), flowContentID.getId(), flowContentID.getSourceInfo(),
                        offset, 20);
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowMusicAlbum, PlayListResponseBean>() {
                    @Override
                    public FlowMusicAlbum transform(PlayListResponseBean playListResponseBean) {
                        return convertPlayListResponseBeanToFlowMusicAlbum(playListResponseBean, "music_song_list");
                    }
                }, "getSonglistDetail");
    }

    /**
     * Loads a page of one top chart. Only the offset is sent, with no limit argument, and the
     * shared converter tags the result "music_top_list".
     */
    public static Observable<FlowMusicAlbum> getTopRankDetail(FlowContentID flowContentID, int offset) {
        Observable<PlayListResponseBean> observable = OnlineRepository.getInstance().getTopListDetail
                (AccountProxy.getInstance().getUserId(), flowContentID.getId(), flowContentID.getSourceInfo(),
                        offset);
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowMusicAlbum, PlayListResponseBean>() {
                    @Override
                    public FlowMusicAlbum transform(PlayListResponseBean playListResponseBean) {
                        return convertPlayListResponseBeanToFlowMusicAlbum(playListResponseBean, "music_top_list");
                    }
                }, "getTopRankDetail");
    }

    /**
     * Loads the charts under one rank tab. Each rollout item becomes one entry that pairs a
     * FlowTopRank summary with that chart's converted songs.
     */
    public static Observable<FlowTopRankList> getTopRankList(@NonNull FlowContentID flowContentID) {
        Observable<RankListResponseBean> observable = MusicApiClient.getInstance()
                .getRankList(AccountProxy.getInstance().getUserId(), flowContentID.getId(),
                        flowContentID.getSourceInfo());
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowTopRankList, RankListResponseBean>() {
                    @Override
                    public FlowTopRankList transform(RankListResponseBean rankListResponseBean) {
                        FlowTopRankList list = new FlowTopRankList();
                        list.itemList = new ArrayList<>();
                        List<ContentRolloutItem> itemList = rankListResponseBean.getContentRolloutItems();
                        // The rollout list from the reply is iterated without a null guard.
                        for (ContentRolloutItem item : itemList) {
                            FlowTopRankItemInfo topRankItemInfo = new FlowTopRankItemInfo();
                            topRankItemInfo.songList = BeanConverter.baseSongItemBeanListConverter(item.getSongs());
                            topRankItemInfo.basicInfo = new FlowTopRank();
                            ContentItem contentItem = item.getContent();
                            // A null content item leaves basicInfo as a fresh FlowTopRank with its
                            // fields unset while the songs are still kept, so itemList always has
                            // one entry per rollout item.
                            if (contentItem != null) {
                                topRankItemInfo.basicInfo.cover = contentItem.getCover();
                                topRankItemInfo.basicInfo.id = new FlowContentID(contentItem.getId(),
                                        contentItem.getSourceInfo());
                                topRankItemInfo.basicInfo.from = contentItem.getFrom();
                                topRankItemInfo.basicInfo.title = contentItem.getTitle();
                                topRankItemInfo.basicInfo.desc = contentItem.getDesc();
                                topRankItemInfo.basicInfo.mediaType = contentItem.getMediaType();
                                topRankItemInfo.basicInfo.itemType = contentItem.getItemType();
                            }
                            list.itemList.add(topRankItemInfo);
                        }
                        return list;
                    }
                }, "getTopRankList");
    }

    public static Observable<FlowTopRankTypeList> getTopRankTypeList() {
        return getTopRankTypeList("");
    }

    /**
     * The flag is forwarded unchanged. Each category tab becomes a FlowTypeInfo holding its ID
     * with source info, its title and its cover.
     */
    public static Observable<FlowAlbumtTypeList> getAlbumTypeList(String flag) {
        Observable<GetSongListCateGoryResponse> observable = MusicApiClient.getInstance()
                .getSongListCategory(AccountProxy.getInstance().getUserId(), flag);
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowAlbumtTypeList, GetSongListCateGoryResponse>() {
                    @Override
                    public FlowAlbumtTypeList transform(GetSongListCateGoryResponse response) {
                        FlowAlbumtTypeList albumTypeList = new FlowAlbumtTypeList();
                        List<SongListCategoryTab> tabList = response.getSongListCategoryTabs();
                        for (SongListCategoryTab tab : tabList) {
                            albumTypeList.list.add(new FlowTypeInfo(new FlowContentID(tab.getCategoryId(), tab
                                    .getSourceInfo()), tab.getCategoryTitle(), tab.getCategoryCover()));
                        }
                        return albumTypeList;
                    }
                }, "getAlbumTypeList");
    }

    /**
     * Loads a page of the user's self-built song lists; tabId is forwarded unchanged with offset
     * and limit.
     */
    public static Observable<FlowBuiltAlbumList> getBuiltAlbumList(int offset, int limit, String tabId) {
        Observable<LikeSongListResponse> observable = OnlineRepository.getInstance()
                .getSelfBuiltSongList(AccountProxy.getInstance().getUserId(), offset, limit, tabId);

        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowBuiltAlbumList, LikeSongListResponse>() {
                    @Override
                    public FlowBuiltAlbumList transform(LikeSongListResponse getSongListMetaResponse) {
                        FlowBuiltAlbumList albumList = new FlowBuiltAlbumList();
                        // count is the server's total, so on a partial page it can be larger than
                        // the number of entries added to list.
                        albumList.count = getSongListMetaResponse.getTotal();
                        List<LikeSongListItemBean> itemList = getSongListMetaResponse.getAlbumList();
                        for (LikeSongListItemBean item : itemList) {
                            FlowBuiltAlbumInfo builtAlbumInfo = new FlowBuiltAlbumInfo();
                            builtAlbumInfo.id = new FlowContentID(item.getAlbumId(), item.getSource_info());
                            builtAlbumInfo.title = item.getTitle();
                            builtAlbumInfo.cover = item.getCover();
                            // Description and from are set empty for self-built lists. Each
                            // entry's count is the song number the reply gives for that list.
                            builtAlbumInfo.desc = "";
                            builtAlbumInfo.mediaType = item.getMediaType();
                            builtAlbumInfo.itemType = item.getItemType();
                            builtAlbumInfo.from = "";
                            builtAlbumInfo.count = item.getSongNum();

                            albumList.list.add(builtAlbumInfo);
                        }
                        return albumList;
                    }
                }, "getBuiltAlbumList");
    }

    /**
     * Loads the radio tabs. Tab ID, source info and name are read from the reply's public fields,
     * and a null tab array gives an empty list.
     */
    public static Observable<FlowMusicRadioTypeList> getMusicRadioTypeList(String tabId) {
        Observable<MusicRadioTabListResponse> observable = MusicApiClient.getInstance()
                .getMusicRadioTab(AccountProxy.getInstance().getUserId(), tabId);

        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowMusicRadioTypeList, MusicRadioTabListResponse>() {
                    @Override
                    public FlowMusicRadioTypeList transform(MusicRadioTabListResponse bean) {
                        FlowMusicRadioTypeList list = new FlowMusicRadioTypeList();
                        list.list = new ArrayList<>();
                        if (bean.music_radio_tabs != null) {
                            for (MusicRadioTab tab : bean.music_radio_tabs) {
                                list.list.add(new FlowMusicRadioType(new FlowContentID(tab.tab_id, tab.source_info),
                                        tab.tab_name));
                            }
                        }
                        return list;
                    }
                }, "getMusicRadioTypeList");
    }

    /**
     * Loads the new-track tags. The flag is forwarded unchanged, and the bound service ID is kept
     * on the result.
     */
    public static Observable<FlowNewTrackTypeList> getNewTrackTypeList(String flag) {
        Observable<NewTrackTagResponse> observable = OnlineRepository.getInstance()
                .getNewTrackTagsObservable(AccountProxy.getInstance().getUserId(), flag);
        return RequestObserverHelper.getObservable(observable, newTrackTagResponse -> {
            FlowNewTrackTypeList flowNewTrackTypeList = new FlowNewTrackTypeList();
            flowNewTrackTypeList.serviceId = newTrackTagResponse.getBindServiceId();
            List<NewTrackTag> newTrackTagList = newTrackTagResponse.getNewTrackTags();
            if (newTrackTagList != null) {

                for (NewTrackTag tag : newTrackTagList) {
                    if (tag == null) {
                        continue;
                    }
                    // Tags carry no source info, so each ID gets an empty one. The two-argument
                    // FlowTypeInfo constructor leaves out a cover.
                    FlowTypeInfo flowTypeInfo = new FlowTypeInfo(new FlowContentID(tag.getTagId(), ""), tag
                            .getTagName());
                    flowNewTrackTypeList.dataList.add(flowTypeInfo);
                }

            }
            return flowNewTrackTypeList;
        }, "getNewTrackTypeList");
    }

    /**
     * Loads a page of official song lists. tabId goes as the second argument and an empty string
     * as the last; every item keeps its own ID, source info and from.
     */
    public static Observable<FlowAlbumList> getOfficialAlbumList(int offset, int limit, String tabId) {
        Observable<GetSongListMetaResponse> observable = MusicApiClient.getInstance()
                .getSongListMeta(AccountProxy.getInstance().getUserId(), tabId, offset, limit, "");

        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowAlbumList, GetSongListMetaResponse>() {
                    @Override
                    public FlowAlbumList transform(GetSongListMetaResponse getSongListMetaResponse) {
                        FlowAlbumList albumList = new FlowAlbumList();
                        List<ContentItem> itemList = getSongListMetaResponse.getContents();
                        // The contents list is iterated without a null guard, as in getAlbumList.
                        for (ContentItem item : itemList) {
                            FlowAlbumInfo albumInfo = new FlowAlbumInfo();
                            albumInfo.id = new FlowContentID(item.getId(), item.getSourceInfo());
                            albumInfo.title = item.getTitle();
                            albumInfo.cover = item.getCover();
                            albumInfo.desc = item.getDesc();
                            albumInfo.mediaType = item.getMediaType();
                            albumInfo.itemType = item.getItemType();
                            albumInfo.from = item.getFrom();

                            albumList.list.add(albumInfo);
                        }
                        return albumList;
                    }
                }, "getOfficialAlbumList");
    }

    /**
     * Private, so public callers reach it only through the no-argument overload with an empty tab
     * ID. It fills two lists, areas and types, each entry with an empty cover; an area and a type
     * from them form the pair that getSingerList takes.
     */
    private static Observable<FlowSingerTypeList> getSingerTypeList(String tabId) {
        Observable<SingerTypeResponse> observable = MusicApiClient.getInstance()
                .getSingerType(AccountProxy.getInstance().getUserId(), tabId);
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowSingerTypeList, SingerTypeResponse>() {
                    @Override
                    public FlowSingerTypeList transform(SingerTypeResponse response) {
                        FlowSingerTypeList typeList = new FlowSingerTypeList();
                        List<SingerTypeInfo> areaList = response.getAreaList();
                        for (SingerTypeInfo info : areaList) {
                            typeList.areaList.add(new FlowTypeInfo(new FlowContentID(info.getTypeId(), info
                                    .getSourceInfo()), info.getTypeName(), ""));
                        }

                        List<SingerTypeInfo> typeInfoList = response.getTypeList();
                        for (SingerTypeInfo info : typeInfoList) {
                            typeList.typeList.add(new FlowTypeInfo(new FlowContentID(info.getTypeId(), info
                                    .getSourceInfo()), info.getTypeName(), ""));
                        }
                        return typeList;
                    }
                }, "getSingerTypeList");
    }

    /**
     * Private, reached only through the no-argument overload with an empty tab ID. Each rank group
     * becomes a FlowTypeInfo with ID and name only, and the list from getTopRankGroups() is
     * iterated without a null guard.
     */
    private static Observable<FlowTopRankTypeList> getTopRankTypeList(String tabId) {
        Observable<RankSecondaryTabResponseBean> observable = MusicApiClient.getInstance()
                .getRankSecondaryTab(AccountProxy.getInstance().getUserId(), tabId);
        return RequestObserverHelper.getObservable(observable,
                new RequestObserverHelper.IBeanTransformer<FlowTopRankTypeList, RankSecondaryTabResponseBean>() {
                    @Override
                    public FlowTopRankTypeList transform(RankSecondaryTabResponseBean bean) {
                        FlowTopRankTypeList list = new FlowTopRankTypeList();
                        for (TopListGroupInfo info : bean.getTopListGroups()) {
                            list.list.add(new FlowTypeInfo(new FlowContentID(info.getGroupId(), info.getSourceInfo()
                            ), info.getGroupName()));
                        }
                        return list;
                    }
                }, "getTopRankTypeList");
    }

    /**
     * Keys for the single-module featured request; the value is sent as showSet. These keys differ
     * from the moduleType strings the reply carries: TOP_LIST is requested, yet the code then
     * tests for "top_list_module".
     */
    public enum MusicRecommendInputParams {
        CONTENT_TYPE_TOP_LIST("TOP_LIST"),
        CONTENT_TYPE_DAILY_RECOMMEND("RECOMMEND"),
        CONTENT_TYPE_OFFICIAL_ALBUM("OFFICIAL_SONGLIST"),
        CONTENT_TYPE_MUSIC_RADIO("RADIO_MODULE"),
        CONTENT_TYPE_HOT_SINGER("HOT_SINGER"),
        CONTENT_TYPE_NEW_TRACK("NEW_TRACK"),
        CONTENT_TYPE_ALBUM_TYPE("CATEGORY");

        private final String value;

        MusicRecommendInputParams(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * toString returns the wire value instead of the constant name, so string concatenation
         * gives "RECOMMEND" for CONTENT_TYPE_DAILY_RECOMMEND.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Keys for the version-2 home page; each value is sent as showSet. Every value except ALL and
     * RECENTLY_PLAYED also matches a module_name branch in getMusicRecommendDataV2.
     */
    public enum MusicRecommendInputParamsV2 {
        CONTENT_TYPE_ALL("ALL"),
        CONTENT_TYPE_DAILY_30("REC_DAILY_30"),
        CONTENT_TYPE_MILLION_COLLECTIONS("REC_MILLION_COLLECTIONS"),
        CONTENT_TYPE_RECOMMEND_PLAYLIST("REC_PLAYLIST"),
        CONTENT_TYPE_RECENTLY_PLAYED("RECENTLY_PLAYED"),
        CONTENT_TYPE_HOT_CHART("HOT_CHART"),
        CONTENT_TYPE_HOT_SINGER("HOT_SINGER"),
        CONTENT_TYPE_HOT_RADIO("HOT_RADIO"),
        CONTENT_TYPE_NEW_TRACK("NEW_TRACK"),
        CONTENT_TYPE_CATEGORY("CATEGORY");

        private final String value;

        MusicRecommendInputParamsV2(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns the wire value, so logging or concatenating a constant yields the string that is
         * sent rather than the enum name.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Requests a single featured module selected by inputParams, for example "HOT_SINGER" for
     * CONTENT_TYPE_HOT_SINGER. The reply holds one module item, so the result has at most one
     * module across all its lists.
     */
    public static Observable<FlowMusicRecommendList> getMusicRecommendData(
            @NonNull MusicRecommendInputParams inputParams) {

        String showSet = inputParams.getValue();
        Observable<QQMusicPageSingleData> observable = MusicApiClient.getInstance()
                .getMusicFeaturedPageModule(AccountProxy.getInstance().getUserId(), showSet);
        return RequestObserverHelper.getObservable(observable, musicRecommendInfoResponse -> {

            FlowMusicRecommendList recommendList = new FlowMusicRecommendList();
            // A null reply, a missing module item or missing base info all return an empty list;
            // only the last case is logged.
            if (musicRecommendInfoResponse == null) {
                return recommendList;
            }

            ModuleItem item = musicRecommendInfoResponse.getModuleItem();
            if (item == null) {
                return recommendList;
            }

            ModuleBaseInfo moduleBaseInfo = item.getModuleBaseInfo();
            if (moduleBaseInfo == null) {
                LogUtils.error(TAG, "Module base info is null " + item.toString());
                return recommendList;
            }

            // The same moduleType dispatch as the whole-page overload, applied to one item. A type
            // with no branch gives an empty result even though the request succeeded.
            if ("top_list_module".equals(moduleBaseInfo.getModuleType())) {
                recommendList.topListModuleList.add(FlowMusicRecommendList.TopListRecommendModule
                        .convert(item));
            } else if ("recommend_module".equals(moduleBaseInfo.getModuleType())) {
                recommendList.dailyRecommendModuleList.add(FlowMusicRecommendList.DailyRecommendModule
                        .convert(item));
            } else if ("song_list_meta_module".equals(item.getModuleBaseInfo().getModuleType())) {
                recommendList.officialAlbumModuleList.add(FlowMusicRecommendList.OfficialAlbumModule
                        .convert(item));
            } else if ("new_track_module".equals(item.getModuleBaseInfo().getModuleType())) {
                recommendList.newTrackModuleList.add(FlowMusicRecommendList.TopListRecommendModule.convert(item));
            } else if ("hot_singer_module".equals(item.getModuleBaseInfo().getModuleType())) {
                recommendList.hotSingerModuleList.add(FlowMusicRecommendList.HotSingerModule.convert(item));
            } else if ("category_song_list_module".equals(item.getModuleBaseInfo().getModuleType())) {
                recommendList.albumTypeModuleList.add(FlowMusicRecommendList.AlbumTypeModule.convert(item));
            } else if ("music_radio_module".equals(item.getModuleBaseInfo().getModuleType())) {
                recommendList.musicRadioModuleList.add(FlowMusicRecommendList.MusicRadioModule.convert(item));
            }

            return recommendList;
        }, "getMusicRecommendData");
    }
}
