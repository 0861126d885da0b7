/*
 * Read-only response describing where playback last stopped: the index, paging offset and total,
 * the resource's id, name and progress, and the chapter offset and uid. Every field has only a
 * getter, so values come solely from deserialization and stay at their Java defaults (0 or null)
 * when absent.
 */
package com.tencent.wecarflow.network.bean;

public class LastPlayInfoResponseBean extends BaseResponseBean {
    int last_play_index;
    int offset;
    int total;
    String last_play_res_id;
    String last_play_res_name;
    long last_play_res_progress;
    int last_play_chapter_offset;
    int last_play_chapter_uid;

    public int getLast_play_index() {
        return last_play_index;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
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

    public int getLast_play_chapter_offset() {
        return last_play_chapter_offset;
    }

    public int getLast_play_chapter_uid() {
        return last_play_chapter_uid;
    }
}
