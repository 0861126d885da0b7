/*
 * Event payload of string key-value pairs plus a result flag, created only through its builder and
 * read by BeaconReport2 and EventBeanConverter.
 */
package com.tencent.cloudlog.event.open;

import java.util.HashMap;
import java.util.Map;

public final class EventData {

    private boolean eventResult;
    private Map<String, String> eventValue;

    public static EventDataBuilder newBuilder() {
        return new EventDataBuilder();
    }

    public Map<String, String> getEventValue() {
        return eventValue;
    }

    public boolean isEventResult() {
        return eventResult;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private EventData(boolean eventResult, Map<String, String> eventValue) {
        this.eventResult = eventResult;
        this.eventValue = eventValue;
    }

    public static final class EventDataBuilder {

        private boolean eventResult;
        private Map<String, String> eventValue;

        /**
         * A new builder starts with eventResult true and an empty map; no setter changes the flag,
         * so every built event reports true.
         */
        private EventDataBuilder() {
            eventResult = true;
            eventValue = new HashMap<>();
        }

        public EventData build() {
            return new EventData(eventResult, eventValue);
        }

        /**
         * Merges the given map, with later keys overwriting earlier ones; null is ignored.
         */
        public EventDataBuilder addEventValues(Map<String, String> map) {
            if (map != null) {
                eventValue.putAll(map);
            }
            return this;
        }
    }
}
