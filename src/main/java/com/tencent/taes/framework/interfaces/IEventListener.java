/*
 * Callback for in-process subscribers to IPCEvent events, unlike the binder-based
 * IPCEventListener.
 */
package com.tencent.taes.framework.interfaces;

import com.tencent.taes.framework.bean.IPCEvent;

/** Receives the events it subscribed to on the framework's event bus. */
public interface IEventListener {

    void onEvent(IPCEvent event);
}
