/*
 * Contract for a startable, stoppable event dispatcher that accepts posted tasks and events and
 * flushes.
 */
package com.tencent.cloudlog.event;

import androidx.annotation.NonNull;

/**
 * 事件分发器的公共接口
 */
public interface EventDispatcher2 {
    public void start();

    public void stop();

    public boolean post(Runnable event) ;

    public void flush();

    void addEvent(@NonNull  EventBeanData.EventBean eventData);
}
