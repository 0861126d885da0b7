/*
 * Makes the podcast contract available by registering an implementation under the IPodcastContract
 * interface with the TaesManager registry.
 */
package com.tencent.wecarflow.podcast.impl;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.podcast.interfaces.IPodcastContract;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;

public class PodcastModule extends Task {

    protected PodcastModule() {
        super(null);
    }

    /**
     * Each call constructs and registers a new PodcastContractImpl.
     */
    public static void init() {
        LogUtils.info("FlowQQMusicTask", "init: ");
        TaesManager
            .getInstance().registerApi(IPodcastContract.class,
                new PodcastContractImpl());
    }
}
