/*
 * Carries the settings for generating one bubble message: when and where it shows, for how long,
 * its validity window, its text, its icon address and its type codes. It only stores and returns
 * values. Nothing here validates them or ties the int fields to the bubble enums, so each field
 * keeps its Java default (0, false or null) until its setter runs.
 */
package com.tencent.wecarflow.bubble;

/**
 * 气泡信息生成模板
 */
public class IqtMessageTemplate {
    /**
     * 气泡显示时机
     */
    private int displayOpportunity;

    /**
     * 气泡显示时长
     */
    private long displayDuration;

    /**
     * 气泡是否永久有效
     */
    private boolean effectiveForever;

    /**
     * 气泡有效期开始时间
     */
    private long effectiveStartTime;

    /**
     * 气泡有效期结束时间
     */
    private long effectiveEndTime;

    /**
     * 气泡内文字内容
     */
    private String text;

    /**
     * 气泡所链接的图片地址
     */
    private String iconUrl;

    /**
     * 气泡显示位置
     */
    private int location;

    /**
     * 气泡信息类型
     */
    private int messageType;

    /**
     * 模板类型
     */
    private int templateType;

    /**
     * 该气泡是一直显示还是按时间显示
     */
    private boolean displayForever;

    /**
     * Returns the stored duration as is; the class does not weigh it against displayForever, so
     * callers make that choice.
     */
    public long getDisplayDuration() {
        return displayDuration;
    }

    public int getDisplayOpportunity() {
        return displayOpportunity;
    }

    /**
     * Start and end are returned as set, with no check that start comes before end and no use of
     * effectiveForever.
     */
    public long getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public long getEffectiveStartTime() {
        return effectiveStartTime;
    }

    /**
     * iconUrl and text stay null until their setters are called.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public int getLocation() {
        return location;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getTemplateType() {
        return templateType;
    }

    public String getText() {
        return text;
    }

    public boolean isDisplayForever() {
        return displayForever;
    }

    public boolean isEffectiveForever() {
        return effectiveForever;
    }

    public void setDisplayDuration(long displayDuration) {
        this.displayDuration = displayDuration;
    }

    public void setDisplayForever(boolean displayForever) {
        this.displayForever = displayForever;
    }

    public void setDisplayOpportunity(int displayOpportunity) {
        this.displayOpportunity = displayOpportunity;
    }

    public void setEffectiveEndTime(long effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public void setEffectiveForever(boolean effectiveForever) {
        this.effectiveForever = effectiveForever;
    }

    public void setEffectiveStartTime(long effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setText(String text) {
        this.text = text;
    }
}
