/*
 * The static init registers a new DetailsContractImpl with TaesManager as the IDetailsContract
 * implementation. The protected constructor passes null to the Task base class.
 */
package com.tencent.wecarflow.details.impl;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.details.interfaces.IDetailsContract;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;

public class FlowDetailsTask extends Task
{
    public static void init ()
    {
        LogUtils.info("FlowDetailsTask", "init: ");
        TaesManager.getInstance ().registerApi(IDetailsContract.class,
                new DetailsContractImpl ());
    }

    protected FlowDetailsTask ()
    {
        super(null);
    }
}
