/*
 * Registers a new BookRequestImpl with TaesManager as the IBookContract implementation each time
 * init is called.
 */
package com.tencent.wecarflow.book.request;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.book.interfaces.IBookContract;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;

public class BookInitTask extends Task {
    private static String tag = "FlowBookTask";

    public static void init() {
        LogUtils.info(tag, "init: ");
        TaesManager.getInstance().registerApi(IBookContract.class, new BookRequestImpl());
    }

    protected BookInitTask() {
        // Passes null to the Task constructor.
        super(null);
    }
}
