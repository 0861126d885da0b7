/*
 * Registers a VideoDataRequester with TaesManager as the IVideoContract implementation; the static
 * init call does this without creating a task instance.
 */
package com.tencent.wecarflow.flowvideo.impl;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.video.interfaces.IVideoContract;

import taes.manager.TaesManager;

public class VideoTaskInitializer extends Task {
    public static void init() {
        LogUtils.info("FlowVideoTask", "init: ");
        TaesManager.getInstance().registerApi(IVideoContract.class, new VideoDataRequester());
    }

    protected VideoTaskInitializer() {
        super(null);
    }
}
