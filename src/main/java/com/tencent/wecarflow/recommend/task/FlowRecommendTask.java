/*
 * Startup task whose static init() registers a new RecommendRequestImpl with TaesManager as the
 * implementation of IRecommendContract, so the recommendation requests can be reached through that
 * manager.
 */
package com.tencent.wecarflow.recommend.task;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.recommend.interfaces.IRecommendContract;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;

public class FlowRecommendTask extends Task {

    protected FlowRecommendTask() {
        super(null);
    }

    public static void init() {
        LogUtils.info("FlowRecommendTask", "init: ");
        TaesManager.getInstance().registerApi(IRecommendContract.class, new RecommendRequestImpl());
    }
}
