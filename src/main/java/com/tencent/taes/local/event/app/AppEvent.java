/*
 * An immutable pair of an event id and a Bundle; the one-argument constructor leaves data null, so
 * readers must check getData.
 */
package com.tencent.taes.local.event.app;

import android.os.Bundle;

/** An app event posted on the framework's event bus: its id and optional data. */
public class AppEvent {

    private final long eventId;
    private final Bundle data;

    public AppEvent(long eventId) {
        this(eventId, null);
    }

    public AppEvent(long eventId, Bundle data) {
        this.eventId = eventId;
        // The Bundle is kept as given, not copied.
        this.data = data;
    }

    public long getEventId() {
        return eventId;
    }

    public Bundle getData() {
        return data;
    }
}
