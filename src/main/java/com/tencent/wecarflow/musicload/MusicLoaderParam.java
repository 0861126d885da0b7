/*
 * Holds the parameters of one music loading request, built only through static factories because
 * the constructor is private. fromAlbum copies the album's source string, id, source info and
 * paging position. fromAlbumWithItems adds parallel lists of item ids and source infos. It then
 * either marks the request as song-info-only or resets paging for the sources that isPagedSource
 * lists. needSongInfo, hasTotal and isFinished read that state, and unlimited changes the page
 * size in place.
 */
package com.tencent.wecarflow.musicload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.common.ContentLimits;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicLoaderParam {
    public String itemType = "";
    public String accessToken = "";
    public String idType = "";
    public String sourceId = "";
    public String singerType = "";
    public String sourceType = "";
    public int businessType = 0;

    public int businessId = 0;
    /**
     * -1 means the total is unknown, and hasTotal and isFinished treat any negative value that
     * way.
     */
    public int total = -1;
    public int offset = 0;
    public int limit;
    public String songId = "";

    /**
     * These five limits are read from ContentLimits each time an instance is created, so each
     * request keeps the values current at its construction.
     */
    public int maxPageCount = ContentLimits.getRetryCount();
    public int defaultLimit = ContentLimits.getMaxConcurrent();
    public int pageSize = ContentLimits.getPageSize();
    public int firstPageSize = ContentLimits.getMaxItems();
    public int period = ContentLimits.getTimeoutMillis();

    public List<String> songIds, songTypes;
    public boolean singleBatch = true;
    public boolean songInfoOnly = false;

    private MusicLoaderParam() {
    }

    public static MusicLoaderParam fromAlbum(BaseAlbumBean album, String sourceTag) {
        MusicLoaderParam param = new MusicLoaderParam();
        String from = album.getAlbumFrom();
        // A null album source becomes "" so the startsWith call below cannot throw, and itemType
        // and sourceType are never null.
        if (from == null) {
            from = "";
        }
        param.itemType = from;
        param.accessToken = sourceTag;
        param.idType = album.getSourceInfo();
        param.sourceId = album.getAlbumId();
        param.sourceType = from;

        // 歌手来源取 '-' 之后的部分作为类型，没有则为 hot
        if (from.startsWith("singer")) {
            // lastIndexOf takes the text after the final dash. "singer-time" gives "time",
            // "singer-a-b" gives "b", and a bare "singer" falls to "hot".
            int idx = from.lastIndexOf('-');
            if (idx >= 0) {
                param.singerType = from.substring(idx + 1);
            } else {
                param.singerType = "hot";
            }
        }

        // Only the source "10111" sets businessType, to 10111; every other source leaves it at 0.
        if ("10111".equals(from)) {
            try {
                param.businessType = Integer.parseInt(from);
            } catch (NumberFormatException e) {
                LogUtils.error("MusicLoaderParam", "failed to convert " + from
                        + ": " + e.getLocalizedMessage());
            }
        }

        param.businessId = 0;

        // Paging starts at the album's current tail offset and total, so loading continues after
        // what the album already holds.
        param.offset = album.getCurrentTailOffset();
        param.total = album.getTotal();
        return param;
    }

    /**
     * Builds a request that carries explicit item ids. The two lists are filled in the same order,
     * so index i of songIds and songTypes describes the same item. A null items list throws.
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

        param.songIds = songIds;
        param.songTypes = sourceInfos;

        // These five sources return with songInfoOnly set and keep the album's offset and total.
        // Four of them also appear in isPagedSource and would otherwise reach the paging reset
        // below.
        if (param.itemType != null) {
            switch (param.itemType) {
                case "qudiange":
                case "10111":
                case "music_radio_song_list":
                case "music_hifi_song":
                case "scene_recommend":
                    param.songInfoOnly = true;
                    return param;
            }
        }

        // 推荐专辑或非分页来源直接视为就绪，否则重置分页信息
        if (TextUtils.equals("recommend", param.sourceId) || !isPagedSource(param.itemType)) {
            param.songInfoOnly = true;
        } else {
            param.total = -1;
            param.offset = 0;
        }
        return param;
    }

    /**
     * Request with no source. isPagedSource("") is false, and itemType, sourceId and the other strings
     * stay "".
     */
    public static MusicLoaderParam empty() {
        MusicLoaderParam param = new MusicLoaderParam();
        param.offset = 0;
        return param;
    }

    /**
     * Matches exact, case-sensitive strings and returns false for null. So a singer source such as
     * "singer-new" is not paged, even though fromAlbum derives a singerType from it.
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
     * Changes this instance and returns it for chaining; firstPageSize and the other limits keep
     * their values.
     */
    public MusicLoaderParam unlimited() {
        pageSize = Integer.MAX_VALUE;
        return this;
    }

    /**
     * fromAlbumWithItems builds the two lists with equal size, so requests from it fail this only
     * when the items list is empty. Requests from fromAlbum or empty have null lists and also give
     * false.
     */
    boolean needSongInfo() {
        return songIds != null && songTypes != null && !songIds.isEmpty()
                && songIds.size() == songTypes.size();
    }

    boolean hasTotal() {
        return total >= 0;
    }

    /**
     * Example: total 50 and offset 50 gives true; total -1 gives false whatever the offset.
     */
    boolean isFinished() {
        return hasTotal() && offset >= total;
    }

    @NonNull
    @Override
    public String toString() {
        // Produces text like "from=music, id=7, total=-1, offset=0, limit=0, " with a trailing
        // separator.
        String res = "";
        res += "from" + "=" + itemType;
        res += ", ";
        res += "id" + "=" + sourceId;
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
