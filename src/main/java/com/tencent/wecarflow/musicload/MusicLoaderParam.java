package com.tencent.wecarflow.musicload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.common.ContentLimits;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging and source description for one music load request. Instances come only from the static
 * factories, so every string field starts non-null except where a factory copies a value from an
 * album.
 */
public class MusicLoaderParam {
    public String from = "";
    public String sourceTag = "";
    public String sourceInfo = "";
    public String albumId = "";
    public String singerType = "";
    public String albumFromOrigin = "";
    public int albumFromCode = 0;

    public int pageIndex = 0;
    public int total = -1;
    public int offset = 0;
    public int limit;
    public String extraInfo = "";

    public int defaultPageSize = ContentLimits.getRetryCount();
    public int defaultLimit = ContentLimits.getMaxConcurrent();
    public int maxLimit = ContentLimits.getPageSize();
    public int defaultOffset = ContentLimits.getMaxItems();

    public List<String> itemIds, sourceInfos;
    public boolean enabled = true;
    public boolean ready = false;

    private MusicLoaderParam() {
    }

    /**
     * Copies album identity and its current paging position. A null album source becomes "", so
     * the startsWith, equals and switch checks below never see null.
     */
    public static MusicLoaderParam fromAlbum(BaseAlbumBean album, String sourceTag) {
        MusicLoaderParam param = new MusicLoaderParam();
        String from = album.getAlbumFrom();
        if (from == null) {
            from = "";
        }
        param.from = from;
        param.sourceTag = sourceTag;
        param.sourceInfo = album.getSourceInfo();
        param.albumId = album.getAlbumId();
        param.albumFromOrigin = from;

        // 歌手来源取 '-' 之后的部分作为类型，没有则为 hot
        if (from.startsWith("singer")) {
            int idx = from.lastIndexOf('-');
            if (idx >= 0) {
                param.singerType = from.substring(idx + 1);
            } else {
                param.singerType = "hot";
            }
        }

        // The parse runs only when the source is exactly "10111". It therefore always yields
        // 10111, and albumFromCode stays 0 for every other source.
        if ("10111".equals(from)) {
            try {
                param.albumFromCode = Integer.parseInt(from);
            } catch (NumberFormatException e) {
                LogUtils.f("MusicLoaderParam", "failed to convert " + from
                        + ": " + e.getLocalizedMessage());
            }
        }

        param.pageIndex = 0;

        // Loading resumes from where the album's already-loaded tail ends, against the album's
        // reported total.
        param.offset = album.getCurrentTailOffset();
        param.total = album.getTotal();
        return param;
    }

    /**
     * Builds a request that carries explicit item ids. The two lists are filled in the same order,
     * so index i of itemIds and sourceInfos describes the same item. A null items list throws.
     */
    public static MusicLoaderParam fromAlbumWithItems(BaseAlbumBean album,
                                                      String sourceTag,
                                                      List<BaseMediaBean> items) {
        MusicLoaderParam param = fromAlbum(album, sourceTag);
        List<String> songIds = new ArrayList<>();
        List<String> sourceInfos = new ArrayList<>();
        for (BaseMediaBean item: items) {
            songIds.add(item.getItemId());
            sourceInfos.add(item.getSourceInfo());
        }

        param.itemIds = songIds;
        param.sourceInfos = sourceInfos;

        // These sources are marked ready and keep the album's offset and total untouched.
        if (param.from != null) {
            switch (param.from) {
                case "qudiange":
                case "10111":
                case "music_radio_song_list":
                case "music_hifi_song":
                case "scene_recommend":
                    param.ready = true;
                    return param;
            }
        }

        // 推荐专辑或非分页来源直接视为就绪，否则重置分页信息
        if (TextUtils.equals("recommend", param.albumId) || !isPagedSource(param.from)) {
            param.ready = true;
        } else {
            param.total = -1;
            param.offset = 0;
        }
        return param;
    }

    /**
     * Request with no source. isPagedSource("") is false, and from, albumId and the other strings
     * stay "".
     */
    public static MusicLoaderParam empty() {
        MusicLoaderParam param = new MusicLoaderParam();
        param.offset = 0;
        return param;
    }

    /**
     * Null and any unlisted source count as not paged. Matching is exact and case-sensitive.
     */
    public static boolean isPagedSource(String from) {
        if (from == null)
            return false;

        switch (from) {
            case "singer":
            case "singer-hot":
            case "singer-time":
            case "million_collections":
            case "music_album":
            case "music_top_list":
            case "music_new_track":
            case "music":

            case "next_heartbeat":
            case "daily_30":

            case "like":
            case "history":

            case "10111":
            case "scene_recommend":
            case "music_song_list":
            case "music_hifi_song":
            case "music_radio_song_list":
            return true;
        }
        return false;
    }

    /**
     * Lifts the per-request cap. Returns this so the call can be chained after a factory.
     */
    public MusicLoaderParam unlimited() {
        maxLimit = Integer.MAX_VALUE;
        return this;
    }

    /**
     * True only when both lists exist, are non-empty and have equal length, so they can be walked
     * pairwise.
     */
    boolean hasMatchingLists() {
        return itemIds != null && sourceInfos != null && !itemIds.isEmpty()
                && itemIds.size() == sourceInfos.size();
    }

    boolean hasTotal() {
        return total >= 0;
    }

    /**
     * With total 20 and offset 20 or more, everything has been loaded. When the total is unknown
     * (-1), this is never true.
     */
    boolean hasReachedTotal() {
        return hasTotal() && offset >= total;
    }

    @NonNull
    @Override
    public String toString() {
        String res = "";
        res += "from" + "=" + from;
        res += ", ";
        res += "id" + "=" + albumId;
        res += ", ";
        res += "total" + "=" + total;
        res += ", ";
        res += "offset" + "=" + offset;
        res += ", ";
        res += "limit" + "=" + limit;
        res += ", ";
        return res;
    }
}
