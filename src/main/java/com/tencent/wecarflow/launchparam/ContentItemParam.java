/*
 * Plain public-field carrier, with every value, including bannerNum, held as a String.
 */
package com.tencent.wecarflow.launchparam;

import androidx.annotation.Keep;

/**
 * A content card that the main page's script asks to open or play (item, id, jump type, title,
 * banner position), and for an ad video the ids to fetch its play address with.
 */
@Keep
public class ContentItemParam {
    public String itemType;
    public String id;
    public String jumpType;
    public String title;
    public String contentId;
    public String sourceInfo;
    public String tag;
    public String bannerNum;
    public String videoId;
    public String sourceId;
    public String extraId;
    public String extraParam;
}
