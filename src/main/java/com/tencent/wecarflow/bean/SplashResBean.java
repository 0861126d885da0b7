/*
 * A mutable bean for the splash screen's operation resource. Setters fill it and getters read it.
 * Nothing here computes operationTimeAllowed from the start and end times; a caller sets that flag
 * after checking the clock.
 */
package com.tencent.wecarflow.bean;

import android.graphics.Bitmap;

/**
 * The splash screen's operation resource: its picture, text, display time and time window, where
 * it jumps to, and whether the current time lies in its window.
 */
public class SplashResBean {
    private String desc;
    /**
     * A plain int with no unit enforced here; it defaults to 0 when never set.
     */
    private int displayTime;
    /**
     * startTime and endTime bound the window but are only stored. Nothing here compares them with
     * each other or with the clock.
     */
    private long startTime;
    private long endTime;
    /**
     * Holds the decoded Bitmap itself, so the image stays in memory as long as this bean is
     * referenced.
     */
    private Bitmap imgRes;
    /**
     * Null until setJumpInfo is called.
     */
    private JumpInfo jumpInfo;
    private String pageActivityId;
    private String rightInfo;
    private String sourceInfo;
    private String tag;
    private boolean operationTimeAllowed;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Bitmap getImgRes() {
        return imgRes;
    }

    public void setImgRes(Bitmap imgRes) {
        this.imgRes = imgRes;
    }

    public JumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public void setJumpInfo(JumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public String getPageActivityId() {
        return pageActivityId;
    }

    public void setPageActivityId(String pageActivityId) {
        this.pageActivityId = pageActivityId;
    }

    public String getRightInfo() {
        return rightInfo;
    }

    public void setRightInfo(String rightInfo) {
        this.rightInfo = rightInfo;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the stored flag only; it is false until a caller sets it.
     */
    public boolean isOperationTimeAllowed() {
        return operationTimeAllowed;
    }

    public void setOperationTimeAllowed(boolean operationTimeAllowed) {
        this.operationTimeAllowed = operationTimeAllowed;
    }
}
