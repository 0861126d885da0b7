/*
 * Serializable data holder for one video item: ids, title, source info, cover, counts, play and
 * per-resolution URLs, tags, size and toast text, each with a plain getter and setter.
 * toBaseMediaBean turns it into the generic BaseMediaBean. It copies only identity, title, author,
 * duration, cover and source info, and labels the result as a video. Only biz_name has a null
 * guard, in its getter; every other getter returns the field as stored.
 */
package com.tencent.wecarflow.bean;

import java.io.Serializable;
import java.util.List;

public class VideoBean implements Serializable {
    private String activityId;
    private String biz_icon;
    /**
     * Starts as an empty string, but the setter can still store null. getBiz_name hides that null,
     * while toBaseMediaBean reads the field directly and passes it on.
     */
    private String biz_name = "";
    private String cdn_source_type;
    private String contentId;
    private long duration;
    private int height;
    private String play_url;
    private long played_cnt;
    /**
     * Starts empty, but its getter has no null guard, so a null stored through setSource_info
     * comes back as null.
     */
    private String source_info = "";
    private String title;
    private long upload_time;
    private String url_1080p;
    private String url_360p;
    private String url_480p;
    private String url_720p;
    private String sourceType;
    private String vid;
    private String video_api;
    private String video_cover;
    /**
     * Null until setVideo_tags is called; the getter and setter hand the same list reference in
     * and out without copying, so callers share it.
     */
    private List<VideoTagBean> video_tags;
    private int width;
    /**
     * Defaults to false. Its accessors are isShowClarity and setShowClarity, not names built from
     * the field name.
     */
    private boolean isShowClarity;

    private boolean supportSeek = true; // 是否支持拖动快进或者快退，默认可以拖动

    private String toastTitle; //toast文案
    private String toastQrCodePic; //toast二维码地址

    public String getActivityId() {
        return activityId;
    }

    public String getBiz_icon() {
        return biz_icon;
    }

    /**
     * Maps a null field to an empty string, so callers reading through this getter never get null.
     */
    public String getBiz_name() {
        return biz_name == null ? "" : biz_name;
    }

    public String getCdn_source_type() {
        return cdn_source_type;
    }

    public String getContentId() {
        return contentId;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getPlay_url() {
        return play_url;
    }

    public long getPlayed_cnt() {
        return played_cnt;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getTitle() {
        return title;
    }

    public String getToastQrCodePic() {
        return toastQrCodePic;
    }

    public String getToastTitle() {
        return toastTitle;
    }

    public long getUpload_time() {
        return upload_time;
    }

    public String getUrl_1080p() {
        return url_1080p;
    }

    public String getUrl_360p() {
        return url_360p;
    }

    public String getUrl_480p() {
        return url_480p;
    }

    public String getUrl_720p() {
        return url_720p;
    }

    public String getVid() {
        return vid;
    }

    public String getVideo_api() {
        return video_api;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public List<VideoTagBean> getVideo_tags() {
        return video_tags;
    }

    public int getWidth() {
        return width;
    }

    public boolean isShowClarity() {
        return isShowClarity;
    }

    public boolean isSupportSeek() {
        return supportSeek;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setBiz_icon(String biz_icon) {
        this.biz_icon = biz_icon;
    }

    public void setBiz_name(String biz_name) {
        this.biz_name = biz_name;
    }

    public void setCdn_source_type(String cdn_source_type) {
        this.cdn_source_type = cdn_source_type;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public void setPlayed_cnt(long played_cnt) {
        this.played_cnt = played_cnt;
    }

    public void setShowClarity(boolean showClarity) {
        isShowClarity = showClarity;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }

    /**
     * Overrides the field's default of true.
     */
    public void setSupportSeek(boolean supportSeek) {
        this.supportSeek = supportSeek;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToastQrCodePic(String toastQrCodePic) {
        this.toastQrCodePic = toastQrCodePic;
    }

    public void setToastTitle(String toastTitle) {
        this.toastTitle = toastTitle;
    }

    public void setUpload_time(long upload_time) {
        this.upload_time = upload_time;
    }

    public void setUrl_1080p(String url_1080p) {
        this.url_1080p = url_1080p;
    }

    public void setUrl_360p(String url_360p) {
        this.url_360p = url_360p;
    }

    public void setUrl_480p(String url_480p) {
        this.url_480p = url_480p;
    }

    public void setUrl_720p(String url_720p) {
        this.url_720p = url_720p;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVideo_api(String video_api) {
        this.video_api = video_api;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public void setVideo_tags(List<VideoTagBean> video_tags) {
        this.video_tags = video_tags;
    }

    public void setWidth(int width) {
        this.width = width;
    }


    /**
     * Builds a new BaseMediaBean on each call and reads fields directly rather than through
     * getters. Play and resolution URLs, tags, width, height, counts and toast text are not
     * carried over.
     */
    public BaseMediaBean toBaseMediaBean() {
        BaseMediaBean baseMediaBean = new BaseMediaBean();
        baseMediaBean.source_info = source_info;
        baseMediaBean.itemTitle = title;
        baseMediaBean.itemAuthor = biz_name;

        baseMediaBean.itemDuration = duration;
        // The item id comes from vid, not from contentId or activityId.
        baseMediaBean.itemId = vid;
        baseMediaBean.itemImageUrl = video_cover;
        // A fixed label, independent of sourceType and cdn_source_type.
        baseMediaBean.itemType = "video";


        return baseMediaBean;
    }
}
