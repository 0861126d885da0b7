/*
 * Base tab bean for details entries: headerType, fixed by the constructor, takes one of five TYPE_
 * constants, and the other fields hold display text, count, time, subscribe and favor flags, album
 * id, last-played track data and source info. Subclasses in this package add a chapter, a song
 * item or a program, and assign the package-private albumId and from fields directly.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.TabBean;
public class DetailsBean extends TabBean {

    /**
     * Values for headerType; the constructor stores whatever int it receives.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_NORMAL_PIC = 3;
    public static final int TYPE_PLAY = 4;
    public static final int TYPE_HISTORY = 5;

    int headerType;
    String img;
    String mainTitle;
    String secondTitle;
    int num;
    String time;
    int subscribe;
    int favor;
    String from;
    String albumId;
    /**
     * Apart from this flag, only albumId, subscribe and favor have setters here; the other fields
     * have only getters.
     */
    boolean isGreenDiamond;
    String last_play_track_id;
    String last_play_track_title;
    /**
     * Progress is kept as a String, not a number.
     */
    String last_play_track_progress;
    String source_info;

    public DetailsBean(int type) {
        this.headerType = type;
    }

    public String getAlbumId(){
        return albumId;
    }

    public void setAlbumId(String albumId){
        this.albumId = albumId;
    }

    public String getLast_play_track_id() {
        return last_play_track_id;
    }

    public String getLast_play_track_title() {
        return last_play_track_title;
    }

    public String getLast_play_track_progress() {
        return last_play_track_progress;
    }

    public int getHeaderType() {
        return headerType;
    }

    public String getImg() {
        return img;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public int getNum() {
        return num;
    }

    public String getTime() {
        return time;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public String getFrom() {
        return from;
    }


    public boolean isGreenDiamond() {
        return isGreenDiamond;
    }

    public void setGreenDiamond(boolean greenDiamond) {
        isGreenDiamond = greenDiamond;
    }

    /**
     * Overrides TabBean's getSourceInfo to return this class's own source_info field.
     */
    @Override
    public String getSourceInfo() {
        return source_info;
    }
}
