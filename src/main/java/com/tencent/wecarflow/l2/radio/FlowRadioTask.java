/*
 * Registers RadioRequestImpl with TaesManager as the IRadioContract implementation, so lookups of
 * that contract reach the radio requests; init must run before such lookups.
 */
package com.tencent.wecarflow.l2.radio;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.radio.interfaces.IRadioContract;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;

/**
 * 电台的初始化操作
 */

public class FlowRadioTask extends Task {


    public static void init() {
        LogUtils.info("FlowRadioTask", "init: ");
        //注册电台的请求实现类
        TaesManager.getInstance().registerApi(IRadioContract.class, new RadioRequestImpl());
    }

    protected FlowRadioTask() {
        super(null);
    }

}
