package com.tencent.tai.pal.api;

import com.lanvenex.component.ipc.RPCInterface;

/**
 * Base for capabilities that are reached over RPC.
 */
public interface IPCInterface extends RPCInterface {

    /**
     * 查询对应的能力是否提供服务
     *
     * @return true表示该服务可用，
     * false表示该服务不可用
     */
    boolean isSupported();

    /**
     * 获取接口版本号
     *
     * @return 遵循a.b.c版本号规则
     */
    String getVersion();
}
