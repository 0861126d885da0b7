/*
 * Holds one program of an album, parsed from a server response, with fields named after the
 * response keys. Most members are plain getters and setters. The exception is getPlay_url, which
 * does not expose the nested ProgramUrl. Instead it flattens it to one string, taking the first
 * non-empty link in order high, medium, small. id and source_info have getters but no setters, so
 * they are set only by parsing.
 */
package com.tencent.wecarflow.network.bean;

import android.text.TextUtils;

public class AlbumProgramBean {
    String h5_url;
    ProgramUrl play_url;       //专辑的播放地址的数据结构有别于单曲
    long show_create_timestamp; //专辑的创建时间
    String show_desc;
    int show_duration;
    String show_id;
    String show_name;
    int show_sequence;
    String source_info;
    int offset;
    int id;
    long lastPosition;
    int hearout;

    public int getHearout() {
        return hearout;
    }

    public void setHearout(int hearout) {
        this.hearout = hearout;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getPlay_url() {
        // A missing play_url object yields "" rather than null, so callers can test the result
        // with isEmpty without a null check.
        if (play_url != null) {
            return play_url.getUrl();
        } else {
            return "";
        }
    }

    public void setPlay_url(ProgramUrl play_url) {
        this.play_url = play_url;
    }

    public long getShow_create_timestamp() {
        return show_create_timestamp;
    }

    public void setShow_create_timestamp(long show_create_timestamp) {
        this.show_create_timestamp = show_create_timestamp;
    }

    public String getShow_desc() {
        return show_desc;
    }

    public void setShow_desc(String show_desc) {
        this.show_desc = show_desc;
    }

    public int getShow_duration() {
        return show_duration;
    }

    public void setShow_duration(int show_duration) {
        this.show_duration = show_duration;
    }

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public int getShow_sequence() {
        return show_sequence;
    }

    public void setShow_sequence(int show_sequence) {
        this.show_sequence = show_sequence;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getId() {
        return id;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public String getSource_info() {
        return source_info;
    }

    /**
     * Three links for the same program at different qualities; getUrl picks one.
     */
    class ProgramUrl {
        String high;
        String medium;
        String small;

        /**
         * Checks high, then medium, then small, returning the first non-empty one. For example,
         * high null, medium "m" and small "s" gives "m". If all three are null or empty, the
         * result is "".
         */
        String getUrl() {
            if (!TextUtils.isEmpty(high)) {
                return high;
            }
            if (!TextUtils.isEmpty(medium)) {
                return medium;
            }
            if (!TextUtils.isEmpty(small)) {
                return small;
            }
            return "";
        }
    }
}
