/*
 * Pairs two converters that move an EventStoreBean between its protobuf event list and raw bytes:
 * the serializer fills data and len from events, and the parser rebuilds events from data. Both
 * change the given bean in place and return that same object.
 */
package com.tencent.cloudlog.event.converter;

import com.google.protobuf.InvalidProtocolBufferException;
import com.tencent.cloudlog.base.net.converter.Converter;
import com.tencent.cloudlog.base.net.converter.common.AbstractConverter;
import com.tencent.cloudlog.event.EventBeanData;
import com.tencent.cloudlog.event.db.EventStoreBean;
import com.tencent.cloudlog.log.LogUtils;

public final class EventStoreConverter extends AbstractConverter<EventStoreBean, EventStoreBean> {

    private final EventStoreParser parser;
    private final EventStoreSerializer serializer;

    private EventStoreConverter() {
        parser = new EventStoreParser();
        serializer = new EventStoreSerializer();
    }

    public static EventStoreConverter create() {
        return new EventStoreConverter();
    }

    @Override
    public Converter<EventStoreBean, EventStoreBean> getSerializer() {
        return serializer;
    }

    @Override
    public Converter<EventStoreBean, EventStoreBean> getParser() {
        return parser;
    }

    static final class EventStoreSerializer implements Converter<EventStoreBean, EventStoreBean> {

        @Override
        public EventStoreBean convert(EventStoreBean data) {
            // With no event list, the bean's existing bytes are kept, so a bean that holds only
            // bytes passes through unchanged.
            if (data.events != null) {
                data.data = data.events.toByteArray();
            }
            // len follows the byte array, e.g. an event list serialized to 12 bytes gives len 12;
            // with no bytes, len keeps its prior value.
            if (data.data != null) {
                data.len = data.data.length;
            }
            return data;
        }
    }

    static final class EventStoreParser implements Converter<EventStoreBean, EventStoreBean> {

        @Override
        public EventStoreBean convert(EventStoreBean data) {
            try {
                data.events = EventBeanData.EventBeanList.parseFrom(data.data);
            } catch (InvalidProtocolBufferException e) {
                LogUtils.d("[Converter]", e.getMessage());
            }
            return data;
        }
    }
}
