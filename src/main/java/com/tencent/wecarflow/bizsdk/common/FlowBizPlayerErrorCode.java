/*
 * Integer codes for playback failures: network and source-load errors in the 15000 range, plus
 * HTTP statuses 404 and 403.
 */
package com.tencent.wecarflow.bizsdk.common;

public class FlowBizPlayerErrorCode {
    /**
     * 网络错误
     */
    public static final int NETWORK_ERROR = 15001;

    /**
     * 播放源加载失败
     */
    public static final int SOURCE_ERROR = 15002;
    /**
     * 404
     */
    public static final int ERROR_404 = 404;

    /**
     * 403
     */
    public static final int ERROR_403 = 403;
}
