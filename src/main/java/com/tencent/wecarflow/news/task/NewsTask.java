/*
 * Registers NewsRequestImpl with TaesManager as the INewsContract implementation when the static
 * init is called; constructing the task itself registers nothing.
 */
package com.tencent.wecarflow.news.task;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.news.interfaces.INewsContract;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;

public class NewsTask extends Task {
    public static void init() {
        LogUtils.info("FlowNewsTask", "init: ");
        TaesManager.getInstance().registerApi(INewsContract.class, new NewsRequestImpl());
    }

    protected NewsTask() {
        super(null);
    }
}
