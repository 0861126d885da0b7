/*
 * Data holder for one task from the task list answer: its id, the command info and the raw JSON of
 * the command's arguments, which is left unparsed here.
 */
package com.tencent.taes.cloudres.cloudtask;

/** One cloud task: its id, the command it carries and the command's JSON arguments. */
public class Task {
    private String taskId;
    private CmdInfo cmdInfo;
    private String taskJson;

    public String getTaskId() {
        return taskId;
    }

    public CmdInfo getCmdInfo() {
        return cmdInfo;
    }

    public String getTaskJson() {
        return taskJson;
    }
}
