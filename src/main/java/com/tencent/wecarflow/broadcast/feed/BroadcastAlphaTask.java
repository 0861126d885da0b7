/*
 * Exposes a static init that registers a new BroadcastContractImpl with TaesManager as the
 * IBroadcastContractV3 implementation; the task subclass passes a null name and adds no work.
 */
package com.tencent.wecarflow.broadcast.feed;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.broadcast.v3.interfaces.IBroadcastContractV3;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;

public class BroadcastAlphaTask extends Task {
    public static void init() {
        LogUtils.info("FlowBroadcastTask", "init: ");
        TaesManager.getInstance().registerApi(
                IBroadcastContractV3.class, new BroadcastContractImpl()
        );
    }


    protected BroadcastAlphaTask() {
        super(null);
    }

}
