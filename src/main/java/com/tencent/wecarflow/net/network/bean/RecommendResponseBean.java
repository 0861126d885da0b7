/*
 * Recommendation response that holds songs or news depending on type, plus reply text, source
 * info, a book and a content id. Accessors return either the stored lists or processed views of
 * them. getReportInfo turns the list that matches type into a comma-joined string of per-item
 * records, built by the two getItemReportInfo overloads.
 */
package com.tencent.wecarflow.net.network.bean;




import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendResponseBean extends BaseResponseBean {
    int areaSerialId;

    public String getContentId() {
        return contentId;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public BookInfo getBook() {
        return book;
    }

    String reply;
    String type;
    /**
     * Gson binds the JSON key "source_info" here, and "content_id" below, in place of the field
     * names.
     */
    @SerializedName("source_info")
    String sourceInfo;
    BookInfo book;
    List<BaseSongItemBean> songlist;
    List<NewsItemBean> newslist;

    @SerializedName("content_id")
    String contentId;

    public int getAreaSerialId() {
        return areaSerialId;
    }

    public String getReply() {
        return reply;
    }

    public String getType() {
        return type;
    }

    public void setAreaSerialId(int areaSerialId) {
        this.areaSerialId = areaSerialId;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setSonglist(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Passes the stored songs and the installQQ flag to BeanUtils.filterUnplayableMusic and
     * returns its result.
     */
    public List<BaseSongItemBean> getSongList(boolean installQQ) {
        return BeanUtils.filterUnplayableMusic(songlist, installQQ);
    }

    /**
     * Uses the same BeanUtils filter without the flag; getReportInfo reads the unfiltered songlist
     * instead.
     */
    public List<BaseSongItemBean> getSonglist() {
        return BeanUtils.filterUnplayableMusic(songlist);
    }

    /**
     * Returns the stored news items; getNewslist instead converts them to NewsMediaBean through
     * BeanUtils.
     */
    public List<NewsItemBean> getNewsItemList() {
        return newslist;
    }

    public List<NewsMediaBean> getNewslist() {
        return BeanUtils.convertNewsFeedList(newslist);
    }

    /**
     * Type "music" or "song" reports songlist and "news" reports newslist; any other type, or a
     * null or empty list, gives "".
     */
    public String getReportInfo() {
        StringBuilder buffer = new StringBuilder();
        if ("music".equals(type) || "song".equals(type)) {
            if (songlist == null || songlist.isEmpty()) {
                return "";
            }
            for (int i = 0; i < songlist.size(); i++) {
                buffer.append(getItemReportInfo(i, songlist.get(i)));
            }
            // Each item record ends in "},", so the last comma is that trailing one; two songs
            // give "{video_index:0,...},{video_index:1,...}".
            buffer.deleteCharAt(buffer.lastIndexOf(","));
            return buffer.toString();
        } else if ("news".equals(type)) {
            if (newslist == null || newslist.isEmpty()) {
                return "";
            }
            for (int i = 0; i < newslist.size(); i++) {
                buffer.append(getItemReportInfo(i, newslist.get(i)));
            }
            buffer.deleteCharAt(buffer.lastIndexOf(","));
            return buffer.toString();
        } else {
            return "";
        }
    }

    /**
     * The index is the item's position in the unfiltered list; a null value is appended as the
     * text "null".
     */
    public String getItemReportInfo(int index, BaseSongItemBean data) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{video_index:").append(index).append(",")
                .append("video_type:").append(this.type).append(",")
                .append("vedeo_id:").append(data.getSong_id()).append(",")
                .append("video_source_id:").append(data.getSourceInfo()).append(",")
                .append("video_title:").append(data.getItemTitle())
                .append("},");
        return buffer.toString();
    }

    /**
     * Same record shape as the song overload, with the id taken from docid and the title from the
     * news title.
     */
    public String getItemReportInfo(int index, NewsItemBean data) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{video_index:").append(index).append(",")
                .append("video_type:").append(this.type).append(",")
                .append("vedeo_id:").append(data.getDocid()).append(",")
                .append("video_source_id:").append(data.getSource_info()).append(",")
                .append("video_title:").append(data.getTitle())
                .append("},");
        return buffer.toString();
    }


}
