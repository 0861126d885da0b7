/*
 * EventBus message posted after the vision view list is replaced; VisionManager only sends type 0.
 */
package com.tencent.wecarflow.speech;

public class VisionUpdateEvent {
    private int eventType;

    public VisionUpdateEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
