/*
 * Static conversions from search beans to the item types the search widgets display, plus
 * mergeMixedContent, which fills empty sections of one mixed search result from another. Each list
 * conversion builds a new list in input order; only toBroadcastFeedItems may drop entries.
 */
package com.tencent.wecarflow.newui.search;

import android.text.TextUtils;

import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchMixedContentList;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.MusicItemData;

import java.util.ArrayList;
import java.util.List;

public class SearchItemMapper {
    /**
     * Skips entries whose id is empty, since TextUtils.isEmpty is true for both null and "", so
     * the result can be shorter than the input. One cover fills both the small and the large
     * cover.
     */
    public static List<BroadcastFeedItem> toBroadcastFeedItems(List<FlowBroadcastAlbumInfo> items) {
        List<BroadcastFeedItem> list = new ArrayList<>();
        for (FlowBroadcastAlbumInfo info : items) {
            if (TextUtils.isEmpty(info.id.getId())) {
                continue;
            }
            BroadcastFeedItem item = new BroadcastFeedItem();
            item.setName(info.title);
            item.setId(info.id.getId());
            item.setSourceInfo(info.id.getSourceInfo());
            item.setFrom(info.from);
            item.setCoverSmall(info.cover);
            item.setCoverLarge(info.cover);
            list.add(item);
        }
        return list;
    }

    /**
     * Only musicInfo is set; every other field of MusicItemData keeps its default.
     */
    public static MusicItemData toSongItem(FlowMusicInfo info) {
        MusicItemData item = new MusicItemData();
        item.musicInfo = info;
        return item;
    }

    /**
     * Gives one item per song in order. song.dataList must not be null, which onSongListChanged
     * checks before calling.
     */
    public static List<MusicItemData> toSongItems(FlowBatchedSongList song) {
        List<MusicItemData> items = new ArrayList<>();
        for (FlowMusicInfo info : song.dataList) {
            items.add(SearchItemMapper.toSongItem(info));
        }
        return items;
    }

    /**
     * The album's playable flag becomes the card's isEnabled.
     */
    public static FlowCommonCardList.CardItem toCardItem(FlowAlbumInfo info) {
        FlowCommonCardList.CardItem item = new FlowCommonCardList.CardItem();
        item.contentId = info.id;
        item.title = info.title;
        item.coverUrl = info.cover;
        item.isEnabled = info.playable;
        return item;
    }

    public static List<FlowCommonCardList.CardItem> toCardItems(List<? extends FlowAlbumInfo> list) {
        List<FlowCommonCardList.CardItem> items = new ArrayList<>();
        for (FlowAlbumInfo album : list) {
            FlowCommonCardList.CardItem item = toCardItem(album);
            items.add(item);
        }
        return items;
    }

    /**
     * Changes and returns result. For each of the six sections, other's list and total are copied
     * only when result's list is empty and other's is not. For example, if result has no songs and
     * other has 5 with a total of 40, result takes those 5 and 40, while a section that already
     * has items in result keeps them. Every list on both sides must be non-null.
     */
    public static FlowSearchMixedContentList mergeMixedContent(FlowSearchMixedContentList result, FlowSearchMixedContentList other) {
        if (result.songList.isEmpty() && !other.songList.isEmpty()) {
            result.songList = other.songList;
            result.songTotal = other.songTotal;
        }
        if (result.podcastAlbumList.isEmpty() && !other.podcastAlbumList.isEmpty()) {
            result.podcastAlbumList = other.podcastAlbumList;
            result.podcastAlbumTotal = other.podcastAlbumTotal;
        }
        if (result.singerList.isEmpty() && !other.singerList.isEmpty()) {
            result.singerList = other.singerList;
            result.singerTotal = other.singerTotal;
        }
        if (result.broadcastAlbumList.isEmpty() && !other.broadcastAlbumList.isEmpty()) {
            result.broadcastAlbumList = other.broadcastAlbumList;
            result.broadcastAlbumTotal = other.broadcastAlbumTotal;
        }
        if (result.musicAlbumList.isEmpty() && !other.musicAlbumList.isEmpty()) {
            result.musicAlbumList = other.musicAlbumList;
            result.musicAlbumTotal = other.musicAlbumTotal;
        }
        if (result.directList.isEmpty() && !other.directList.isEmpty()) {
            result.directList = other.directList;
            result.directTotal = other.directTotal;
        }

        return result;
    }
}
