/*
 * Four event kinds: normal and realtime, each with a DT variant.
 */
package com.tencent.cloudlog.event.open;

public enum EventType {

    NORMAL,
    REALTIME,
    DT_NORMAL,
    DT_REALTIME
}
