/*
 * Holds one music-video entry (cover picture, ids, counts, duration, title, subtitle, source info
 * and its singers) read from a JSON response, and builds a display string of the singers' names
 * joined by "/". Several fields have two getters or setters with different spellings, and each
 * pair reads or writes the same field, so either name gives the same value.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MvInfo {
    private String pic_url;
    private String vid;
    /**
     * Gson reads this field from the key "id_str" and also accepts "id"; if a response holds both
     * keys, the value that comes later in the JSON wins, and serializing writes it back under
     * "id_str".
     */
    @SerializedName(alternate = "id", value = "id_str")
    private String id;
    private int play_count;
    private int duration;
    private String subtitle;
    private String source_info;
    private List<MvSingersInfo> singers;
    private String title;
    private int comment_count;

    public int getComment_count() {
        return comment_count;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getPic_url() {
        return pic_url;
    }

    /**
     * Same value as getPlay_count; both read play_count.
     */
    public int getPlayCount() {
        return play_count;
    }

    public int getPlay_count() {
        return play_count;
    }

    public List<MvSingersInfo> getSingers() {
        return singers;
    }

    /**
     * Same value as getSource_info; setSourceInfo and setSource_info both write this one field.
     */
    public String getSourceInfo() {
        return source_info;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getVid() {
        return vid;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public void setSingers(List<MvSingersInfo> singers) {
        this.singers = singers;
    }

    public void setSourceInfo(String source_info) {
        this.source_info = source_info;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * 拼接演唱者信息，"/"分割
     * @return 无演唱者为""，有演唱者为 演唱-1/演唱-2/演唱-3。。。。。。
     */
    @NonNull
    public static StringBuilder getSingerName(List<MvSingersInfo> singerList) {
        // The builder is returned rather than a String, so the caller can append more text; for a
        // null or empty list it comes back empty.
        StringBuilder singerNameBuilder = new StringBuilder();
        if (singerList == null || singerList.isEmpty()) {
            return singerNameBuilder;
        }
        for (MvSingersInfo singerInfo : singerList) {
            // The separator is chosen by builder length, not by position, so a first singer whose
            // name is empty adds nothing and the next name gets no leading "/": names "", "B", "C"
            // give "B/C", while "A", "B", "C" give "A/B/C".
            if (singerNameBuilder.length() == 0) {
                singerNameBuilder.append(singerInfo.getName());
            }else {
                singerNameBuilder.append("/");
                singerNameBuilder.append(singerInfo.getName());
            }
        }
        return singerNameBuilder;
    }
}
