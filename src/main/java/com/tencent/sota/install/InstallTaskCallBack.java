package com.tencent.sota.install;

import androidx.annotation.NonNull;

import com.tencent.sota.bean.SotaUpdateItemBean;

/**
 * Listener for InstallTask. onItemFailed does not move the queue on. onAllCompleted also fires
 * when nothing was left to install.
 */
public interface InstallTaskCallBack {

    /**
     * 提示信息
     *
     * @param msg 消息
     */
    void onMessage(String msg);

    /**
     * 当前Item安装完成
     *
     * @param item Item
     */
    void onItemInstalled(@NonNull SotaUpdateItemBean item);

    /**
     * 当前Item正在安装
     *
     * @param item Item
     */
    void onItemInstalling(@NonNull SotaUpdateItemBean item);

    /**
     * 当前Item安装失败
     *
     * @param item Item
     * @param cause 原因
     */
    void onItemFailed(@NonNull SotaUpdateItemBean item, String cause);

    /**
     * 所有Item安装完成
     */
    void onAllCompleted();
}
