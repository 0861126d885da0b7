/*
 * Integer modes that pick whether playback starts or pauses once a switched item has loaded, or
 * keeps the default behaviour.
 */
package com.tencent.wecarflow.bizsdk.common;

public class FlowAutoPlayMode {

    /**
     * 默认行为
     */
    public static final int DEFAULT = 0;

    /**
     * 切换加载后开始播放
     */
    public static final int LOAD_AND_PLAY = 1;

    /**
     * 切换加载后暂停播放
     */
    public static final int LOAD_AND_PAUSE = 2;
}
