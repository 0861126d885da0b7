/*
 * Creates the lyric repository, binds it to the play list and player, then registers it as the
 * ILyricContract implementation.
 */
package com.tencent.wecarflow.lyricimpl;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;

public class LyricTask extends Task {

    /**
     * Each call creates and binds another repository.
     */
    public static void init() {
        LogUtils.info("FlowLyricTask", "init: ");
        ILyricContract repository = new LyricRepository();
        repository.bindPlayList();
        TaesManager.getInstance().registerApi(ILyricContract.class, repository);
    }

    protected LyricTask() {
        super(null);
    }

}
