/*
 * Holds one news entry from a response: ids, titles, tag, publish time, voice summary, play time
 * and unplayable code and message. Many values have two accessor spellings, such as getMixed_id
 * and getMixedflow_id, or getPlayTime and getPlay_time; each pair reads or writes the same field,
 * so callers can use either.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.Expose;

public class NewsItemBean {
    /**
     * Public and also returned by getSrcfromNewsItemBean, so callers can read it either way.
     */
    public String srcfrom;//标签名称
    String mixedItemType;//类型 列表或子集
    String mixedflow_id;
    String mixedflow_title;
    String shortcut;//内容id
    @Expose
    String title;//标题
    @Expose
    String docid;
    String source_info;
    String pubtime;
    String voice_summary;
    /**
     * Primitive, so it is 0 when the key is absent; unplayable_code defaults to 0 the same way.
     */
    long play_time;
    private String tag;
    int unplayable_code;
    String unplayable_msg;

    public String getDocid() {
        return docid;
    }

    public String getMixedItemType() {
        return mixedItemType;
    }

    /**
     * Alias of getMixedflow_id; setMixed_id and setMixedflow_id both write mixedflow_id.
     */
    public String getMixed_id() {
        return mixedflow_id;
    }

    /**
     * Alias of getMixedflow_title, backed by the same field.
     */
    public String getMixed_title() {
        return mixedflow_title;
    }

    public String getMixedflow_id() {
        return mixedflow_id;
    }

    public String getMixedflow_title() {
        return mixedflow_title;
    }

    public long getPlayTime() {
        return play_time;
    }

    public long getPlay_time() {
        return play_time;
    }

    public String getPubtime() {
        return pubtime;
    }

    public String getShortcut() {
        return shortcut;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getSrcfromNewsItemBean() {
        return srcfrom;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    /**
     * getUnPlayableCode and getUnplayable_code return the same int; the two message getters also
     * share one field.
     */
    public int getUnPlayableCode() {
        return unplayable_code;
    }

    public String getUnplayableMsg() {
        return unplayable_msg;
    }

    public int getUnplayable_code() {
        return unplayable_code;
    }

    public String getUnplayable_msg() {
        return unplayable_msg;
    }

    public String getVoice_summary() {
        return voice_summary;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setMixedItemType(String mixedItemType) {
        this.mixedItemType = mixedItemType;
    }

    /**
     * Writes mixedflow_id, so getMixedflow_id sees this value too.
     */
    public void setMixed_id(String mixed_id) {
        this.mixedflow_id = mixed_id;
    }

    public void setMixed_title(String mixed_title) {
        this.mixedflow_title = mixed_title;
    }

    public void setMixedflow_id(String mixedflow_id) {
        this.mixedflow_id = mixedflow_id;
    }

    public void setMixedflow_title(String mixedflow_title) {
        this.mixedflow_title = mixedflow_title;
    }

    public void setPlay_time(long play_time) {
        this.play_time = play_time;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }

    public void setSrcfrom(String srcfrom) {
        this.srcfrom = srcfrom;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnplayable_code(int unplayable_code) {
        this.unplayable_code = unplayable_code;
    }

    public void setUnplayable_msg(String unplayable_msg) {
        this.unplayable_msg = unplayable_msg;
    }

    public void setVoice_summary(String voice_summary) {
        this.voice_summary = voice_summary;
    }
}
