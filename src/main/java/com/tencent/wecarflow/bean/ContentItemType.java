/*
 * Holds string values for content item types; BANNER and ADVERTISEMENT are the values the card
 * checks in ContentItem and FindRecommendItem compare against item type fields.
 */
package com.tencent.wecarflow.bean;

public interface ContentItemType {

    String MUSIC_SONG_LIST = "music_song_list";

    String MUSIC_RADIO_SONG_LIST = "music_radio_song_list";

    String MUSIC_ALBUM = "music_album";

    String BRAND_RADIO = "brand_radio";

    String SCENE_RADIO = "scene_radio";

    String RADIO_ALBUM = "radio_album";

    String MUSIC_NEW_TRACK = "music_new_track";

    String MIXED_USER = "mixed_user";

    String MUSIC_TOP_LIST = "music_top_list";

    String TYPE_MIXED = "mixed";

    String OPEN_PAGE  = "open_page";

    /**
     * banner类型
     */
    String BANNER = "banner";

    /**
     * advertisement类型
     */
    String ADVERTISEMENT = "advertisement";
}
