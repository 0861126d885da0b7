/*
 * Holds the status and thread-kind enums for a task, plus an id and a name that only toString
 * reads.
 */
package com.tencent.wecar.skin.task;

public abstract class Task {
    /**
     * 任务的状态：等待/执行中/完全结束
     */
    public enum Status {
        PENDING, RUNNING, FINISHED
    }
    /**
     * 任务实际要执行的线程
     */
    public enum RunningStatus {
        /**
         * 在工作线程中执行 (耗时任务)
         */
        WORK_THREAD,
        /**
         * 主线程中执行(UI操作)
         */
        UI_THREAD,
    }
    /**
     * 该任务的唯一ID
     */
    private int taskId;
    /**
     * 该任务名字
     */
    private String taskName;

    @Override
    public String toString() {
        // Appends Object.toString so that two tasks with the same name and id can still be told
        // apart.
        return "name = "+taskName + "  id = " + taskId + "  "+super.toString();
    }
}
