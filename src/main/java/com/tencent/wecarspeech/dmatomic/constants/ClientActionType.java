package com.tencent.wecarspeech.dmatomic.constants;

public interface ClientActionType {
    /**
     * 后台 dm 未指定云端 dm 能力时业务的返回
     */
    int DM_ATOMIC_UNKNOWN = -4;
    /**
     * 超时，前台请求后台超时
     */
    int DM_ATOMIC_TIMEOUT = -1;
    /**
     * DmMode.DM_ACTION_RESULT:dmMode 处理结果
     *
     * @see DmMode#DM_ACTION_RESULT EXECUTE_RESULT like
     * {"actionType":0,"message":"请稍等","errorCode":0}
     */
    int DM_ACTION_RESULT = 0x0;
    /**
     * DmMode.DM_ACTION_CLEAR:dmMode 清理自身数据 该条件发生的总结:
     *
     * <pre>
     * 一、处理流程A 当用户的一条 query 或者超时发生时 所有的 dmMode 都会受到一条事件
     * 第一个 dm 返回继续夺权则继续环节流程 否则直接执行命令给到前端前台收到第一个来自 dm 返回时 [准备恢复单元]，
     * 并开始调用各个 dmMode 的恢复接口
     * 第一个 dm 后续的所有 dm 都会根据是否继续夺权
     * 如果不继续夺权则不执行 [准备恢复单元] 前台收到所有 dm [准备恢复单元]执行完成后合成唯一的复原单元并记录
     *
     * 二、流程B 当前  query 过程未被 pause 的情况下 保存的复原单元被调用
     * 如果中途未被上一个场景夺权，前台在上一轮问答结束计时器超时后，则会向后台 dm 询问是否需要恢复 该问题和问题的前一个问题
     * </pre>
     */
    int DM_ACTION_CLEAR = 0x1;
    /**
     * DmMode.DM_CLIENT_EVENT:dmMode 给前端发其他事件 该消息使用频次比较高...根据业务来就好...
     */
    int DM_CLIENT_EVENT = 0x2;
}
