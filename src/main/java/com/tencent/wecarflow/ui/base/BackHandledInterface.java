package com.tencent.wecarflow.ui.base;

/**
 *  BackHandledInterface的实质是在单个或多个fragment中操作的外部宿主activity的接口
 */

public interface BackHandledInterface {

    /**
     * fragment 启动时传入自身，销毁时传入 null
     */
    public abstract void setSelectedFragment(BackHandledFragment selectedFragment);

}
