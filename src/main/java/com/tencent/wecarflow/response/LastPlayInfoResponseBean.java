/*
 * Holds where playback last stopped, as Gson reads it from a response: the resource name and id,
 * an item index, a chapter offset and uid, and a progress value. It also carries the paging fields
 * offset, sort and total. BaseResponseBean supplies the rest of the response.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

public class LastPlayInfoResponseBean extends BaseResponseBean {

    String last_play_res_name;
    String last_play_res_id;
    int last_play_index;
    int last_play_chapter_offset;

    /**
     * Gson fills this field from "last_play_chapter_uid_str" or from the alternate key
     * "last_play_chapter_uid". If both keys appear, the one that comes last in the JSON wins.
     */
    @SerializedName(alternate = { "last_play_chapter_uid" }, value = "last_play_chapter_uid_str")
    String last_play_chapter_uid;
    long last_play_res_progress;
    int offset;
    String sort;
    int total;

    public int getLast_play_chapter_offset() {
        return last_play_chapter_offset;
    }

    public String getLast_play_chapter_uid() {
        return last_play_chapter_uid;
    }

    public int getLast_play_index() {
        return last_play_index;
    }

    public String getLast_play_res_id() {
        return last_play_res_id;
    }

    public String getLast_play_res_name() {
        return last_play_res_name;
    }

    public long getLast_play_res_progress() {
        return last_play_res_progress;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Never returns null. A missing or null "sort" comes back as "", so callers can compare or
     * concatenate without a null check, but the field itself still holds null.
     */
    public String getSort() {
        return sort == null ? "" : sort;
    }

    public int getTotal() {
        return total;
    }

    public void setLast_play_chapter_offset(int last_play_chapter_offset) {
        this.last_play_chapter_offset = last_play_chapter_offset;
    }

    public void setLast_play_chapter_uid(String last_play_chapter_uid) {
        this.last_play_chapter_uid = last_play_chapter_uid;
    }

    public void setLast_play_index(int last_play_index) {
        this.last_play_index = last_play_index;
    }

    public void setLast_play_res_id(String last_play_res_id) {
        this.last_play_res_id = last_play_res_id;
    }

    public void setLast_play_res_name(String last_play_res_name) {
        this.last_play_res_name = last_play_res_name;
    }

    public void setLast_play_res_progress(long last_play_res_progress) {
        this.last_play_res_progress = last_play_res_progress;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
