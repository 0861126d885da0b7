/*
 * Holds an optional open-page record plus a source_info string. The convenience getters guard
 * against a null record and fall back to null for strings and the jump info, 0 for numbers, and an
 * empty string for the page activity id. hasData requires both a record and a non-empty cover URL.
 */
package com.tencent.wecarflow.response;

import android.text.TextUtils;

import com.tencent.wecarflow.bean.JumpInfo;

public class OpenPageInfoResponseBean extends BaseResponseBean {

    private OpenPageInfo open_page_info;
    private String source_info;

    /**
     * The ad label comes from the nested record's tag field.
     */
    public String getAdLabel() {
        return open_page_info == null ? null : open_page_info.tag;
    }

    public String getCoverUrl() {
        return open_page_info == null ? null : open_page_info.cover_url;
    }

    public long getCurrentTime() {
        return open_page_info == null ? 0L : open_page_info.current_time;
    }

    public String getDesc() {
        return open_page_info == null ? null : open_page_info.desc;
    }

    public int getDisplayTime() {
        return open_page_info == null ? 0 : open_page_info.display_time;
    }

    public long getEndTime() {
        return open_page_info == null ? 0L : open_page_info.end_time;
    }

    public JumpInfo getJumpInfo() {
        return open_page_info == null ? null : open_page_info.jump_info;
    }


    /**
     * getOpenPageInfo and getOpen_page_info return the same reference.
     */
    public OpenPageInfo getOpenPageInfo() {
        return open_page_info;
    }

    public OpenPageInfo getOpen_page_info() {
        return open_page_info;
    }

    /**
     * Returns "" only when the record is missing; a record whose page_activity_id is absent still
     * yields null.
     */
    public String getPageActivityId() {
        return open_page_info == null ? "" : open_page_info.page_activity_id;
    }

    public String getSource_info() {
        return source_info;
    }

    public long getStartTime() {
        return open_page_info == null ? 0L : open_page_info.start_time;
    }

    @Override
    public boolean hasData() {
        // Example: a record with cover_url "" or null gives false, so the response counts as empty
        // even when its times and jump info are filled.
        return open_page_info != null && !TextUtils.isEmpty(open_page_info.cover_url);
    }

    public void setOpen_page_info(OpenPageInfo open_page_info) {
        this.open_page_info = open_page_info;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }

    @Override
    public String toString() {
        // Appends the inherited errcode, errmsg, toast and toast_type after the class's own two
        // fields; open_page_info prints through OpenPageInfo.toString.
        return "OpenPageInfoResponseBean{" +
                "open_page_info=" + open_page_info +
                ", source_info='" + source_info + '\'' +
                ", errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                ", toast='" + toast + '\'' +
                ", toast_type=" + toast_type +
                '}';
    }

    /**
     * Its fields are reached mainly through the outer getters; only tag has accessors of its own.
     */
    public static class OpenPageInfo {

        private String cover_url;
        private long start_time;
        private long end_time;
        /**
         * current_time, start_time and end_time are passed through as read; nothing here compares
         * them.
         */
        private long current_time;
        private int display_time;
        private JumpInfo jump_info;
        private String page_activity_id;
        private String desc;


        private String tag; //广告标签

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            return "OpenPageInfo{" +
                    "cover_url='" + cover_url + '\'' +
                    ", start_time=" + start_time +
                    ", end_time=" + end_time +
                    ", current_time=" + current_time +
                    ", display_time=" + display_time +
                    ", jump_info=" + jump_info +
                    ", page_activity_id='" + page_activity_id + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }
}
