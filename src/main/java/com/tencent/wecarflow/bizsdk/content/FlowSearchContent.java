/*
 * Runs content searches against the online repository and maps each response into the SDK's Flow*
 * result beans. Each public method builds a request Observable from OnlineRepository, usually with
 * the current AccountProxy user id. It passes that Observable to
 * RequestObserverHelper.getObservable together with a mapping lambda and the method's name as a
 * string. The private converters at the bottom turn album, podcast, broadcast, singer and
 * direct-area beans into info objects. They skip null entries and return an empty list for null
 * input. The class keeps no mutable state, so calls may be made in any order.
 */
package com.tencent.wecarflow.bizsdk.content;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.AlbumSearchResultBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BroadcastInfo;
import com.tencent.wecarflow.bean.ContentItem;
import com.tencent.wecarflow.bean.HotItem;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bean.SearchDirectArea;
import com.tencent.wecarflow.bean.Singer;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumList;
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
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.network.OnlineRepository;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * (查询相关）搜索功能相关
 */
public class FlowSearchContent {

    //专辑相关
    //--多媒体Item的用于表征类型的字段的值
    private static final String DIRECT_TYPE_MUSIC_ALBUM = "music_song_list";
    //--多媒体Item的用于表征类型的字段的值
    private static final String DIRECT_TYPE_PODCAST_ALBUM = "radio_album";
    //--多媒体Item的用于表征类型的字段的值
    private static final String DIRECT_TYPE_BROADCAST_ALBUM = "radio_broadcast";

    //歌手相关
    //--多媒体 歌手类型的item值
    private static final String DIRECT_TYPE_SINGER = "music_singer";

    /////////////////////////////////////////////////////////////////////
    ///////////////////////////搜索相关/////////////////////////////////
    public static Observable<FlowSearchTypeList> getSearchTypeList() {
        // Tab response beans are mapped one-to-one into FlowTypeInfo entries, keeping the response
        // order.
        return RequestObserverHelper.getObservable(
                OnlineRepository.getInstance().getSearchTabsObservable(),
                streamsDispatcherBean -> {

                    List<PageTab> pageTabList = streamsDispatcherBean.getTabs();
                    FlowSearchTypeList list = new FlowSearchTypeList();

                    // serviceId is copied before the tab list is checked, so a response with no
                    // tabs still yields a list carrying its service id and an empty dataList.
                    list.serviceId = streamsDispatcherBean.getBindServiceId();

                    //设置值
                    if (pageTabList != null) {
                        for (PageTab pageTab : pageTabList) {
                            // Null tabs are dropped rather than turned into empty entries, so
                            // dataList may be shorter than the response's tab list.
                            if (pageTab == null) {
                                continue;
                            }
                            // The numeric tab id becomes the content id string with an empty
                            // source info; a tab with id 3 gives FlowContentID("3", "").
                            FlowTypeInfo typeInfo = new FlowTypeInfo(
                                    new FlowContentID(Integer.toString(pageTab.getId()), ""),
                                    pageTab.getTitle()
                            );
                            list.dataList.add(typeInfo);
                        }
                    }

                    return list;
                },
                "getSearchTypeList");
    }


    /**
     * Fetches the hot search words, carrying each word's source info so a later search can pass it
     * back as its sourceInfo argument.
     */
    public static Observable<FlowSearchHotWordList> getSearchHotWordList() {
        return RequestObserverHelper.getObservable(
                OnlineRepository.getInstance().getSearchHotV2Observable(),
                hotwordBean -> {

                    FlowSearchHotWordList list = new FlowSearchHotWordList();
                    list.serviceId = hotwordBean.getBindServiceId();

                    List<HotItem> itemList = hotwordBean.getItemList();
                    if (itemList != null) {
                        // Each hot item becomes one FlowSearchHotWord in the same order, holding
                        // the item's name and its source info.
                        for (HotItem hotItem : itemList) {

                            FlowSearchHotWord item = new FlowSearchHotWord();
                            item.item = hotItem.getName();
                            item.sourceInfo = hotItem.getSourceInfo();

                            list.dataList.add(item);

                        }
                    }

                    return list;
                },
                "getSearchHotWordList");
    }


    /**
     * 获取 搜索建议(提示)列表
     *
     * @param query
     */
    public static Observable<FlowSearchSuggestionList> getSearchSuggestionList(String query) {
        // The query goes to the repository unchanged, and each non-null suggestion string becomes
        // one FlowSearchSuggestion.
        return RequestObserverHelper.getObservable(
                OnlineRepository.getInstance().getSearchSuggestObservable(query),
                searchSuggestResponseBean -> {

                    FlowSearchSuggestionList list = new FlowSearchSuggestionList();

                    list.serviceId = searchSuggestResponseBean.getBindServiceId();

                    List<String> suglist = searchSuggestResponseBean.getSuglist();
                    List<String> sourceInfoLists = searchSuggestResponseBean.getSourceInfoLists();
                    if (suglist != null) {
                        for (int i = 0; i < suglist.size(); i++) {
                            String s = suglist.get(i);
                            if (s == null) {
                                continue;
                            }

                            FlowSearchSuggestion item = new FlowSearchSuggestion();
                            item.item = s;
                            // The suggestion and source-info lists are paired by index, so a
                            // missing tail only leaves sourceInfo unset. Entries skipped as null
                            // keep their index. A null sourceInfoLists also leaves sourceInfo
                            // unset.
                            if(sourceInfoLists != null && i<sourceInfoLists.size()) {
                                item.sourceInfo = sourceInfoLists.get(i);
                            }

                            list.dataList.add(item);
                        }
                    }

                    return list;
                }, "getSearchSuggestionList");
    }

    /**
     * 搜索歌曲（基础搜索）
     *
     * @param query
     */
    public static Observable<FlowBatchedSongList> getSearchSongList(String query) {
        // Same as the two-argument form with an empty sourceInfo.
        return getSearchSongList(query, "");
    }

    /**
     * 搜索歌曲（基础搜索）
     *
     * @param query
     * @param sourceInfo
     */
    public static Observable<FlowBatchedSongList> getSearchSongList(String query, String sourceInfo) {
        // The request always asks for offset 0 and 50 songs, so this method returns only that
        // first batch and has no paging argument.
        return RequestObserverHelper.getObservable(
                OnlineRepository.getInstance().getSearchSongObservable(
                        AccountProxy.getInstance().getUserId(),
                        query,
                        0, 50, sourceInfo),
                searchSongResponseBean -> {
                    //转换数据
                    FlowBatchedSongList list = new FlowBatchedSongList();
                    // Only dataList is filled here; unlike the album, podcast and broadcast
                    // searches, no serviceId, offset or total is copied from the response.
                    list.dataList = BeanConverter.baseSongItemBeanListConverter(searchSongResponseBean.getSonglist());
                    return list;
                }, "getSearchSongList");
    }

    /**
     * 搜索专辑（基础搜索）
     *
     * @param query
     * @param offset
     */
    public static Observable<FlowMusicAlbumList> getSearchMusicAlbumList(String query, int offset) {
        // Same as the three-argument form with an empty sourceInfo.
        return getSearchMusicAlbumList(query, offset, "");
    }

    /**
     * 搜索专辑（基础搜索）
     *
     * @param query
     * @param offset
     * @param sourceInfo
     */
    public static Observable<FlowMusicAlbumList> getSearchMusicAlbumList(String query, int offset, String sourceInfo) {
        // Requests a page of 20 music albums starting at the caller's offset, along with the user
        // id and sourceInfo.
        return RequestObserverHelper.getObservable(
                OnlineRepository.getInstance().getSearchMusicAlbumObservable(
                        AccountProxy.getInstance().getUserId(),
                        query,
                        offset,
                        20, sourceInfo),
                musicAlbumResponse -> {
                    //转换数据
                    FlowMusicAlbumList musicList = new FlowMusicAlbumList();
                    // offset and total are read back from the response rather than from the offset
                    // argument, so a caller paging forward should use these returned values.
                    musicList.offset = musicAlbumResponse.getOffset();
                    musicList.total = musicAlbumResponse.getTotal();
                    musicList.serviceId = musicAlbumResponse.getBindServiceId();
                    // The songband list is run through convertMusicAlbumList, which marks every
                    // album playable.
                    musicList.list = convertMusicAlbumList(musicAlbumResponse.getSongbandList());
                    return musicList;
                }, "getSearchMusicAlbumList");
    }

    /**
     * Same as the three-argument form with an empty sourceInfo.
     */
    public static Observable<FlowPodcastAlbumList> getSearchPodcastList(String query, int offset) {
        return getSearchPodcastList(query, offset, "");
    }

    public static Observable<FlowPodcastAlbumList> getSearchPodcastList(String query, int offset, String sourceInfo) {
        // Requests a page of 20 podcast albums from the given offset; the paging fields below come
        // from the response.
        return RequestObserverHelper.getObservable(
                OnlineRepository.getInstance().getSearchPodcastObservable(
                        AccountProxy.getInstance().getUserId(),
                        query,
                        offset,
                        20, sourceInfo),
                searchProgramResponseBean -> {
                    //转换数据
                    FlowPodcastAlbumList podcastList = new FlowPodcastAlbumList();
                    podcastList.offset = searchProgramResponseBean.getOffset();
                    podcastList.total = searchProgramResponseBean.getTotal();
                    podcastList.serviceId = searchProgramResponseBean.getBindServiceId();
                    // convertPodcastList treats any non-zero playable flag as playable.
                    podcastList.dataList = convertPodcastList(searchProgramResponseBean.getAlbumlist());
                    return podcastList;
                }, "getSearchPodcastList");
    }

    /**
     * Same as the three-argument form with an empty sourceInfo.
     */
    public static Observable<FlowBroadcastAlbumList> getSearchBroadcastList(String query, int offset) {
        return getSearchBroadcastList(query, offset, "");
    }

    public static Observable<FlowBroadcastAlbumList> getSearchBroadcastList(String query, int offset, String sourceInfo) {
        // Requests a page of 20 broadcast stations from the given offset; offset and total again
        // come from the response.
        return RequestObserverHelper.getObservable(
                OnlineRepository.getInstance().getSearchBroadcastObservable(
                        AccountProxy.getInstance().getUserId(),
                        query,
                        offset,
                        20, sourceInfo),
                searchProgramResponseBean -> {
                    //转换数据
                    FlowBroadcastAlbumList flowBroadcastList = new FlowBroadcastAlbumList();
                    flowBroadcastList.offset = searchProgramResponseBean.getOffset();
                    flowBroadcastList.total = searchProgramResponseBean.getTotal();
                    flowBroadcastList.serviceId = searchProgramResponseBean.getBindServiceId();
                    // convertBroadcastList sets no playable flag or description on the entries it
                    // builds.
                    flowBroadcastList.dataList = convertBroadcastList(searchProgramResponseBean.getBroadcastList());
                    return flowBroadcastList;
                }, "getSearchBroadcastList");
    }

    /**
     * Same as the three-argument form with an empty sourceInfo.
     */
    public static Observable<FlowSingerList> getSearchSingerList(String query, int offset) {
        return getSearchSingerList(query, offset, "");
    }

    public static Observable<FlowSingerList> getSearchSingerList(String query, int offset, String sourceInfo) {
        // Requests a page of 20 singers from the given offset.
        return RequestObserverHelper.getObservable(
                OnlineRepository.getInstance().getSearchSingerObservable(
                        AccountProxy.getInstance().getUserId(),
                        query,
                        offset,
                        20, sourceInfo),
                searchSingerResponseBean -> {

                    FlowSingerList singerList = new FlowSingerList();
                    // Unlike the other paged searches, offset echoes the caller's argument,
                    // captured by the lambda, instead of a value from the response.
                    singerList.offset = offset;
                    singerList.total = searchSingerResponseBean.getTotal();
                    singerList.serviceId = searchSingerResponseBean.getBindServiceId();
                    // convertSingerItemList sets id, name, picture and playability only, leaving
                    // from, mediaType and itemType at their defaults.
                    singerList.list = convertSingerItemList(searchSingerResponseBean.getSingerList());
                    return singerList;
                }, "getSearchSingerList");
    }

    /**
     * 多媒体搜索（聚合搜索）
     *
     * @param query
     * @param typeList query 需要关注的类型
     */
    public static Observable<FlowSearchMixedContentList> getSearchMixedContentList(String query, List<FlowSearchEnum.MixedType> typeList) {
        // Same as the three-argument form with an empty sourceInfo.
        return getSearchMixedContentList(query, typeList, "");
    }

    /**
     * 多媒体搜索（聚合搜索）
     *
     * @param query
     * @param typeList query       需要关注的类型
     * @param sourceInfo 搜索请求中支持传递第三方透传字段
     */
    public static Observable<FlowSearchMixedContentList> getSearchMixedContentList(String query, List<FlowSearchEnum.MixedType> typeList,
                                                            String sourceInfo) {
        // Holds the wire value of every requested type, in the order given; the server receives
        // this list alongside the per-type counts.
        List<String> typeStringList = new ArrayList<>();
        //各类型默认数量
        int fSongNum = 50;
        // These are the default counts used when the caller gives no usable limit: 50 songs (set
        // just above), 6 singers and 5 each of music albums, podcasts and broadcasts.
        int fSingerNum = 6;
        int fAlbumNum = 5;
        int fProgramNum = 5;
        int fBroadcastNum = 5;
        // typeList is iterated directly, so it must not be null. If a type appears twice, its
        // value is sent twice and the later entry's non-negative limit wins.
        for (FlowSearchEnum.MixedType item : typeList) {

            // The value is added before the limit is checked, so a type with a negative limit is
            // still requested, just with its default count.
            typeStringList.add(item.getValue());
            //单个限制
            int num = item.getLimit();
            // Only a negative limit keeps the default; zero is accepted as a count. For example,
            // [Songlist limit 10, Singer limit -1] sends both type values with 10 songs and 6
            // singers.
            if (num < 0) {
                continue;
            }
            // The switch has no default branch; a type not listed here only adds its value to
            // typeStringList and changes no count.
            switch (item) {
                case Songlist:
                    fSongNum = num;
                    break;
                case Singer:
                    fSingerNum = num;
                    break;
                case MusicAlbum:
                    fAlbumNum = num;
                    break;
                case Podcast:
                    fProgramNum = num;
                    break;
                case Broadcast:
                    fBroadcastNum = num;
                    break;
            }
        }

        // The counts are passed in a fixed positional order: songs, singers, albums, programs,
        // broadcasts.
        return RequestObserverHelper.getObservable(
                OnlineRepository.getInstance().getSearchMixedObservable(
                        AccountProxy.getInstance().getUserId(),
                        query,
                        typeStringList,
                        sourceInfo,
                        fSongNum,
                        fSingerNum,
                        fAlbumNum,
                        fProgramNum,
                        fBroadcastNum),
                searchtagResponsebean -> {

                    FlowSearchMixedContentList list = new FlowSearchMixedContentList();
                    list.serviceId = searchtagResponsebean.getBindServiceId();

                    //==========搜索相关=============
                    //直达区
                    List<SearchDirectArea> directAreaList = searchtagResponsebean.getDirectAreaList();
                    // directTotal is the raw response size, taken before conversion. Entries that
                    // convertSearchDirectAreaList drops for a null or unknown type are still
                    // counted, so directTotal can exceed directList's size.
                    if (directAreaList != null && !directAreaList.isEmpty()) {
                        list.directTotal = directAreaList.size();
                        list.directList = convertSearchDirectAreaList(directAreaList);
                    }
                    //单曲搜索
                    List<BaseSongItemBean> songlist = searchtagResponsebean.getSonglist();
                    // Each section's total and list are set only when the response list is
                    // non-empty. Otherwise those fields keep whatever FlowSearchMixedContentList
                    // initialises them to, and the server's total for that section is ignored.
                    if (songlist != null && !songlist.isEmpty()) {
                        list.songTotal = searchtagResponsebean.getTotalSongNum();
                        list.songList = BeanConverter.baseSongItemBeanListConverter(songlist);
                    }

                    //专辑搜索
                    List<ContentItem> songbandlist = searchtagResponsebean.getSongbandlist();
                    if (songbandlist != null && !songbandlist.isEmpty()) {
                        // The total is the server's overall match count, not the size of the
                        // returned slice, which is capped by fAlbumNum.
                        list.musicAlbumTotal = searchtagResponsebean.getTotalSongBandNum();
                        list.musicAlbumList = convertMusicAlbumList(songbandlist);
                    }

                    //歌手搜索
                    List<Singer> singerList = searchtagResponsebean.getSingerlist();
                    if (singerList != null && !singerList.isEmpty()) {
                        list.singerTotal = searchtagResponsebean.getTotalSingerNum();
                        list.singerList = convertSingerList(singerList);
                    }

                    //播客搜索
                    List<AlbumSearchResultBean> albumList = searchtagResponsebean.getalbumlist();
                    if (albumList != null && !albumList.isEmpty()) {
                        // Podcast albums map through convertPodcastList, the same converter the
                        // paged podcast search uses.
                        list.podcastAlbumTotal = searchtagResponsebean.getTotalAlbumNum();
                        list.podcastAlbumList = convertPodcastList(albumList);
                    }

                    //电台直播
                    List<BroadcastInfo> broadcastList = searchtagResponsebean.getBroadcastlist();
                    if (broadcastList != null && !broadcastList.isEmpty()) {
                        list.broadcastAlbumTotal = searchtagResponsebean.getTotalBroadcastNum();
                        list.broadcastAlbumList = convertBroadcastList(broadcastList);
                    }

                    return list;
                }, "getSearchMixedContentList");
    }


    /*========================================================
    ==============以下皆为 辅助工具方法=========================
    ====================================================== */


    private static List<FlowAlbumInfo> convertMusicAlbumList(List<com.tencent.wecarflow.bean.ContentItem> albumInfoList) {
        // Shared by the paged album search and the mixed search. Output order follows the input
        // and null items are skipped.
        List<FlowAlbumInfo> list = new ArrayList<>();
        if (albumInfoList == null) {
            return list;
        }
        for (com.tencent.wecarflow.bean.ContentItem item : albumInfoList) {
            if (item == null) {
                continue;
            }
            FlowAlbumInfo albumInfo = new FlowAlbumInfo();


            albumInfo.cover = item.getCover();
            albumInfo.desc = item.getDesc();
            albumInfo.title = item.getTitle();

            // The source info travels inside the content id, so a later request made with this id
            // can pass it back.
            albumInfo.id = new FlowContentID(item.getId(), item.getSourceInfo());

            albumInfo.from = item.getFrom();
            albumInfo.itemType = "music";
            albumInfo.mediaType = "music";

            // playable is always true here, even though an unplayable message is still copied from
            // the item.
            albumInfo.playable = true;
            albumInfo.unplayableMsg = item.getUnplayableMsg();

            list.add(albumInfo);
        }
        return list;
    }

    /**
     * Maps podcast search beans to podcast album infos, tagging each with "radio" as both its item
     * type and media type.
     */
    private static List<FlowPodcastAlbumInfo> convertPodcastList(List<AlbumSearchResultBean> podcastList) {
        List<FlowPodcastAlbumInfo> list = new ArrayList<>();
        if (podcastList == null) {
            return list;
        }
        for (AlbumSearchResultBean item : podcastList) {
            if (item == null) {
                continue;
            }
            FlowPodcastAlbumInfo info = new FlowPodcastAlbumInfo();

            info.cover = item.getAlbumCover();
            info.desc = item.getAlbumDesc();
            info.title = item.getAlbumName();

            info.id = new FlowContentID(item.getAlbumId(), item.getSourceInfo());

            info.from = item.getAlbumFrom();
            info.itemType = "radio";
            info.mediaType = "radio";


            // Any non-zero playable value counts as playable; for example, 2 gives true here but
            // false in the direct-area conversion, which accepts only 1.
            info.playable = item.getPlayable() != 0;
            info.unplayableMsg = item.getUnplayableMsg();

            list.add(info);
        }
        return list;
    }

    /**
     * Maps broadcast beans to broadcast album infos tagged "broadcast". The large cover URL is
     * used, and desc, playable and unplayableMsg are never set.
     */
    private static List<FlowBroadcastAlbumInfo> convertBroadcastList(List<BroadcastInfo> broadcastList) {
        List<FlowBroadcastAlbumInfo> list = new ArrayList<>();
        if (broadcastList == null) {
            return list;
        }
        for (BroadcastInfo item : broadcastList) {
            if (item == null) {
                continue;
            }
            FlowBroadcastAlbumInfo info = new FlowBroadcastAlbumInfo();

            info.cover = item.getLargeCoverUrl();
            info.id = new FlowContentID(item.getId(), item.getSourceInfo());

            info.from = item.getFrom();
            info.itemType = "broadcast";
            info.mediaType = "broadcast";
            info.title = item.getName();

            list.add(info);
        }
        return list;
    }

    /**
     * Maps mixed-search singers, tagging each as a music singer with an empty from.
     */
    private static List<FlowSingerInfo> convertSingerList(List<Singer> singerList) {
        List<FlowSingerInfo> list = new ArrayList<>();
        if (singerList == null) {
            return list;
        }
        for (Singer item : singerList) {
            if (item == null) {
                continue;
            }
            FlowSingerInfo info = new FlowSingerInfo();

            info.singerId = new FlowContentID(item.getSingerId(), item.getSourceInfo());
            info.singerName = item.getSingerName();
            info.singerImg = item.getSingerPic();

            // A singer is playable only when its unplayable code is exactly 0; any other code,
            // positive or negative, marks it unplayable.
            info.isPlayable = 0 == item.getUnplayableCode();
            info.unPlayableMsg = item.getUnplayableMsg();

            info.from = "";
            info.mediaType = "music";
            info.itemType = "singer";

            list.add(info);
        }
        return list;
    }

    /**
     * Turns direct-area items into FlowSearchDirectInfo entries. Each entry fills exactly one of
     * four info fields, chosen by the item's type string, and type records which one.
     */
    private static List<FlowSearchDirectInfo> convertSearchDirectAreaList(List<SearchDirectArea> directAreaList) {
        List<FlowSearchDirectInfo> directInfoList = new ArrayList<>();
        //设置直达
        if (directAreaList != null) {
            for (SearchDirectArea item : directAreaList) {
                if (item == null) {
                    continue;
                }

                // The holder is created before the type is checked; for a null or unrecognised
                // type it is simply dropped.
                FlowSearchDirectInfo directInfo = new FlowSearchDirectInfo();

                String directType = item.getItemType();
                // A null item type is skipped here because a switch on a null String would throw.
                if (directType == null) {
                    continue;
                }

                switch (directType) {
                    case DIRECT_TYPE_MUSIC_ALBUM: {
                        FlowAlbumInfo albumInfo = new FlowAlbumInfo();

                        albumInfo.unplayableMsg = item.getUnplayableMsg();
                        // Only a playable value of exactly 1 counts as playable in all four direct
                        // branches; 0, 2 or -1 all give false.
                        albumInfo.playable = 1 == item.getPlayable();
                        albumInfo.id = new FlowContentID(item.getId(), item.getSourceInfo());
                        albumInfo.cover = item.getCover();
                        albumInfo.title = item.getTitle();
                        albumInfo.desc = item.getSubTitle();

                        // mediaType and itemType are copied from the item instead of being fixed
                        // strings, so for this branch itemType equals the music-list type string.
                        albumInfo.mediaType = item.getMediaType();
                        albumInfo.itemType = item.getItemType();
                        albumInfo.from = "";

                        // A music-list direct entry is tagged MusicAlbum, the type that readers of
                        // directInfo.musicAlbumInfo branch on.
                        directInfo.type = FlowSearchEnum.MixedType.MusicAlbum;
                        directInfo.musicAlbumInfo = albumInfo;
                    }
                    break;
                    case DIRECT_TYPE_PODCAST_ALBUM: {
                        FlowPodcastAlbumInfo podcastAlbumInfo = new FlowPodcastAlbumInfo();

                        podcastAlbumInfo.unplayableMsg = item.getUnplayableMsg();
                        podcastAlbumInfo.playable = 1 == item.getPlayable();
                        podcastAlbumInfo.id = new FlowContentID(item.getId(), item.getSourceInfo());
                        podcastAlbumInfo.cover = item.getCover();
                        podcastAlbumInfo.title = item.getTitle();
                        podcastAlbumInfo.desc = item.getSubTitle();

                        podcastAlbumInfo.mediaType = item.getMediaType();
                        podcastAlbumInfo.itemType = item.getItemType();
                        podcastAlbumInfo.from = "";

                        // A podcast direct entry is tagged Podcast, matching the podcastAlbumInfo
                        // field it fills.
                        directInfo.type = FlowSearchEnum.MixedType.Podcast;
                        directInfo.podcastAlbumInfo = podcastAlbumInfo;
                    }
                    break;
                    case DIRECT_TYPE_BROADCAST_ALBUM: {
                        FlowBroadcastAlbumInfo broadcastAlbumInfo = new FlowBroadcastAlbumInfo();

                        broadcastAlbumInfo.unplayableMsg = item.getUnplayableMsg();
                        broadcastAlbumInfo.playable = 1 == item.getPlayable();
                        broadcastAlbumInfo.id = new FlowContentID(item.getId(), item.getSourceInfo());
                        broadcastAlbumInfo.cover = item.getCover();
                        broadcastAlbumInfo.title = item.getTitle();
                        broadcastAlbumInfo.desc = item.getSubTitle();

                        broadcastAlbumInfo.mediaType = item.getMediaType();
                        broadcastAlbumInfo.itemType = item.getItemType();
                        broadcastAlbumInfo.from = "";

                        // A broadcast direct entry is tagged Broadcast and, unlike
                        // convertBroadcastList, carries desc, playable and unplayableMsg.
                        directInfo.type = FlowSearchEnum.MixedType.Broadcast;
                        directInfo.broadcastAlbumInfo = broadcastAlbumInfo;

                    }
                    break;
                    case DIRECT_TYPE_SINGER: {

                        FlowSingerInfo singerInfo = new FlowSingerInfo();

                        singerInfo.unPlayableMsg = item.getUnplayableMsg();
                        singerInfo.isPlayable = 1 == item.getPlayable();

                        singerInfo.singerId = new FlowContentID(item.getId(), item.getSourceInfo());
                        singerInfo.singerImg = item.getCover();
                        singerInfo.singerName = item.getTitle();
                        // The subtitle becomes singerDesc, a field the plain singer converters
                        // never set.
                        singerInfo.singerDesc = item.getSubTitle();

                        singerInfo.from = "";
                        singerInfo.mediaType = item.getMediaType();
                        singerInfo.itemType = item.getItemType();

                        directInfo.type = FlowSearchEnum.MixedType.Singer;
                        directInfo.singerInfo = singerInfo;

                    }
                    break;
                    default: {
                        // Inside the switch, this continue advances the enclosing for loop, so an
                        // unknown type never reaches the add below and no empty holder is listed.
                        continue;
                    }
                }
                // Only the four recognised types reach this point, each with its type and one info
                // field set.
                directInfoList.add(directInfo);
            }
        }
        return directInfoList;
    }

    /**
     * Maps singer-search beans to singer infos with id, name, picture and playability only.
     */
    private static List<FlowSingerInfo> convertSingerItemList(List<com.tencent.wecarflow.bean.SingerItemBean> singerList) {
        List<FlowSingerInfo> list = new ArrayList<>();
        if (singerList == null) {
            return list;
        }
        for (com.tencent.wecarflow.bean.SingerItemBean item : singerList) {
            if (item == null) {
                continue;
            }
            FlowSingerInfo info = new FlowSingerInfo();

            info.singerId = new FlowContentID(item.getSingerId(), item.getSourceInfo());
            info.singerName = item.getSingerName();
            info.singerImg = item.getSingerPic();

            //无法播放
            info.isPlayable = 0 == item.getUnplayableCode();
            // The unplayable message is copied whatever the code is, so it may be set even for a
            // playable singer.
            info.unPlayableMsg = item.getUnplayableMsg();

            list.add(info);

        }
        return list;
    }

}
