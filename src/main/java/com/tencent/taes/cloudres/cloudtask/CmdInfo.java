/*
 * Carries one command as a code and a sub-operation plus a start and end time, with null-safe
 * string getters and plain setters.
 */
package com.tencent.taes.cloudres.cloudtask;

/**
 * 功能:表示指令信息
 */
public class CmdInfo {
    //指令code
    private String cmd;
    //指令子操作
    private String subCmd;
    //任务开始时间
    private long taskStartTime;
    //任务结束时间
    private long taskEndTime;

    //在对象为空时默认返回空字符串
    public String getCmd() {
        return cmd == null ? "" : cmd;
    }

    public String getSubCmd() {
        return subCmd == null ? "" : subCmd;
    }

    public long getTaskEndTime() {
        // The times have no guard: a time that was never set reads as 0.
        return taskEndTime;
    }

    public long getTaskStartTime() {
        return taskStartTime;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setSubCmd(String subCmd) {
        this.subCmd = subCmd;
    }

    public void setTaskEndTime(long taskEndTime) {
        this.taskEndTime = taskEndTime;
    }

    public void setTaskStartTime(long taskStartTime) {
        this.taskStartTime = taskStartTime;
    }
}
