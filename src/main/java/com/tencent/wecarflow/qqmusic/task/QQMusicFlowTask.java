/*
 * Startup task whose static init registers a new QQMusicRequestImpl with the TaesManager singleton
 * as the IQQMusicContract implementation. The constructor hands the base task a null argument.
 */
package com.tencent.wecarflow.qqmusic.task;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.qqmusic.interfaces.IQQMusicContract;
import com.tencent.wecarflow.utils.LogUtils;
import taes.manager.TaesManager;

/**
 * 云端接口请求类任务
 *
 */

public class QQMusicFlowTask extends Task {

    protected QQMusicFlowTask() {
        super(null);
    }

    //注册QQ音乐请求接口的实现
    public static void init() {
        LogUtils.info("FlowQQMusicTask", "init: ");
        TaesManager.getInstance().registerApi(IQQMusicContract.class, new QQMusicRequestImpl());
    }


}
