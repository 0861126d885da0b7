/*
 * Callback that reports a failed feed request with its tab, category, request mode and server
 * error.
 */
package com.tencent.wecar.base;

import com.tencent.wecarflow.bean.TabBean;
import com.tencent.wecarflow.network.ServerErrorMessage;

public interface FeedErrorCallback {

    public void onRequestFailed(TabBean tabBean, int categoryId,
                                int requestMode, ServerErrorMessage error);

}
