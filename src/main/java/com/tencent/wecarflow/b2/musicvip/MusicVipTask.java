/*
 * Registers MusicVipImpl with TaesManager as the implementation of IMusicVipContract whenever init
 * is called.
 */
package com.tencent.wecarflow.b2.musicvip;

import taes.manager.TaesManager;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.utils.LogUtils;

public class MusicVipTask extends Task {

    /**
     * Initialize and register the {@link IMusicVipContract}
     */
    public static void init() {
        LogUtils.info("FlowMusicVipTask","init: ");
        // Each call builds a new MusicVipImpl and registers it again.
        TaesManager.getInstance().registerApi(IMusicVipContract.class, new MusicVipImpl());
    }

    /**
     * Passes null to Task's constructor. Being protected, it lets only subclasses and this package
     * create an instance.
     */
    protected MusicVipTask() {
        super(null);
    }
}
