/*
 * Holds one album entry from play history: the last-played song, song count, playability with its
 * message, source info, a from tag, a listen count and a client-side selected flag.
 */
package com.tencent.wecarflow.net.network.bean;

import com.google.gson.annotations.SerializedName;

public class HistoyAlbumItemBean {


    String album_id;
    String artist;
    String title;
    String cover;
    String last_play_music_id;
    String last_play_music_title;
    int music_count;
    /**
     * Numeric playable code; isPlayable treats only the value 1 as playable.
     */
    int playable;
    private boolean selected;
    @SerializedName("source_info")
    String sourceInfo;
    String unplayable_msg;
    private String from;
    /**
     * Starts at 0, so getListenNum returns 0 when nothing has set it.
     */
    private long listen_num = 0;

    public String getAlbum_id() {
        return album_id;
    }

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Accessor names here do not match the field spellings; for example, getListenNum reads
     * listen_num and getMusicCount reads music_count.
     */
    public long getListenNum() {
        return listen_num;
    }

    public int getMusicCount() {
        return music_count;
    }

    public int getPlayable() {
        return playable;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getlast_play_music_id() {
        return last_play_music_id;
    }

    public String getlast_play_music_title() {
        return last_play_music_title;
    }

    public String getunplayable_msg() {
        return unplayable_msg;
    }

    public boolean isPlayable() {
        // Only an exact 1 counts: playable 1 gives true, while 0, 2 or -1 all give false.
        return playable == 1;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setListenNum(long listenNum) {
        this.listen_num = listenNum;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
