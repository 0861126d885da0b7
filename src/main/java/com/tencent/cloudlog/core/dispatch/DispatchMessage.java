package com.tencent.cloudlog.core.dispatch;

import java.util.Map;

/**
 * A message between the SDK's parts: what happened (id) and its data.
 */
public class DispatchMessage {
    /** The app went to the background: pending events are sent. */
    public static final int APP_BACKGROUND = 2;
    /** An event reported before the event module was ready; its data holds the EventData. */
    public static final int REPORT_EVENT = 6;

    public final int id;
    public final Map<String, Object> data;

    public DispatchMessage(int id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }
}
