/*
 * Mutable holder for an event bus message: an int event type plus a map of values, which stays
 * null until setEventValue is called. @Keep stops code shrinking from removing or renaming it.
 */
package com.tencent.wecarflow.hippy.view;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class EventBusInvokeType {

    private int eventType;
    private Map<String, Object> eventValue;

    public EventBusInvokeType(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public Map<String, Object> getEventValue() {
        return eventValue;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setEventValue(Map<String, Object> eventValue) {
        this.eventValue = eventValue;
    }
}
