/*
 * Copies an EventData's key-value map and result flag into a new protobuf EventBean through its
 * builder, so public event data can be stored or sent in protobuf form.
 */
package com.tencent.cloudlog.event.converter;

import androidx.annotation.Nullable;

import com.tencent.cloudlog.event.EventBeanData;
import com.tencent.cloudlog.event.open.EventData;

public final class EventBeanConverter {

    @Nullable
    public static EventBeanData.EventBean toEventBean(EventData eventData) {
        EventBeanData.EventBean.Builder eventBeanBuilder = EventBeanData.EventBean.newBuilder();
        eventBeanBuilder.putAllEventValue(eventData.getEventValue());
        eventBeanBuilder.setEventResult(eventData.isEventResult());
        return eventBeanBuilder.build();
    }
}
