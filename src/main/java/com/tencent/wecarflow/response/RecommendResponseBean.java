/*
 * Holds a recommendation reply whose type selects the content: songs for "music", news for "news",
 * and possibly a book. Getters expose the raw lists or versions passed through BeanUtils.
 * getReportInfo turns the list matching the type into a report string, built one item at a time by
 * the getItemReportInfo overloads.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BookInfo;
import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.NewsMediaBean;

import java.util.List;

public class RecommendResponseBean extends BaseResponseBean {
    String type;
    String reply;

    int areaSerialId;

    List<BaseSongItemBean> songlist;

    List<NewsItemBean> newslist;

    BookInfo book;

    @SerializedName("source_info")
    String sourceInfo;

    @SerializedName("content_id")
    String contentId;

    public int getAreaSerialId() {
        return areaSerialId;
    }

    public BookInfo getBook() {
        return book;
    }

    public String getContentId() {
        return contentId;
    }

    /**
     * Builds one report entry with a trailing comma, e.g. index 0 of type music gives
     * "{video_index:0,video_type:music,video_id:...,video_source_id:...,video_title:...},".
     * itemBean must be non-null, and the song and news overloads use the same keys.
     */
    public String getItemReportInfo(int index, BaseSongItemBean itemBean) {
        return "{"
                + "video_index:" + index + ","
                + "video_type:" + type + ","
                + "video_id:" + itemBean.getSong_id() + ","
                + "video_source_id:" + itemBean.getSourceInfo() + ","
                + "video_title:" + itemBean.getItemTitle() + ""
                + "}" + ",";
    }
    /**
     * Same layout for a news item, taking its id from getDocid and its source from getSource_info.
     */
    public String getItemReportInfo(int index, NewsItemBean itemBean) {
        return "{"
                + "video_index:" + index + ","
                + "video_type:" + type + ","
                + "video_id:" + itemBean.getDocid() + ","
                + "video_source_id:" + itemBean.getSource_info() + ","
                + "video_title:" + itemBean.getTitle() + ""
                + "}" + ",";
    }

    public List<NewsItemBean> getNewsItemList() {
        return newslist;
    }

    /**
     * Converts through BeanUtils on each call, while getNewsItemList returns the raw list.
     */
    public List<NewsMediaBean> getNewslist() {
        return BeanUtils.convertNewsFeedList(newslist);
    }

    /**
     * Returns songlist as received, whereas getSonglist and getSongList pass it through
     * BeanUtils.filterUnplayableMusic.
     */
    public List<BaseSongItemBean> getOriginalSongList() {
        return songlist;
    }

    public String getReply() {
        return reply;
    }

    /**
     * Joins the entries for the list matching type and removes the last comma, so two songs give
     * "{...},{...}". Any other type gives "".
     */
    public String getReportInfo() {
        StringBuilder sb = new StringBuilder();
        if ("music".equals(type) || "music".equals(type)) {
            // Needed before the loop: with no entries, lastIndexOf returns -1 and deleteCharAt(-1)
            // would throw StringIndexOutOfBoundsException.
            if (songlist ==  null || songlist.isEmpty()) {
                return "";
            }
            for (int i = 0; i < songlist.size(); i++) {
                sb.append(getItemReportInfo(i, songlist.get(i)));
            }
            // Removes the trailing comma left by the final entry.
            sb.deleteCharAt(sb.lastIndexOf(","));
            return sb.toString();
        } else if ("news".equals(type)) {
            if (newslist ==  null || newslist.isEmpty()) {
                return "";
            }
            for (int i = 0; i < newslist.size(); i++) {
                sb.append(getItemReportInfo(i, newslist.get(i)));
            }
            sb.deleteCharAt(sb.lastIndexOf(","));
            return sb.toString();
        }
        return "";
    }

    /**
     * needTransition is handed on unchanged to BeanUtils.filterUnplayableMusic.
     */
    public List<BaseSongItemBean> getSongList(boolean needTransition) {
        return BeanUtils.filterUnplayableMusic(songlist,needTransition);
    }

    public List<BaseSongItemBean> getSonglist() {
        return BeanUtils.filterUnplayableMusic(songlist);
    }

    public String getSourceInfo() {
        return sourceInfo;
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

    public void setNewslist(List<NewsItemBean> newslist) {
        this.newslist = newslist;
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
}
