/*
 * Plain public-field carrier; every value, including the times, is a String.
 */
package com.tencent.wecarflow.launchparam;

import androidx.annotation.Keep;

/**
 * What the splash screen hands the main page when the app is launched through an operation
 * picture: the card, the activity and its time window, and the landing page to open.
 */
@Keep
public class LaunchParam {
    public String cardType;
    public String activityId;
    public String displayTime;
    public String startTime;
    public String endTime;
    public String landingPageIndex;
    public String contentSheetId;
    public String desc;
    public String sourceInfo;
    public String tag;
}
