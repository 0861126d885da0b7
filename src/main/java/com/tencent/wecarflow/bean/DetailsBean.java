/*
 * Row model for a details list, extending TabBean, whose headerType is fixed at construction and
 * selects one of the TYPE_* row kinds. Subclasses add the payload for play rows and mixed-flow
 * child rows. Only albumId, favor, subscribe and the boolean content flag have setters here; the
 * other package-private fields can only be assigned from inside the package.
 */
package com.tencent.wecarflow.bean;

public class DetailsBean extends TabBean{

    String img;

    String mainTitle;

    String secondTitle;

    String time;

    String from;

    String albumId;

    int favor;

    int subscribe;

    int num;

    /**
     * Set only by the constructor and never changed afterwards, so a row keeps its kind for its
     * whole life.
     */
    int headerType;

    /**
     * Values 1 to 7 are the allowed headerType codes; subclasses pass them unchanged to this
     * class's constructor.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_NORMAL_PIC = 3;
    public static final int TYPE_PLAY = 4;
    public static final int TYPE_HISTORY = 5;
    public static final int TYPE_MIXED_FLOW_LISTENING = 6;
    public static final int TYPE_MIXED_FLOW_LISTENING_CHILDREN = 7;
    String last_play_track_id;
    String last_play_track_title;
    String last_play_track_progress;
    String source_info;

    /**
     * Overrides TabBean's accessor to return this row's own source_info field.
     */
    @Override
    public String getSourceInfo() {
        return source_info;
    }

    public int getFavor() {
        return favor;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    /**
     * 是否为绿钻内容
     * */
    boolean isGreenDiamond;

    public boolean isGreenDiamond() {
        return isGreenDiamond;
    }

    /**
     * No default constructor exists, so every row, including those of subclasses, must state its
     * headerType.
     */
    public DetailsBean(int headerType) {
        this.headerType = headerType;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getImg() {
        return img;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public int getNum() {
        return num;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public String getFrom() {
        return from;
    }

    public String getTime() {
        return time;
    }

    public int getHeaderType() {
        return headerType;
    }

    /**
     * The progress is kept as a string and returned exactly as stored, with no parsing.
     */
    public String getLast_play_track_progress() {
        return last_play_track_progress;
    }

    public String getLast_play_track_idDetailsBean() {
        return last_play_track_id;
    }

    public String getLast_play_track_titleDetailsBean() {
        return last_play_track_title;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public void setGreenDiamond(boolean greenDiamond) {
        isGreenDiamond = greenDiamond;
    }
}
