/*
 * Static builders that turn various content beans into QuickPlayFeedItem objects. Most copy the
 * same set of fields. The id and source info come from the bean's FlowContentID. from, title and
 * cover fill from, title and image URL, and mediaType and itemType fill type and subtype. Some
 * builders fix these fields to literals or derive them, as noted on each. None checks for null: a
 * null bean or null id throws NullPointerException, because @NonNull is only an annotation.
 */
package com.tencent.wecarflow.bizsdk.bean;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowBeanUtils {

    /**
     * Copies the radio's id, from, title, cover, mediaType, itemType and source info one to one.
     */
    public static QuickPlayFeedItem buildMusicRadioQuickPlayBean(@NonNull FlowMusicRadio radioItem) {
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(radioItem.id.getId());
        feedItem.setFrom(radioItem.from);
        feedItem.setTitle(radioItem.title);
        feedItem.setImageUrl(radioItem.cover);
        feedItem.setType(radioItem.mediaType);
        feedItem.setSubType(radioItem.itemType);
        feedItem.setSourceInfo(radioItem.id.getSourceInfo());
        return feedItem;
    }

    /**
     * Uses the same mapping for a FlowAlbumInfo, whose from, mediaType and itemType are inherited
     * from FlowContentDataBase.
     */
    public static QuickPlayFeedItem buildPlaylistQuickPlayBean(@NonNull FlowAlbumInfo playlistInfo) {
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(playlistInfo.id.getId());
        feedItem.setFrom(playlistInfo.from);
        feedItem.setTitle(playlistInfo.title);
        feedItem.setImageUrl(playlistInfo.cover);
        feedItem.setType(playlistInfo.mediaType);
        feedItem.setSubType(playlistInfo.itemType);
        feedItem.setSourceInfo(playlistInfo.id.getSourceInfo());
        return feedItem;
    }

    /**
     * Leaves from unset, and takes the image URL from the item's image field because this type has
     * no cover field.
     */
    public static QuickPlayFeedItem buildDailyRecommendQuickPlayBean(@NonNull FlowMusicRecommendList.DailyRecommendModule.DailyRecommendItemInfo item) {
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(item.id.getId());
        feedItem.setTitle(item.title);
        feedItem.setImageUrl(item.image);
        feedItem.setType(item.mediaType);
        feedItem.setSubType(item.itemType);
        feedItem.setSourceInfo(item.id.getSourceInfo());
        return feedItem;
    }

    public static QuickPlayFeedItem buildTopListRecommendQuickPlayBean(@NonNull FlowMusicRecommendList.TopListRecommendModule item) {
        // Uses only the first ranked item. An empty items list throws IndexOutOfBoundsException,
        // and a null list throws NullPointerException.
        return buildTopRankQuickPlayBean(item.items.get(0));
    }

    /**
     * Unwraps basicInfo and delegates, so the top-list and top-rank paths build identical items
     * for the same rank.
     */
    public static QuickPlayFeedItem buildTopRankQuickPlayBean(@NonNull FlowTopRankItemInfo topRankItemInfo) {
        return buildTopRankQuickPlayBeanInner(topRankItemInfo.basicInfo);
    }

    /**
     * Shared by both top-rank entry points; applies the standard mapping to the FlowTopRank
     * fields.
     */
    private static QuickPlayFeedItem buildTopRankQuickPlayBeanInner(@NonNull FlowTopRank topRank) {
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(topRank.id.getId());
        feedItem.setFrom(topRank.from);
        feedItem.setTitle(topRank.title);
        feedItem.setImageUrl(topRank.cover);
        feedItem.setType(topRank.mediaType);
        feedItem.setSubType(topRank.itemType);
        feedItem.setSourceInfo(topRank.id.getSourceInfo());
        return feedItem;
    }

    /**
     * Standard mapping applied to a multiple-recommend album.
     */
    public static QuickPlayFeedItem buildMultipleRecommendQuickPlayBean(@NonNull FlowMultipleRecommendItemContentAlbum multipleRecommendItemContentAlbum) {
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(multipleRecommendItemContentAlbum.id.getId());
        feedItem.setFrom(multipleRecommendItemContentAlbum.from);
        feedItem.setTitle(multipleRecommendItemContentAlbum.title);
        feedItem.setImageUrl(multipleRecommendItemContentAlbum.cover);
        feedItem.setType(multipleRecommendItemContentAlbum.mediaType);
        feedItem.setSubType(multipleRecommendItemContentAlbum.itemType);
        feedItem.setSourceInfo(multipleRecommendItemContentAlbum.id.getSourceInfo());
        return feedItem;
    }

    /**
     * Reads every field from result.broadcastInfo, so a result without broadcast info throws
     * NullPointerException.
     */
    public static QuickPlayFeedItem buildVoiceSearchBroadcastQuickPlayBean(@NonNull FlowVoiceSearchBroadcastResult result) {
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(result.broadcastInfo.id.getId());
        feedItem.setFrom(result.broadcastInfo.from);
        feedItem.setTitle(result.broadcastInfo.title);
        feedItem.setImageUrl(result.broadcastInfo.cover);
        feedItem.setType(result.broadcastInfo.mediaType);
        feedItem.setSubType(result.broadcastInfo.itemType);
        feedItem.setSourceInfo(result.broadcastInfo.id.getSourceInfo());
        return feedItem;
    }

    public static QuickPlayFeedItem buildFlowPersonalPlaylistQuickPlayBean(FlowRecommendContentAlbumInfo item) {
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(item.id.getId());
        feedItem.setFrom(item.from);
        feedItem.setTitle(item.title);
        feedItem.setImageUrl(item.cover);
        feedItem.setType(item.mediaType);
        feedItem.setSubType(item.itemType);
        feedItem.setSourceInfo(item.id.getSourceInfo());
        return feedItem;
    }

    /**
     * The type is fixed to "news"; from and subtype stay unset, and any type fields on the bean
     * are ignored.
     */
    public static QuickPlayFeedItem buildNewsQuickPlayBean(@NonNull FlowTypeInfo news) {
        QuickPlayFeedItem newsFeedItem = new QuickPlayFeedItem();
        newsFeedItem.setId(news.id.getId());
        newsFeedItem.setTitle(news.title);
        newsFeedItem.setType("news");
        newsFeedItem.setSourceInfo(news.id.getSourceInfo());
        newsFeedItem.setImageUrl(news.cover);
        return newsFeedItem;
    }

    /**
     * Standard mapping applied to a broadcast bean.
     */
    public static QuickPlayFeedItem buildBroadcastQuickPlayBean(FlowBroadcastInfo broadcastInfo) {
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(broadcastInfo.id.getId());
        feedItem.setFrom(broadcastInfo.from);
        feedItem.setTitle(broadcastInfo.title);
        feedItem.setImageUrl(broadcastInfo.cover);
        feedItem.setType(broadcastInfo.mediaType);
        feedItem.setSubType(broadcastInfo.itemType);
        feedItem.setSourceInfo(broadcastInfo.id.getSourceInfo());
        return feedItem;
    }

    public static QuickPlayFeedItem buildFunRadioQuickPlayBean(FlowRecommendContentAlbumInfo playlistInfo) {
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(playlistInfo.id.getId());
        feedItem.setFrom(playlistInfo.from);
        feedItem.setTitle(playlistInfo.title);
        feedItem.setImageUrl(playlistInfo.cover);
        feedItem.setType(playlistInfo.mediaType);
        feedItem.setSubType(playlistInfo.itemType);
        feedItem.setSourceInfo(playlistInfo.id.getSourceInfo());
        return feedItem;
    }

    public static QuickPlayFeedItem buildFunRecommendQuickPlayBean(FlowRecommendContentAlbumInfo recommendContentAlbumInfo) {
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(recommendContentAlbumInfo.id.getId());
        feedItem.setFrom(recommendContentAlbumInfo.from);
        feedItem.setTitle(recommendContentAlbumInfo.title);
        feedItem.setImageUrl(recommendContentAlbumInfo.cover);
        feedItem.setType(recommendContentAlbumInfo.mediaType);
        feedItem.setSubType(recommendContentAlbumInfo.itemType);
        feedItem.setSourceInfo(recommendContentAlbumInfo.id.getSourceInfo());
        return feedItem;
    }

    /**
     * Builds the item from separate arguments instead of a bean. The type is fixed to "music", and
     * from and subtype share one derived string.
     */
    public static QuickPlayFeedItem buildSingerQuickPlayBean(FlowContentID id, FlowMusicEnum.SingerOrderType singerOrderType, String title, String cover) {
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(id.getId());
        // Concatenation uses the order type's string form, and a null order type gives
        // "singer-null" rather than an exception.
        String from = "singer-" + singerOrderType;
        feedItem.setFrom(from);
        feedItem.setTitle(title);
        feedItem.setImageUrl(cover);
        feedItem.setType("music");
        feedItem.setSubType(from);
        feedItem.setSourceInfo(id.getSourceInfo());
        return feedItem;
    }

    /**
     * from and subtype are both the literal "music_new_track" and the type is "music", whatever
     * the FlowTypeInfo holds.
     */
    public static QuickPlayFeedItem buildNewTrackQuickPlayBean(@NonNull FlowTypeInfo newMusic) {
        QuickPlayFeedItem newMusicFeedItem = new QuickPlayFeedItem();
        newMusicFeedItem.setId(newMusic.id.getId());
        newMusicFeedItem.setFrom("music_new_track");
        newMusicFeedItem.setTitle(newMusic.title);
        newMusicFeedItem.setImageUrl(newMusic.cover);
        newMusicFeedItem.setType("music");
        newMusicFeedItem.setSubType("music_new_track");
        newMusicFeedItem.setSourceInfo(newMusic.id.getSourceInfo());
        return newMusicFeedItem;
    }

    /**
     * Standard mapping applied to a HiFi album or song-list bean.
     */
    public static QuickPlayFeedItem buildHiFiTabAlbumOrSongListQuickPlayBean(FlowHiFiContentAlbumInfo hiFiContentAlbumInfo) {
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(hiFiContentAlbumInfo.id.getId());
        feedItem.setFrom(hiFiContentAlbumInfo.from);
        feedItem.setTitle(hiFiContentAlbumInfo.title);
        feedItem.setImageUrl(hiFiContentAlbumInfo.cover);
        feedItem.setType(hiFiContentAlbumInfo.mediaType);
        feedItem.setSubType(hiFiContentAlbumInfo.itemType);
        feedItem.setSourceInfo(hiFiContentAlbumInfo.id.getSourceInfo());
        return feedItem;
    }
}
