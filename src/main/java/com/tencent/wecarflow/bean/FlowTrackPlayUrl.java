/*
 * Play addresses of one episode at three quality levels.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

@Keep
public class FlowTrackPlayUrl {

    // 正常画质
    public String high;
    // 中等画质
    public String medium;
    // 省电
    public String small;
}
