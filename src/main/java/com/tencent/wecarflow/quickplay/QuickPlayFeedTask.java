/*
 * Registers a new QuickPlayImpl with TaesManager as the IQuickPlayContract implementation when the
 * static init runs; the constructor passes null to the Task base.
 */
package com.tencent.wecarflow.quickplay;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;

public class QuickPlayFeedTask extends Task {

    public static void init() {
        LogUtils.info("FlowQuickPlayTask", "init: ");
        TaesManager.getInstance().registerApi(IQuickPlayContract.class, new QuickPlayImpl());
    }

    protected QuickPlayFeedTask() {
        super(null);
    }
}
