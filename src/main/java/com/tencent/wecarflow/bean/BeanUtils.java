/*
 * Turns server responses and raw content items (radio programs, news, broadcast schedules, songs
 * and mixed-flow entries) into media beans and PlayListBean objects, filling the shared item
 * fields (id, title, author, image, container, type, source info) and the extras Bundle with play
 * URLs. Almost every method is static and keeps no state of its own. Song lists pass through the
 * filter methods, which drop unplayable entries and call convertBaseSongItemBeanToCanPlayBean on
 * each survivor, mutating it in place. Some covertPlayListResponse overloads reuse those filters.
 * The joiner methods then turn converted lists into comma-separated id or source-info strings.
 */
package com.tencent.wecarflow.bean;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.common.R;
import com.tencent.wecarflow.response.BroadcastProgramListResponse;
import com.tencent.wecarflow.response.FirstPageMusicDetailResponse;
import com.tencent.wecarflow.response.GetRecSceneSongsResponse;
import com.tencent.wecarflow.response.GetSimilarSongResponse;
import com.tencent.wecarflow.response.HistoryMusicResponseBean;
import com.tencent.wecarflow.response.LikeSongResponse;
import com.tencent.wecarflow.response.MixedFlowDetailsResponseBean;
import com.tencent.wecarflow.response.PlayListResponseBean;
import com.tencent.wecarflow.response.RecModuleDetailResponse;
import com.tencent.wecarflow.response.SingerAlbumDetailResponseBean;
import com.tencent.wecarflow.response.SingerDetailResponseBean;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Groups the conversion helpers; all work is done in static methods, and the instance from
 * getInstance carries no fields.
 */
public class BeanUtils {
    /**
     * Log tag used by the broadcast conversion and time-parsing messages below.
     */
    private static final String TAG = "BeanUtils";

    /**
     * Lazily created shared instance, filled on the first getInstance call and then returned on
     * every later call.
     */
    public static BeanUtils beanUtils = null;
    /**
     * Unplayable code that convertMixedFlowList treats as a reason to drop a song even when it is
     * playable or try-playable.
     */
    private static final int CODE_NO_COPYRIGHT = 7;

    /**
     * Private so that instances only come from getInstance.
     */
    private BeanUtils() {
    }

    /**
     * Creates the instance on first use with a plain null check; later calls return the same
     * object.
     */
    public static BeanUtils getInstance() {
        if (beanUtils == null) {
            beanUtils = new BeanUtils();
        }
        return beanUtils;
    }

    /**
     * Keeps only programs whose unplayable_code is 0 and takes container id, author, cover and
     * origin from each program's own album fields. The item index is counted over kept programs
     * only, so it has no gaps. Example: programs A (code 0), B (code 3), C (code 0) give A index 1
     * and C index 2, while B is skipped and does not consume a number.
     */
    public static List<RadioMediaBean> convertAndFilterRadioFeedList(List<AlbumProgramBean> programBeanList) {
        List<RadioMediaBean> mediaBeans = new ArrayList<>();
        // 1-based position among the playable programs
        int itemIndex = 1;
        for (int i = 0; i < programBeanList.size(); i++) {
            AlbumProgramBean bean = programBeanList.get(i);
            // Any non-zero code, whatever its value, removes the program from the result.
            if (bean.unplayable_code != 0) {
                continue;
            }
            RadioMediaBean mediaBean = new RadioMediaBean(bean);
            mediaBean.setItemContainerId(bean.albumId);
            mediaBean.setSourceInfo(bean.getSourceInfo());
            mediaBean.setItemAuthor(bean.album_title);
            mediaBean.setItemImageUrl(bean.album_cover);
            mediaBean.setItemFrom(bean.from);
            mediaBean.setItemContent(bean.getPlayUrl());
            mediaBean.setItemIndex(itemIndex++);
            // The program's own id goes into the upload index, while the running counter above
            // supplies the display index.
            mediaBean.setUploadIndex(bean.getId());
            mediaBean.setItemId(bean.getShowId());
            mediaBean.setItemType("radio");
            // The resume position is copied only when it is positive; otherwise the media bean
            // keeps whatever its constructor set.
            if (bean.getLastPosition() > 0) {
                mediaBean.setLastPosition(bean.getLastPosition());
            }
            mediaBeans.add(mediaBean);
        }
        return mediaBeans;
    }

    /**
     * Same filter as the overload above, but container id, author, image, origin and type come
     * from the caller rather than from the program. Here the item index is the program's id, not a
     * running count, so indices can have gaps or repeats.
     */
    public static List<RadioMediaBean> convertAndFilterRadioFeedList(List<AlbumProgramBean> programBeanList,
                                                                     String itemContainerId, String itemAuthor, String itemImageUrl, String itemFrom, final String itemType) {
        List<RadioMediaBean> mediaBeans = new ArrayList<>();
        for (int i = 0; i < programBeanList.size(); i++) {
            AlbumProgramBean bean = programBeanList.get(i);
            if (bean.unplayable_code != 0) {
                continue;
            }
            RadioMediaBean mediaBean = new RadioMediaBean(bean);
            mediaBean.setItemContainerId(itemContainerId);
            mediaBean.setSourceInfo(bean.getSourceInfo());
            mediaBean.setItemAuthor(itemAuthor);
            mediaBean.setItemImageUrl(itemImageUrl);
            mediaBean.setItemFrom(itemFrom);
            mediaBean.setItemContent(bean.getPlayUrl());
            mediaBean.setItemIndex(bean.getId());
            mediaBean.setItemId(bean.getShowId());
            mediaBean.setItemType(itemType);
            if (bean.getLastPosition() > 0) {
                mediaBean.setLastPosition(bean.getLastPosition());
            }
            mediaBeans.add(mediaBean);
        }
        return mediaBeans;
    }

    /**
     * Unlike the two overloads above, this one keeps every program, unplayable ones included. It
     * sets neither item id, item type nor item index; only what the RadioMediaBean constructor
     * fills remains for those.
     */
    public static List<RadioMediaBean> convertRadioFeedList(List<AlbumProgramBean> programBeanList,
                                                            String itemContainerId, String itemAuthor, String itemImageUrl, String itemFrom) {
        List<RadioMediaBean> mediaBeans = new ArrayList<>();
        for (int i = 0; i < programBeanList.size(); i++) {
            AlbumProgramBean bean = programBeanList.get(i);
            RadioMediaBean mediaBean = new RadioMediaBean(bean);
            mediaBean.setItemContainerId(itemContainerId);
            mediaBean.setSourceInfo(bean.getSourceInfo());
            mediaBean.setItemAuthor(itemAuthor);
            mediaBean.setItemImageUrl(itemImageUrl);
            mediaBean.setItemFrom(itemFrom);
            mediaBean.setItemContent(bean.getPlayUrl());
            if (bean.getLastPosition() > 0) {
                mediaBean.setLastPosition(bean.getLastPosition());
            }
            mediaBeans.add(mediaBean);
        }
        return mediaBeans;
    }

    /**
     * Delegates with a null container id, which leaves each bean's container id at its default.
     */
    public static List<NewsMediaBean> convertNewsFeedList(List<NewsItemBean> newsItemBeanList) {
        return convertNewsFeedList(newsItemBeanList, null);
    }

    /**
     * A null list yields an empty list rather than null; entries are converted one to one, in
     * order, without filtering.
     */
    public static List<NewsMediaBean> convertNewsFeedList(List<NewsItemBean> newsItemBeanList, String itemContainerId) {
        List<NewsMediaBean> mediaBeans = new ArrayList<>();
        if (newsItemBeanList != null) {
            for (NewsItemBean bean : newsItemBeanList) {
                mediaBeans.add(convertNewsFeed(bean, itemContainerId));
            }
        }
        return mediaBeans;
    }

    /**
     * Maps the news item's raw fields onto the generic media fields and always tags the type as
     * "news".
     */
    public static NewsMediaBean convertNewsFeed(NewsItemBean bean, String itemContainerId) {
        NewsMediaBean mediaBean = new NewsMediaBean();
        mediaBean.setItemId(bean.docid);
        mediaBean.setSourceInfo(bean.source_info);
        mediaBean.setItemType("news");
        mediaBean.setItemAuthor(bean.srcfrom);
        mediaBean.setItemImageUrl(bean.shortcut);
        mediaBean.setItemTitle(bean.title);
        mediaBean.setItemContent(bean.voice_summary);
        mediaBean.setPublishTime(bean.pubtime);
        mediaBean.setItemDuration(bean.play_time);
        mediaBean.setTag(bean.getTag());
        // Only a non-null container id is written, so a default set by NewsMediaBean survives the
        // one-argument overload.
        if (itemContainerId != null) {
            mediaBean.setItemContainerId(itemContainerId);
        }
        return mediaBean;
    }

    /**
     * Builds one broadcast media bean per program in the response. Author, cover, container id and
     * container title come from the station item, and the title falls back to the station name
     * when the program has none. Play URLs come from the program, else from the response's
     * currently playing URL, and are written under the same extras keys songs use.
     */
    public static List<BroadcastMediaBean> covertBroadcast(BroadcastFeedItem item,
                                                           BroadcastProgramListResponse programs) {
        List<BroadcastMediaBean> mediaBeans = new ArrayList<>();
        // Zero-based counter appended to each id so that ids stay distinct even when program ids
        // repeat. Example: two programs with id 42 get "42-index-0" and "42-index-1".
        int index = 0;
        for (BroadcastProgramBean bb: programs.getProgramList()) {
            BroadcastMediaBean bean = new BroadcastMediaBean();
            bean.setItemAuthor(item.getName());
            bean.setSourceInfo(bb.getSourceInfo());
            bean.setItemType("broadcast");
            bean.setItemImageUrl(item.getCoverLarge());
            bean.setItemContainerId(String.valueOf(item.getId()));
            if (TextUtils.isEmpty(bb.getName())) {
                bean.setItemTitle(item.getName());
            } else {
                bean.setItemTitle(bb.getName());
            }
            bean.setItemContainerTitle(item.getName());
            bean.setItemId(bb.getId() + "-index-" + index++);
            // A fresh Bundle per program; it must be set on the bean before initProgramPlayTime
            // runs, because that method writes into bean.getExtras().
            Bundle b = new Bundle();
            b.putString("start_time", bb.getStartTime());
            b.putString("end_time", bb.getEndTime());
            b.putString("from", item.getFrom());
            // Prefers the program's own URLs; the response-wide playing URL is used only when the
            // program has none or they are empty. If both are missing, no URL keys are written and
            // only a log line records it.
            if (bb.getPlayUrl() != null && !bb.getPlayUrl().isEmptyUrl()) {
                // The four quality slots are filled from AAC 24, AAC 64, TS 24 and TS 64 in that
                // order, matching the song_play_url keys that song beans carry.
                b.putString("song_play_url", bb.getPlayUrl().getAac24());
                b.putString("song_play_url_standard", bb.getPlayUrl().getAac64());
                b.putString("song_play_url_hq", bb.getPlayUrl().getTs24());
                b.putString("song_play_url_sq", bb.getPlayUrl().getTs64());
            } else if (programs.getPlayingProgramUrl() != null && !programs.getPlayingProgramUrl().isEmptyUrl()) {
                b.putString("song_play_url", programs.getPlayingProgramUrl().getAac24());
                b.putString("song_play_url_standard", programs.getPlayingProgramUrl().getAac64());
                b.putString("song_play_url_hq", programs.getPlayingProgramUrl().getTs24());
                b.putString("song_play_url_sq", programs.getPlayingProgramUrl().getTs64());
            } else {
                LogUtils.info(TAG, "covertBroadcast program and broadcast url is null: " );
            }

            bean.setExtras(b);
            // Runs after setExtras so the hour and minute keys land in the same Bundle.
            initProgramPlayTime(bean, bb);
            mediaBeans.add(bean);
        }
        return mediaBeans;
    }

    /**
     * Parses "HH:MM[:SS]" start and end strings into hour and minute ints. It stores them both as
     * extras keys and as bean fields; seconds are ignored. Example: start "07:30:00" splits into
     * ["07", "30", "00"] and yields hour 7, minute 30.
     */
    public static void initProgramPlayTime(BroadcastMediaBean bean, BroadcastProgramBean item) {
        // Any failure (null time, fewer than two parts, non-numeric text, missing extras) is
        // caught and only logged. Because every parse happens before the first write, a bad time
        // leaves neither extras nor fields changed.
        try {
            //07:00:00
            String start = item.getStartTime();
            String end = item.getEndTime();

            String[] startArray = start.split(":");
            String[] endArray = end.split(":");

            int sHour = Integer.parseInt(startArray[0]);
            int sMinute = Integer.parseInt(startArray[1]);

            int eHour = Integer.parseInt(endArray[0]);
            int eMinute = Integer.parseInt(endArray[1]);

            Bundle extras = bean.getExtras();
            extras.putInt("start_hour", sHour);
            extras.putInt("start_minute", sMinute);
            extras.putInt("end_hour", eHour);
            extras.putInt("end_minute", eMinute);

            bean.setStartHour(sHour);
            bean.setStartMinute(sMinute);
            bean.setEndHour(eHour);
            bean.setEndMinute(eMinute);
        } catch (Exception e) {
            LogUtils.info(TAG, "initProgramPlayTime error: " + item);
        }
    }

    /**
     * Joins item ids with commas; a null or empty list gives "". Example: ids a, b, c build
     * "a,b,c," and the trailing comma is cut to "a,b,c".
     */
    public static String getMediaIdString(List<BaseMediaBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return "";
        }
        StringBuilder idBuilder = new StringBuilder();
        for (BaseMediaBean bean : beans) {
            idBuilder.append(bean.getItemId());
            idBuilder.append(",");
        }
        // Safe to cut one character here because the non-empty check above guarantees at least one
        // id and one comma were appended.
        idBuilder.delete(idBuilder.length() - 1, idBuilder.length());
        return idBuilder.toString();
    }

    /**
     * Joins ids from index start (inclusive) to end (exclusive), with end clamped to the list
     * size. Example: five beans, start 3, end 10 gives the ids at 3 and 4.
     */
    public static String getMediaIdString(List<? extends BaseMediaBean> beans, int start, int end) {
        if (beans == null || beans.isEmpty()) {
            return "";
        }
        StringBuilder idBuilder = new StringBuilder();
        for (int i = start; i < Math.min(beans.size(), end); i++) {
            BaseMediaBean bean = beans.get(i);
            idBuilder.append(bean.getItemId());
            idBuilder.append(",");
        }
        // The range can be empty (start at or past the clamped end), so the trailing comma is
        // removed only when something was appended; an empty range returns "".
        if (idBuilder.length() > 0) {
            idBuilder.delete(idBuilder.length() - 1, idBuilder.length());
        }
        return idBuilder.toString();
    }

    /**
     * Same joining as getMediaIdString but over source info, giving one comma-separated string
     * aligned with the list order.
     */
    public static String getSourceInfoString(List<BaseMediaBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return "";
        }
        StringBuilder idBuilder = new StringBuilder();
        for (BaseMediaBean bean : beans) {
            idBuilder.append(bean.getSourceInfo());
            idBuilder.append(",");
        }
        idBuilder.delete(idBuilder.length() - 1, idBuilder.length());
        return idBuilder.toString();
    }

    /**
     * Range variant of the source-info joiner, using the same start-inclusive, end-exclusive,
     * clamped-to-size bounds as the id range variant.
     */
    public static String getSourceInfoString(List<? extends BaseMediaBean> beans, int start, int end) {
        if (beans == null || beans.isEmpty()) {
            return "";
        }
        StringBuilder idBuilder = new StringBuilder();
        for (int i = start; i < Math.min(beans.size(), end); i++) {
            BaseMediaBean bean = beans.get(i);
            idBuilder.append(bean.getSourceInfo());
            idBuilder.append(",");
        }
        idBuilder.delete(idBuilder.length() - 1, idBuilder.length());
        return idBuilder.toString();
    }

    /**
     * Returns the best quality label the song advertises. SQ wins over HQ when both flags are 1,
     * and null means neither flag is set to 1.
     */
    @Nullable
    public static String getQuality(@NonNull BaseSongItemBean songItemBean) {
        String quality = null;
        if (1 == songItemBean.getHasSq()) {
            quality = "SQ";
        } else if (1 == songItemBean.getHasHq()) {
            quality = "HQ";
        }
        return quality;
    }

    /**
     * Builds a playlist from a recommendation module detail. Songs, total and service id always
     * come from the response; cover, type, id, title and source info come only when base info is
     * present.
     */
    public static PlayListBean covertPlayListResponse(@NonNull RecModuleDetailResponse data) {
        PlayListBean playListBean = new PlayListBean();
        playListBean.setSongList(data.getSongs());
        playListBean.setTotal(data.getTotal());
        playListBean.setServiceId(data.getBindServiceId());
        RecModuleDetailResponse.RecModuleItem baseInfo = data.getBaseInfo();
        if (baseInfo != null) {
            playListBean.setCover(baseInfo.getItemCover());
            playListBean.setItemType(baseInfo.getItemType());
            playListBean.setId(baseInfo.getItemId());
            playListBean.setTitle(baseInfo.getItemName());
            playListBean.setSourceInfo(baseInfo.getSourceInfo());
        }
        return playListBean;
    }

    /**
     * Same shape as the module-detail overload, but the item type is the module's UI type turned
     * into a string and the cover is the module image.
     */
    public static PlayListBean covertPlayListResponse(@NonNull FirstPageMusicDetailResponse data) {
        PlayListBean playListBean = new PlayListBean();
        playListBean.setSongList(data.getSongList());
        playListBean.setTotal(data.getTotal());
        playListBean.setServiceId(data.getBindServiceId());
        RecPageModuleBaseInfo recPageModuleBaseInfo = data.getModuleBaseInfo();
        if (recPageModuleBaseInfo != null) {
            playListBean.setCover(recPageModuleBaseInfo.getModuleImage());
            playListBean.setItemType(String.valueOf(recPageModuleBaseInfo.getUiType()));
            playListBean.setId(recPageModuleBaseInfo.getModuleId());
            playListBean.setTitle(recPageModuleBaseInfo.getModuleTitle());
            playListBean.setSourceInfo(recPageModuleBaseInfo.getSourceInfo());
        }
        return playListBean;
    }

    /**
     * Reads songs, total and basic info straight from the response's public fields.
     */
    public static PlayListBean covertFunRecommendSongListResponse(@NonNull FunRecommendSongListResponse data) {
        PlayListBean playListBean = new PlayListBean();
        playListBean.setSongList(data.songList);
        playListBean.setTotal(data.total);
        playListBean.setServiceId(data.getBindServiceId());
        BasicInfoBean baseInfo = data.basicInfo;
        if (baseInfo != null) {
            playListBean.setCover(baseInfo.getCover());
            playListBean.setItemType(data.basicInfo.item_type);
            playListBean.setId(data.basicInfo.getId());
            playListBean.setTitle(data.basicInfo.getTitle());
            playListBean.setSourceInfo(data.basicInfo.getSourceInfo());
        }

        return playListBean;
    }

    /**
     * The service id is first taken from the response and then replaced by the basic info's own
     * service id when basic info exists. This overload also copies play time, favourite status and
     * the forbid-favour flag.
     */
    public static PlayListBean covertPlayListResponse(@NonNull PlayListResponseBean data) {
        PlayListBean playListBean = new PlayListBean();
        playListBean.setSongList(data.getSongList());
        playListBean.setTotal(data.getTotal());
        playListBean.setServiceId(data.getBindServiceId());
        BasicInfoBean baseInfo = data.getBasicInfo();
        if (baseInfo != null) {
            playListBean.setCover(baseInfo.getCover());
            playListBean.setContentPlayTime(baseInfo.getContentPlayTime());
            playListBean.setItemType(baseInfo.getItemType());
            playListBean.setFavorStatus(baseInfo.getFavorStatus());
            playListBean.setId(baseInfo.getId());
            playListBean.setTitle(baseInfo.getTitle());
            playListBean.setSourceInfo(baseInfo.getSourceInfo());
            playListBean.setForbidFavor(baseInfo.isForbidFavor());
            playListBean.setServiceId(baseInfo.getServiceId());
        }

        return playListBean;
    }

    /**
     * Singer pages have no basic-info block: id comes from the caller and the type is "singer-"
     * plus the given singer type. Example: type "1" gives "singer-1". The total is the singer's
     * song count, not the list length.
     */
    public static PlayListBean covertPlayListResponse(@NonNull SingerDetailResponseBean data, String singerId, String singerType) {
        PlayListBean playListBean = new PlayListBean();
        playListBean.setSongList(data.getSongList());
        playListBean.setTotal(data.getSong_sum());
        playListBean.setServiceId(data.getBindServiceId());
        playListBean.setSourceInfo(data.getSourceInfo());
        playListBean.setCover(data.getSinger_pic());
        playListBean.setId(singerId);
        playListBean.setTitle(data.getSinger_name());
        playListBean.setItemType("singer-" + singerType);
        playListBean.setArea(data.getArea());
        return playListBean;
    }

    /**
     * When the content item exists, its service id replaces the one taken from the response.
     */
    public static PlayListBean covertPlayListResponse(@NonNull SingerAlbumDetailResponseBean data) {
        PlayListBean playListBean = new PlayListBean();
        playListBean.setSongList(data.getSongList());
        playListBean.setTotal(data.getTotal());
        playListBean.setServiceId(data.getBindServiceId());
        ContentItem contentItem = data.getContentItem();
        if (contentItem != null) {
            playListBean.setCover(contentItem.getCover());
            playListBean.setItemType(contentItem.getItemType());
            playListBean.setId(contentItem.getId());
            playListBean.setTitle(contentItem.getTitle());
            playListBean.setSourceInfo(contentItem.getSourceInfo());
            playListBean.setServiceId(contentItem.getServiceId());
        }
        return playListBean;
    }

    /**
     * Uses the response's original song list and total count. When basic info is present it
     * overrides the service id, like the play-list overload.
     */
    public static PlayListBean covertPlayListResponse(@NonNull LikeSongResponse data) {
        PlayListBean playListBean = new PlayListBean();
        playListBean.setSongList(data.getOriginSongList());
        playListBean.setTotal(data.getTotalCount());
        playListBean.setServiceId(data.getBindServiceId());
        BasicInfoBean baseInfo = data.getBasicInfo();
        if (baseInfo != null) {
            playListBean.setCover(baseInfo.getCover());
            playListBean.setContentPlayTime(baseInfo.getContentPlayTime());
            playListBean.setItemType(baseInfo.getItemType());
            playListBean.setFavorStatus(baseInfo.getFavorStatus());
            playListBean.setId(baseInfo.getId());
            playListBean.setTitle(baseInfo.getTitle());
            playListBean.setSourceInfo(baseInfo.getSourceInfo());
            playListBean.setForbidFavor(baseInfo.isForbidFavor());
            playListBean.setServiceId(baseInfo.getServiceId());
        }

        return playListBean;
    }

    /**
     * Without basic info the playlist still gets a usable identity: both type and id become
     * "history".
     */
    public static PlayListBean covertPlayListResponse(@NonNull HistoryMusicResponseBean data) {
        PlayListBean playListBean = new PlayListBean();
        playListBean.setSongList(data.getSongList());
        playListBean.setTotal(data.getTotal());
        playListBean.setServiceId(data.getBindServiceId());
        BasicInfoBean baseInfo = data.getBasicInfo();
        if (baseInfo != null) {
            playListBean.setCover(baseInfo.getCover());
            playListBean.setContentPlayTime(baseInfo.getContentPlayTime());
            playListBean.setItemType(baseInfo.getItemType());
            playListBean.setFavorStatus(baseInfo.getFavorStatus());
            playListBean.setId(baseInfo.getId());
            playListBean.setTitle(baseInfo.getTitle());
            playListBean.setSourceInfo(baseInfo.getSourceInfo());
            playListBean.setForbidFavor(baseInfo.isForbidFavor());
            playListBean.setServiceId(baseInfo.getServiceId());
        } else {
            playListBean.setItemType("history");
            playListBean.setId("history");
        }
        return playListBean;
    }

    /**
     * No total is set here, so the PlayListBean keeps its default total.
     */
    public static PlayListBean covertPlayListResponse(@NonNull GetHiFiSongContentResponse data) {
        PlayListBean playListBean = new PlayListBean();
        playListBean.setSongList(data.song_list);
        playListBean.setServiceId(data.getBindServiceId());
        ContentItem baseInfo = data.basic_info;
        if (baseInfo != null) {
            playListBean.setCover(baseInfo.getCover());
            playListBean.setItemType(baseInfo.getItemType());
            playListBean.setId(baseInfo.getId());
            playListBean.setTitle(baseInfo.getTitle());
            playListBean.setSourceInfo(baseInfo.getSourceInfo());
        }

        return playListBean;
    }

    /**
     * Total is the size of the returned list, and the source info is borrowed from the first song,
     * or "" when the list is empty or its first entry is null. The caller's id and the fixed type
     * "similar_songs" identify the list. The list must not be null, since its size is read
     * directly.
     */
    public static PlayListBean covertPlayListResponse(GetSimilarSongResponse data, String id) {
        PlayListBean playListBean = new PlayListBean();
        List<BaseSongItemBean> songBeans = data.getSongs();
        playListBean.setSongList(songBeans);
        playListBean.setTotal(songBeans.size());
        playListBean.setServiceId(data.getBindServiceId());
        String sourceInfo = "";
        if (songBeans.size() > 0) {
            BaseSongItemBean songBean = songBeans.get(0);
            if (songBean != null) {
                sourceInfo = songBean.getSourceInfo();
            }
        }
        playListBean.setSourceInfo(sourceInfo);
        playListBean.setItemType("similar_songs");
        playListBean.setId(id);
        return playListBean;
    }

    /**
     * Filters before counting, so total and the borrowed source info reflect only songs kept by
     * filterUnplayableMusic. Those songs have already been converted into playable beans.
     */
    public static PlayListBean covertPlayListResponse(GetRecSceneSongsResponse data, String id) {
        PlayListBean playListBean = new PlayListBean();
        List<BaseSongItemBean> songBeans = filterUnplayableMusic(data.getSongs());
        playListBean.setSongList(songBeans);
        playListBean.setTotal(songBeans.size());
        playListBean.setServiceId(data.getBindServiceId());
        String sourceInfo = "";
        if (songBeans.size() > 0) {
            BaseSongItemBean songBean = songBeans.get(0);
            if (songBean != null) {
                sourceInfo = songBean.getSourceInfo();
            }
        }
        playListBean.setSourceInfo(sourceInfo);
        playListBean.setItemType("scene_recommend");
        playListBean.setId(id);
        return playListBean;
    }

    /**
     * Comma-joins song item ids, returning "" for null or empty input. It reads getItemId, so it
     * gives song ids only for songs already run through convertBaseSongItemBeanToCanPlayBean or
     * otherwise given item ids.
     */
    public static String getSongIdString(List<BaseSongItemBean> songItemBeanList) {
        if (songItemBeanList == null || songItemBeanList.isEmpty()) {
            return "";
        }
        StringBuilder idBuilder = new StringBuilder();
        for (BaseSongItemBean songItemBean : songItemBeanList) {
            idBuilder.append(songItemBean.getItemId());
            idBuilder.append(",");
        }
        idBuilder.delete(idBuilder.length() - 1, idBuilder.length());
        return idBuilder.toString();
    }


    /**
     * True when any of the five URL slots (default, standard, HQ, SQ or try) is non-empty;
     * TextUtils.isEmpty treats null and "" alike.
     */
    public static boolean hasSongPlayUrl(BaseSongItemBean songItemBeanList) {
        if (!TextUtils.isEmpty(songItemBeanList.getSong_play_url())
                || !TextUtils.isEmpty(songItemBeanList.getSong_play_url_standard())
                || !TextUtils.isEmpty(songItemBeanList.getSong_play_url_hq())
                || !TextUtils.isEmpty(songItemBeanList.getSong_play_url_sq())
                || !TextUtils.isEmpty(songItemBeanList.getSong_play_url_try())) {
            return true;
        }
        return false;
    }

    /**
     * Converts mixed-flow entries by their type string: "track" gives a radio bean, "song" reuses
     * the song object itself, and "news" gives a news bean. Any other type is read as self-built
     * audio. Each kept entry is tagged with the mixed-flow marker, the flow title, the listening
     * type (the mixed-flow id) and the album's container id and type. Entries whose payload is
     * missing or unplayable are dropped.
     */
    public static List<BaseMediaBean> convertMixedFlowList(BaseAlbumBean baseAlbumBean, List<MixedFlowDetailsResponseBean.MixedItem> typeList, String mixedflowId, BaseMediaBean playData) {
        List<BaseMediaBean> mixedFlowBeans = new ArrayList<>();
        for (int i = 0; i < typeList.size(); i++) {
            MixedFlowDetailsResponseBean.MixedItem item = typeList.get(i);
            LogUtils.info(TAG, "convertMixedFlowList " + item + ", typeList size =" + typeList.size() + ", albumId " + baseAlbumBean.getAlbumId());
            if ("track".equals(item.getType())) {
                AlbumProgramBean bean = item.getTrack();
                if (bean != null) {
                    RadioMediaBean mediaBean = new RadioMediaBean(bean);
                    mediaBean.setSourceInfo(bean.getSourceInfo());
                    mediaBean.setItemAuthor(bean.getAlbumTitle());
                    mediaBean.setItemImageUrl(bean.getAlbumCover());
                    mediaBean.setItemFrom(baseAlbumBean.getAlbumFrom());
                    mediaBean.setItemContainerId(baseAlbumBean.getAlbumId());
                    mediaBean.setItemContent(bean.getPlayUrl());
                    mediaBean.setItemId(bean.getShowId());
                    mediaBean.setItemType("radio");
                    mediaBean.setMixedFlowType("mixed_flow_item_type");
                    mediaBean.setListeningType(mixedflowId);
                    mediaBean.setMixedFlowTitle(item.getMixedflowTitle());
                    // Restores the resume position only for the entry whose id equals playData's
                    // item id, so playback can continue where it stopped.
                    if (playData != null) {
                        if (playData.getItemId().equals(item.getId())) {
                            mediaBean.setLastPosition(playData.getLastPosition());
                        }
                    }
                    mediaBean.setType(baseAlbumBean.getAlbumType());
                    mixedFlowBeans.add(mediaBean);
                }
            } else if ("song".equals(item.getType())) {
                BaseSongItemBean song = item.getSong();
                // When the is_test_vip resource flag is true, VIP songs lose their full URLs and
                // are marked unplayable. The check just below then keeps them only if they are
                // try-playable.
                if (song != null
                        && song.isVip()
                        && ContextHolder2.getContext().getResources().getBoolean(R.bool.is_test_vip)) {
                    song.song_play_url_sq = "";
                    song.song_play_url_hq = "";
                    song.song_play_url_standard = "";
                    song.song_play_url = "";
                    song.playable = 0;
                }
                // A song is kept when it is playable or try-playable, unless its unplayable code
                // equals CODE_NO_COPYRIGHT, which always excludes it.
                if (song != null && (song.isPlayable()
                        || song.isTryPlayable())
                        && song.getUnplayableCodeBaseSongItemBean() != CODE_NO_COPYRIGHT) {
                    song.setItemAuthor(song.getSinger_name());
                    song.setItemImageUrl(song.getAlbum_pic_300x300());
                    song.setItemId(song.getSong_id());
                    song.setItemTitle(song.getSong_name());
                    song.setItemContainerId(baseAlbumBean.getAlbumId());
                    song.setItemContainerTitle(song.getAlbum_name());
                    song.setItemDuration(song.getSongPlayTime());
                    song.setMixedFlowType("mixed_flow_item_type");
                    // The song object from the response is modified in place; these keys mirror
                    // those written by convertBaseSongItemBeanToCanPlayBean and covertBroadcast.
                    song.extras.putString("song_play_url_sq", song.getSong_play_url_sq());
                    song.extras.putString("song_play_url_hq", song.getSong_play_url_hq());
                    song.extras.putString("song_play_url_standard", song.getSong_play_url_standard());
                    song.extras.putString("song_play_url", song.getSong_play_url());
                    song.extras.putInt("unplayable_code", song.getUnplayableCodeBaseSongItemBean());
                    song.extras.putString("unplayable_msg", song.getUnplayableMsg());
                    song.setMixedFlowTitle(item.getMixedflowTitle());
                    song.setListeningType(mixedflowId);
                    song.initHot();
                    song.setItemType("music");
                    song.setType(baseAlbumBean.getAlbumType());
                    if (playData != null) {
                        if (playData.getItemId().equals(item.getId())) {
                            song.setLastPosition(playData.getLastPosition());
                        }
                    }
                    mixedFlowBeans.add(song);
                }
            } else if ("news".equals(item.getType())) {
                NewsItemBean newsItemBean = item.getNews();
                NewsMediaBean bean = new NewsMediaBean();
                // Only news items with an unplayable code of 0 are added.
                if (newsItemBean != null && newsItemBean.getUnPlayableCode() == 0) {
                    bean.setItemId(newsItemBean.docid);
                    bean.setSourceInfo(newsItemBean.source_info);
                    bean.setItemType("news");
                    bean.setItemAuthor(newsItemBean.srcfrom);
                    bean.setItemImageUrl(newsItemBean.shortcut);
                    bean.setItemTitle(newsItemBean.title);
                    bean.setItemContent(newsItemBean.voice_summary);
                    bean.setMixedFlowType("mixed_flow_item_type");
                    bean.setPublishTime(newsItemBean.pubtime);
                    bean.setTag(newsItemBean.getTag());
                    bean.setItemContainerId(baseAlbumBean.getAlbumId());
                    bean.setItemDuration(newsItemBean.getPlayTime());
                    bean.setListeningType(mixedflowId);
                    bean.setMixedFlowTitle(item.getMixedflowTitle());
                    bean.setType(baseAlbumBean.getAlbumType());
                    mixedFlowBeans.add(bean);
                }
            } else {
                MixedFlowDetailsResponseBean.SelfBuiltAudio audio = item.getSelfBuiltAudio();
                BaseMediaBean bean = new SelfBuiltMediaAudioBean();
                if (audio != null) {
                    // Only the four known audio types are copied; any other value, including null,
                    // leaves the item type as "".
                    String audioType = "";
                    if ("greeting".equals(audio.getAudioType())) {
                        audioType = "greeting";
                    } else if ("advertisement".equals(audio.getAudioType())) {
                        audioType = "advertisement";
                    } else if ("other".equals(audio.getAudioType())) {
                        audioType = "other";
                    } else if ("transition".equals(audio.getAudioType())) {
                        audioType = "transition";
                    }
                    bean.setItemId(audio.getAudioId());
                    bean.setSourceInfo(audio.getSourceInfo());
                    bean.setItemAuthor(audio.getSrcFrom());
                    bean.setItemImageUrl(audio.getAudioCover());
                    bean.setItemTitle(audio.getAudioTitle());
                    bean.setItemContent(audio.getPlayUrl());
                    bean.setItemDuration(audio.getPlayTime());
                    bean.setItemContainerId(baseAlbumBean.getAlbumId());
                    bean.setItemType(audioType);
                    bean.setMixedFlowType("mixed_flow_item_type");
                    bean.setMixedFlowTitle(item.getMixedflowTitle());
                    bean.setListeningType(mixedflowId);
                    bean.setType(baseAlbumBean.getAlbumType());
                    mixedFlowBeans.add(bean);
                }
            }
        }
        return mixedFlowBeans;
    }

    /**
     * Copies song-specific fields into the generic item fields and extras in place, and sets the
     * type to "music", so the song can be handled like any other media bean. The item must already
     * have a non-null extras Bundle. The container id is left as it was.
     */
    public static void convertBaseSongItemBeanToCanPlayBean(@NonNull BaseSongItemBean item) {
        item.setItemAuthor(item.getSinger_name());
        item.setItemImageUrl(item.getAlbum_pic_300x300());
        item.setItemId(item.getSong_id());
        item.setItemTitle(item.getSong_name());
        item.setItemContainerId(item.getItemContainerId());
        item.setItemContainerTitle(item.getAlbum_name());
        item.setItemDuration(item.getSongPlayTime());
        item.extras.putString("song_play_url_sq", item.getSong_play_url_sq());
        item.extras.putString("song_play_url_hq", item.getSong_play_url_hq());
        item.extras.putString("song_play_url_standard", item.getSong_play_url_standard());
        item.extras.putString("song_play_url", item.getSong_play_url());
        item.extras.putInt("unplayable_code", item.getUnplayableCodeBaseSongItemBean());
        item.extras.putString("unplayable_msg", item.getUnplayableMsg());
        item.initHot();
        item.setItemType("music");
    }

    /**
     * Drops null entries, applies the test-VIP blanking, then keeps songs that are playable or
     * try-playable. It converts each kept song in place, and a null or empty input yields an empty
     * list.
     */
    public static List<BaseSongItemBean> filterTryUnplayableMusic(List<BaseSongItemBean> list) {
        List<BaseSongItemBean> retList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (BaseSongItemBean musicBean : list) {
                if (musicBean == null) {
                    continue;
                }
                // Blanking happens before the playability check, so under the test flag a VIP song
                // passes only when isTryPlayable holds.
                if (musicBean.isVip()
                        && ContextHolder2
                        .getContext()
                        .getResources()
                        .getBoolean(R.bool.is_test_vip)) {
                    musicBean.song_play_url_sq = "";
                    musicBean.song_play_url_hq = "";
                    musicBean.song_play_url_standard = "";
                    musicBean.song_play_url = "";
                    musicBean.playable = 0;
                }

                if (musicBean.isPlayable() || musicBean.isTryPlayable()) {
                    convertBaseSongItemBeanToCanPlayBean(musicBean);
                    retList.add(musicBean);
                }
            }
        }
        return retList;
    }

    /**
     * Delegates to filterTryUnplayableMusic, so try-playable songs are kept as well and the
     * test-VIP blanking applies.
     */
    public static List<BaseSongItemBean> filterUnplayableMusic(List<BaseSongItemBean> list) {
        return filterTryUnplayableMusic(list);
    }

    /**
     * With isFilterTry false only playable songs are kept; with true every non-null song is kept,
     * whatever its playability. Neither the test-VIP blanking nor the try-playable check applies
     * here.
     */
    public static List<BaseSongItemBean> filterUnplayableMusic(List<BaseSongItemBean> list, boolean isFilterTry) {
        List<BaseSongItemBean> songItemBeanList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            Iterator<BaseSongItemBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                BaseSongItemBean musicBean = iterator.next();
                if (musicBean != null) {
                    if (musicBean.isPlayable() || isFilterTry) {
                        convertBaseSongItemBeanToCanPlayBean(musicBean);
                        songItemBeanList.add(musicBean);
                    }
                }
            }
        }
        return songItemBeanList;
    }

    /**
     * Delegates to filterTryUnplayableMusic; it does no URL check of its own.
     */
    public static List<BaseSongItemBean> filterUnplayableMusicNoUrl(List<BaseSongItemBean> list) {
        return filterTryUnplayableMusic(list);
    }

    /**
     * Same keep rule as filterTryUnplayableMusic (playable or try-playable, nulls skipped), but
     * without the test-VIP blanking step.
     */
    public static List<BaseSongItemBean> filterTryUnplayableMusicTest(List<BaseSongItemBean> list) {
        List<BaseSongItemBean> songItemBeanList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (BaseSongItemBean bean : list) {
                if (bean != null && (bean.isPlayable() || bean.isTryPlayable())) {
                    convertBaseSongItemBeanToCanPlayBean(bean);
                    songItemBeanList.add(bean);
                }
            }
        }
        return songItemBeanList;
    }

    /**
     * Compares only item ids; a null bean on either side gives false. TextUtils.equals treats two
     * null ids as equal.
     */
    public static boolean isSameMediaBean(BaseMediaBean bean1, BaseMediaBean bean2) {
        if (bean1 == null || bean2 == null) return false;
        return TextUtils.equals(bean1.getItemId(), bean2.getItemId());
    }

    /**
     * Returns true when every item of oldList matches, by item id and in order, the item at the
     * same index of newList, so oldList is a prefix of newList. Example: old [a, b] with new [a,
     * b, c] gives true, while new [a, c, b] gives false. An empty oldList is always a prefix, and
     * a longer oldList never is.
     */
    public static boolean isNewListHeadOfOldList(List<? extends BaseMediaBean> newList, List<? extends BaseMediaBean> oldList) {
        if (newList == null || oldList == null) return false;
        // This size check keeps newList.get(i) in bounds for every index the loop visits.
        if (oldList.size() > newList.size()) return false;
        for (int i = 0; i < oldList.size(); i++) {
            BaseMediaBean newItem = newList.get(i);
            BaseMediaBean oldItem = oldList.get(i);
            if (!isSameMediaBean(newItem, oldItem)) {
                return false;
            }
        }
        return true;
    }
}
