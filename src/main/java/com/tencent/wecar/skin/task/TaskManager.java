package com.tencent.wecar.skin.task;

import java.util.HashMap;

/**
 * 任务管理器
 */
public class TaskManager {
    /**
     * 获取任务的状态，整个TaskManager有五个状态
     * <ul>
     *  <li> NEW: 新建一个</li>
     * 	<li> READY: 已经准备好了, 可以执行了</li>
     * 	<li> RUNNING: 正在执行任务</li>
     * 	<li> PAUSED: 暂停了</li>
     * 	<li> FINISHED: 自然执行结束了，所有任务都执行。</li>
     * </ul>
     */
    public static enum State {
        /**
         * Order of constants differs from the javadoc list; code using ordinal() sees READY last.
         */
        NEW, RUNNING, PAUSED, FINISHED, READY
    }
    /**
     * 任务名字
     */
    private String name;
    /**
     * 按名字存储的TaskManager
     */
    private static HashMap<String, TaskManager> taskManagers = new HashMap<String, TaskManager>();
    /**
     * 在同一个taskManager中的状态
     */
    private TaskManager.State state;
    /**
     * 任务数列管理器，暂停或继续
     */
    public static enum TaskManagerState {
        CONTINUE, PAUSE
    }
    @Override
    public String toString() {
        // Appends the identity hash so managers with the same name and state can be told apart in
        // logs.
        return "Name = " + name + "  State = " + state +"  "+super.toString();
    }
}
