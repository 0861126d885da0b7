/*
 * Registers LikeContractImpl with TaesManager as the implementation of ISelfBuiltContract when
 * init is called.
 */
package com.tencent.wecarflow.selfbuilt.task;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.selfbuilt.ISelfBuiltContract;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;

public class SelfBuiltTask extends Task {

    public static void init() {
        LogUtils.info("FlowSelfBuiltTask", "init: ");
        // Each call creates a new LikeContractImpl, and no state from an earlier instance is
        // copied to it.
        TaesManager.getInstance().registerApi(ISelfBuiltContract.class, new LikeContractImpl());
    }

    protected SelfBuiltTask() {
        super(null);
    }
}
