// Stand-in for the Alibaba Alpha start-up framework's task (com.alibaba.android.alpha.Task): a
// named unit of start-up work. run() does nothing unless the task overrides it.
package com.alibaba.android.alpha;

public class Task {
    private final String name;

    public Task(String name) {
        this.name = name;
    }

    public void run() {
    }
}
