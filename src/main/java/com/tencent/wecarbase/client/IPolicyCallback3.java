package com.tencent.wecarbase.client;

/**
 * 带taskID的回调接口
 */
public interface IPolicyCallback3 extends IPolicyBaseCallback {

    /**
     * 申请的权限被调度服务决定 授予/拒绝/被其他更高权限APP获取
     */
    void onNotify(int taskId, int result, int curMaxType);
}
