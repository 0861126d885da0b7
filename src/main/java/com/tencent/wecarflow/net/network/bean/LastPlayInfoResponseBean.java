/*
 * Response exposing paging values and the last-played resource (its index, id, name and progress)
 * plus a chapter offset and chapter uid, all read-only since there are no setters.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.response.BaseResponseBean;
public class LastPlayInfoResponseBean extends BaseResponseBean {

    int offset;
    int total;
    int last_play_index;
    String last_play_res_id;
    String last_play_res_name;
    /**
     * Progress is a long, while the chapter offset and uid are ints, so the chapter values cover a
     * smaller range.
     */
    long last_play_res_progress;
    int last_play_chapter_offset;
    int last_play_chapter_uid;

    public int getLast_play_chapter_offset() {
        return last_play_chapter_offset;
    }

    public int getLast_play_chapter_uid() {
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

    public int getTotal() {
        return total;
    }
}
