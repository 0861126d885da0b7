/*
 * Adds and removes listeners per event name, or from all names at once, and takes incoming events
 * through onEvent for delivery to those listeners.
 */
package com.lanvenex.component.ipc;

public interface IPCEventSubscriber {
    void subscribe(String eventName, IPCEventListener listener);

    void unsubscribe(String eventName, IPCEventListener listener);

    void unsubscribe(IPCEventListener listener);

    void onEvent(IPCEvent event);
}
