/*
 * Holds one MV's details as read from JSON: picture url, publish time, four url and size pairs
 * (hq, sq, blue_ray, lq), file id and vid, play time, title, singer data and a playable int. Apart
 * from id, every field keeps its snake_case name, so Gson matches keys of the same spelling
 * without annotations. Each getter and setter reads or writes its field with no checks or
 * defaults.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MvDetailInfo {
    private String pic_url;
    private String public_time;
    private String hq_url;
    /**
     * Sizes are int, so an absent key leaves 0; this applies to all four size fields.
     */
    private int hq_size;
    private String sq_url;
    private int sq_size;
    private String blue_ray_url;
    private int blue_ray_size;
    /**
     * Gson reads "id_str", falls back to "id", and keeps the last of the two if both appear. A
     * numeric value is read into the String as its text, so {"id": 123} gives "123".
     */
    @SerializedName(alternate = "id", value = "id_str")
    private String id;
    private String file_id;
    private String vid;
    private int play_time;
    private String title;
    /**
     * An int, unlike singer_mid; a JSON number outside int range makes Gson fail the parse instead
     * of truncating it.
     */
    private int singer_id;
    private String singer_mid;
    private String singer_name;
    /**
     * The list sits beside the single singer_id, singer_mid and singer_name fields, and nothing
     * here keeps the two in step.
     */
    private List<MvSingersInfo> singers;

    private String lq_url;
    private int lq_size;

    /**
     * No initial value here, so an absent key leaves 0. LikeSongListItemBean, by contrast, starts
     * its playable at 1.
     */
    private int playable;

    public int getBlue_ray_size() {
        return blue_ray_size;
    }

    public String getBlue_ray_url() {
        return blue_ray_url;
    }

    public String getFile_id() {
        return file_id;
    }

    public int getHq_size() {
        return hq_size;
    }

    public String getHq_url() {
        return hq_url;
    }

    public String getId() {
        return id;
    }

    public int getLq_size() {
        return lq_size;
    }

    public String getLq_url() {
        return lq_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getPlay_time() {
        return play_time;
    }

    public int getPlayable() {
        return playable;
    }

    public String getPublic_time() {
        return public_time;
    }

    public int getSinger_id() {
        return singer_id;
    }

    public String getSinger_mid() {
        return singer_mid;
    }

    public String getSinger_name() {
        return singer_name;
    }

    public List<MvSingersInfo> getSingers() {
        return singers;
    }

    public int getSq_size() {
        return sq_size;
    }

    public String getSq_url() {
        return sq_url;
    }

    public String getTitle() {
        return title;
    }

    public String getVid() {
        return vid;
    }

    public void setBlue_ray_size(int blue_ray_size) {
        this.blue_ray_size = blue_ray_size;
    }

    public void setBlue_ray_url(String blue_ray_url) {
        this.blue_ray_url = blue_ray_url;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setHq_size(int hq_size) {
        this.hq_size = hq_size;
    }

    public void setHq_url(String hq_url) {
        this.hq_url = hq_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLq_size(int lq_size) {
        this.lq_size = lq_size;
    }

    public void setLq_url(String lq_url) {
        this.lq_url = lq_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setPublic_time(String public_time) {
        this.public_time = public_time;
    }

    public void setSinger_id(int singer_id) {
        this.singer_id = singer_id;
    }

    public void setSinger_mid(String singer_mid) {
        this.singer_mid = singer_mid;
    }

    public void setSinger_name(String singer_name) {
        this.singer_name = singer_name;
    }

    public void setSingers(List<MvSingersInfo> singers) {
        this.singers = singers;
    }

    public void setSq_size(int sq_size) {
        this.sq_size = sq_size;
    }

    public void setSq_url(String sq_url) {
        this.sq_url = sq_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
