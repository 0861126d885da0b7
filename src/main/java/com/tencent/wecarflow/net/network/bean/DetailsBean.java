/*
 * Row model for a details list that extends TabBean. headerType is fixed at construction from the
 * TYPE_ constants and says what kind of row this is, and subclasses add the payload for that kind.
 * Most display fields have getters only; subclasses in this package fill some of them by assigning
 * them directly.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.bean.TabBean;
public class DetailsBean extends TabBean {

    /**
     * The values 1 to 7 for headerType; getHeaderType returns whichever value was passed to the
     * constructor.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_NORMAL_PIC = 3;
    public static final int TYPE_PLAY = 4;
    public static final int TYPE_HISTORY = 5;
    public static final int TYPE_MIXED_FLOW_LISTENING = 6;
    public static final int TYPE_MIXED_FLOW_LISTENING_CHILDREN = 7;
    String mainTitle;
    String secondTitle;
    String img;
    String from;
    String time;
    int num;
    int headerType;
    String last_play_track_progress;
    String    source_info;

    public String getLast_play_track_title() {
        return last_play_track_title;
    }

    public String getLast_play_track_id() {
        return last_play_track_id;
    }

    String last_play_track_title;
    String last_play_track_id;

    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    int favor;
    int subscribe;

    /**
     * Overrides TabBean's accessor to return this class's own source_info field.
     */
    @Override
    public String getSourceInfo() {
        return source_info;
    }

    public String getLast_play_track_progress() {
        return last_play_track_progress;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public boolean isGreenDiamond() {
        return isGreenDiamond;
    }

    public void setGreenDiamond(boolean greenDiamond) {
        isGreenDiamond = greenDiamond;
    }

    boolean isGreenDiamond;

    /**
     * DetailsBooksBean and DetailsProgramBean assign this directly, besides setAlbumId.
     */
    String albumId;

    public int getHeaderType() {
        return headerType;
    }

    /**
     * This is the only constructor, so every row, subclasses included, must supply a headerType.
     */
    public DetailsBean(int headerType){
        this.headerType = headerType;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public String getImg() {
        return img;
    }

    public String getFrom() {
        return from;
    }

    public String getTime() {
        return time;
    }

    public int getNum() {
        return num;
    }
}
