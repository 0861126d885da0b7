/*
 * Holds one news entry: source, title, doc id, summary fields, a playability code and message,
 * mixed flow id and title, and play time.
 */
package com.tencent.wecarflow.net.network.bean;

import com.google.gson.annotations.Expose;
import com.tencent.wecarflow.utils.LogUtil;

public class NewsItemBean  {

    /**
     * srcfrom is the only public field, yet it also has a getter.
     */
    public String srcfrom ;

    @Expose String title;

    long play_time;
    int unplayable_code;
    String unplayable_msg;
    String mixedflow_id;
    String mixedflow_title;
    String source_info;
    @Expose String docid;
    String shortcut;
    String pubtime;
    String voice_summary;

    public String getDocid() {
        return docid;
    }

    public String getMixed_id() {
        return mixedflow_id;
    }

    public String getMixed_title() {
        return mixedflow_title;
    }

    public long getPlayTime() {
        return play_time;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getSrcfrom() {
        return srcfrom;
    }

    public String getTitle() {
        return title;
    }

    public int getUnPlayableCode() {
        return unplayable_code;
    }

    public String getUnplayableMsg() {
        return unplayable_msg;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setMixed_id(String mixed_id) {
        // Logs the incoming id through LogUtil.info before storing it, so each call writes a log
        // line.
        LogUtil.info("CESHIS",mixed_id);
        this.mixedflow_id = mixed_id;
    }

    public void setMixed_title(String mixed_title) {
        this.mixedflow_title = mixed_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
