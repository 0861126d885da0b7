/*
 * Task list answer. Fields that are not filled keep Java defaults, errCode 0 and a null task list,
 * so a reply without a list still reads as success with nothing to run.
 */
package com.tencent.taes.cloudres.cloudtask;

import java.util.List;

/** Answer of /cloudtask/getTaskList: errCode 0 and the tasks to run. */
public class TaskListRes {
    private int errCode;
    private String errMsg;
    private List<Task> taskList;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<Task> getTaskList() {
        return taskList;
    }
}
